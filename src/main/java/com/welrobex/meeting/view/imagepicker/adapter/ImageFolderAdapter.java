/*
 * Binds each ImageFolder to an item_picker_folder row and loads the folder's first picture as the
 * cover through ImagePicker's image loader. The selected row is tracked locally in lastSelected,
 * which starts at 0 and changes through setSelectIndex.
 */
package com.welrobex.meeting.view.imagepicker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.view.imagepicker.ImagePicker;
import com.welrobex.meeting.view.imagepicker.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder list of the picker: cover, name and picture count, with the selected folder marked.
 */
public class ImageFolderAdapter extends BaseAdapter {

    private ImagePicker imagePicker;
    private Activity mActivity;
    private List<ImageFolder> imageFolders;
    private int mImageSize;
    private int lastSelected = 0;

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        mActivity = activity;
        // A null list is replaced with an empty one, so getCount never meets null.
        imageFolders = folders == null ? new ArrayList<ImageFolder>() : folders;
        imagePicker = ImagePicker.getInstance();
        // A cover size of 60 dp in pixels, e.g. 180 at density 3, passed as both width and height.
        mImageSize = (int) (60 * activity.getResources().getDisplayMetrics().density);
    }

    public void refreshData(List<ImageFolder> folders) {
        // Same null handling as the constructor; the list redraws at once.
        imageFolders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageFolders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return imageFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a recycled row has every field
            // rebound below, including the radio state.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_picker_folder, parent, false);
        }
        ImageFolder folder = getItem(position);
        ((TextView) convertView.findViewById(R.id.picker_folder_name)).setText(folder.name);
        ((TextView) convertView.findViewById(R.id.picker_folder_count)).setText(String.valueOf(folder.images.size()));
        ((RadioButton) convertView.findViewById(R.id.picker_folder_check)).setChecked(position == lastSelected);
        // Needs an image loader set on ImagePicker before the list is shown.
        imagePicker.getImageLoader().displayImage(mActivity, folder.images.get(0).path,
                (ImageView) convertView.findViewById(R.id.picker_folder_cover), mImageSize, mImageSize);
        return convertView;
    }

    public void setSelectIndex(int i) {
        // Skips the redraw when the same folder is picked again.
        if (lastSelected != i) {
            lastSelected = i;
            notifyDataSetChanged();
        }
    }

    public int getSelectIndex() {
        return lastSelected;
    }
}
