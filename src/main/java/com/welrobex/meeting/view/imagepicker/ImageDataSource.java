/*
 * Starts a CursorLoader on construction; its callback walks the rows newest first and hands the
 * grouped folder list to OnImagesLoadedListener. Each picture becomes one ImageItem, which is
 * listed both in the "all images" folder and in its own folder.
 */
package com.welrobex.meeting.view.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ralritia.ImageItem;
import com.welrobex.meeting.R;
import com.welrobex.meeting.view.imagepicker.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Loads the device's pictures from MediaStore through the activity's LoaderManager and groups them
 * by parent folder, with an "all images" folder first. Results arrive on the main thread.
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final int LOADER_ALL = 0;         //加载所有图片

    private FragmentActivity activity;
    private OnImagesLoadedListener loadedListener;

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }

    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener) {
        this.activity = activity;
        this.loadedListener = loadedListener;
        // If a loader with this id already exists, LoaderManager reuses it and delivers its last
        // result instead of querying again.
        LoaderManager.getInstance(activity).initLoader(LOADER_ALL, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the file path column is read, ordered newest first by DATE_ADDED.
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ArrayList<ImageFolder> imageFolders = new ArrayList<ImageFolder>();
        // A null or empty cursor still reaches the listener, as an empty list with no "all images"
        // entry.
        if (data != null && data.getCount() > 0) {
            ImageFolder allImagesFolder = new ImageFolder();
            allImagesFolder.name = activity.getString(R.string.picker_all_images);
            imageFolders.add(allImagesFolder);
            // Keyed by the absolute parent path, so folders with the same name in different places
            // stay apart; insertion order puts the folder of the newest picture first.
            LinkedHashMap<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
            int pathIdx = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Rewinds before the walk, since a reused cursor may be left at its end from an
            // earlier delivery.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = data.getString(pathIdx);
                allImagesFolder.images.add(imageItem);
                File parent = new File(imageItem.path).getParentFile();
                ImageFolder folder = folders.get(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = parent.getName();
                    folders.put(parent.getAbsolutePath(), folder);
                }
                folder.images.add(imageItem);
            }
            // Example: /a/1.jpg, /b/2.jpg, /a/3.jpg give "all" [1, 2, 3], then a [1, 3], then b
            // [2].
            imageFolders.addAll(folders.values());
        }
        loadedListener.onImagesLoaded(imageFolders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Stops loading and delivering.
     */
    public void destory() {
        LoaderManager.getInstance(activity).destroyLoader(LOADER_ALL);
    }
}
