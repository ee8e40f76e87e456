/*
 * Feeds a RecyclerView with picture thumbnails from a list of ImageItem. Every cell is as tall as
 * a third of the screen width. On each bind the adapter asks the shared ImagePicker whether the
 * item is selected and has its image loader draw the thumbnail. A tap on the cell first goes to
 * the optional listener. A tap on the cell or on the check box then flips the item's selection in
 * ImagePicker, unless adding would pass ImagePicker's limit, in which case a toast shows the
 * limit. Selection state lives in ImagePicker, and the list itself can be swapped with
 * refreshData.
 */
package com.welrobex.meeting.view.imagepicker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralritia.ImageItem;
import com.welrobex.meeting.R;
import com.welrobex.meeting.view.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * Grid of picture thumbnails; a tap on a cell or its check box selects or deselects it through
 * ImagePicker, up to its limit.
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ImageViewHolder> {

    private ImagePicker imagePicker;
    private Activity mActivity;
    private ArrayList<ImageItem> images;
    /**
     * A third of the display width in pixels, used as each cell's height and as the thumbnail load
     * size; for example, 1080 px gives 360.
     */
    private int mImageSize;
    private OnImageItemClickListener listener;

    public interface OnImageItemClickListener {
        void onImageItemClick(View view, ImageItem imageItem, int position);
    }

    public ImageRecyclerAdapter(Activity activity, ArrayList<ImageItem> images) {
        mActivity = activity;
        // A null list becomes an empty one here and in refreshData, so getItemCount and getItem
        // never see null.
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        imagePicker = ImagePicker.getInstance();
        mImageSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    /**
     * null shows no pictures.
     */
    public void refreshData(ArrayList<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_picker_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageItem item = getItem(position);
        // Checked state is read again on every bind because holders are recycled, and a reused
        // cell would otherwise keep the previous item's mark.
        holder.showChecked(imagePicker.isSelect(item));
        imagePicker.getImageLoader().displayImage(mActivity, item.path, holder.ivThumb, mImageSize, mImageSize);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public ImageItem getItem(int position) {
        return images.get(position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivThumb;
        View mask;
        CheckBox cbCheck;

        ImageViewHolder(View itemView) {
            super(itemView);
            // Only the height is fixed, to mImageSize; the width fills whatever span the parent
            // gives.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
            ivThumb = (ImageView) itemView.findViewById(R.id.picker_iv_thumb);
            mask = itemView.findViewById(R.id.picker_mask);
            cbCheck = (CheckBox) itemView.findViewById(R.id.picker_cb_check);
            itemView.setOnClickListener(this);
            cbCheck.setOnClickListener(this);
        }

        void showChecked(boolean checked) {
            cbCheck.setChecked(checked);
            mask.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the holder is being removed or the data is
            // changing, and the click is then dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ImageItem item = getItem(position);
            // Only a tap on the whole cell reaches the listener, while a tap on the check box does
            // not; both still go on to toggle the selection.
            if (v == itemView && listener != null) {
                listener.onImageItemClick(v, item, position);
            }
            boolean isAdd = !imagePicker.isSelect(item);
            // Adding is refused once the count has reached the limit, but removing always goes
            // through. For example, with a limit of 9 and 9 selected, a tenth tap shows the toast
            // and leaves that item unchecked.
            if (isAdd && imagePicker.getSelectImageCount() >= imagePicker.getSelectLimit()) {
                Toast.makeText(mActivity, mActivity.getString(R.string.picker_select_limit, imagePicker.getSelectLimit()), Toast.LENGTH_SHORT).show();
                // A CheckBox toggles itself before its click listener runs, so the box is set back
                // to unchecked here.
                showChecked(false);
                return;
            }
            showChecked(isAdd);
            imagePicker.addSelectedImageItem(position, item, isAdd);
        }
    }
}
