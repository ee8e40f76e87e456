/*
 * Lazily creates one process-wide instance that holds the picker options, the loaded folders and
 * the list of selected items. Selection changes go through addSelectedImageItem, which updates the
 * list and then calls every registered OnImageSelectedListener. clear empties the selection and
 * forgets the folders and the folder position.
 */
package com.welrobex.meeting.view.imagepicker;

import com.ralritia.ImageItem;
import com.welrobex.meeting.view.imagepicker.bean.ImageFolder;
import com.welrobex.meeting.view.imagepicker.loader.ImageLoader;
import com.welrobex.meeting.view.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker settings and the current selection, shared by the picker dialog and its adapters.
 */
public class ImagePicker {

    /**
     * Lives as long as the process; clear resets the selection between uses.
     */
    private static ImagePicker mInstance;

    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean isSaveRectangle = false;
    /**
     * Defaults: camera shown, cropping on, up to 9 pictures, a 280 by 280 focus box and 800 by 800
     * output.
     */
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    private ArrayList<ImageItem> mSelectedImages = new ArrayList<ImageItem>();
    private List<ImageFolder> mImageFolders;
    private int mCurrentImageFolderPosition = 0;
    private List<OnImageSelectedListener> mImageSelectedListeners = new ArrayList<OnImageSelectedListener>();

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    private ImagePicker() {
    }

    /**
     * Synchronized so two threads cannot both create an instance on first use.
     */
    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean isSaveRectangle) {
        this.isSaveRectangle = isSaveRectangle;
    }

    /**
     * Only multiple selection is offered.
     */
    public boolean isMultiMode() {
        return true;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        mImageFolders = imageFolders;
    }

    public void setCurrentImageFolderPosition(int position) {
        mCurrentImageFolderPosition = position;
    }

    public int getSelectImageCount() {
        return mSelectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // The live list, not a copy: changes made through it bypass the listeners.
        return mSelectedImages;
    }

    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        // A null argument keeps the current list; otherwise the given list itself becomes the
        // selection.
        if (selectedImages != null) {
            mSelectedImages = selectedImages;
        }
    }

    public boolean isSelect(ImageItem item) {
        // Matches by the item's equals.
        return mSelectedImages.contains(item);
    }

    /**
     * Adds or removes item and tells every listener.
     */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // No duplicate check: adding an item that is already selected lists it twice, and a
            // remove drops only the first match.
            mSelectedImages.add(item);
        } else {
            mSelectedImages.remove(item);
        }
        // Iterates over a copy, so a listener may register or unregister during the callback
        // without breaking the loop.
        for (OnImageSelectedListener l : new ArrayList<OnImageSelectedListener>(mImageSelectedListeners)) {
            l.onImageSelected(position, item, isAdd);
        }
    }

    /**
     * Drops the selection and the loaded folders.
     */
    public void clear() {
        // Clears the list in place, so any caller holding it from getSelectedImages sees it empty
        // too.
        mSelectedImages.clear();
        mImageFolders = null;
        mCurrentImageFolderPosition = 0;
    }

    public void addOnImageSelectedListener(OnImageSelectedListener l) {
        // Duplicates are kept, so a listener added twice is called twice for each change.
        mImageSelectedListeners.add(l);
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener l) {
        mImageSelectedListeners.remove(l);
    }
}
