/*
 * Feeds a four-column picture grid. getView binds each ImageItem to a reused cell: it loads a
 * square thumbnail a quarter of the screen width wide and checks the toggle when selectedDataList
 * contains the item. Taps go from the cell's ViewHolder to the registered OnItemClickListener with
 * the row's current position. The adapter itself never changes either list.
 */
package com.ralritia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.welrobex.meeting.R;
import com.welrobex.meeting.view.imagepicker.GlideImageLoader;
import com.welrobex.meeting.view.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

/**
 * Album grid: a thumbnail per picture under a toggle, checked (with the "chosen" mark shown) when the
 * picture is in the selected list. A toggle tap is reported to the listener, which keeps the list.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private ImageLoader imageLoader = new GlideImageLoader();
	private int mImageSize;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		// Four cells per screen width.
		mImageSize = c.getResources().getDisplayMetrics().widthPixels / 4;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
			// Row height is fixed once per inflated cell; recycled cells keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because recycled holders move between rows; onClick reports this
		// value, not the row the cell was first built for.
		viewHolder.position = position;
		ImageItem item = dataList.get(position);
		imageLoader.displayImage(mContext, item.getImagePath(), viewHolder.imageView, mImageSize, mImageSize);
		// contains relies on ImageItem.equals, which compares paths, so any item with the same
		// path counts as chosen.
		boolean chosen = selectedDataList.contains(item);
		viewHolder.toggleButton.setChecked(chosen);
		viewHolder.chooseBt.setVisibility(chosen ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseBt;
		int position;

		ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.album_iv_thumb);
			toggleButton = (ToggleButton) view.findViewById(R.id.album_toggle);
			chooseBt = (Button) view.findViewById(R.id.album_chosen);
			toggleButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// A ToggleButton flips its state before its click listener runs, so isChecked is
				// the state after the tap. chooseBt is passed so the listener can show or hide the
				// mark without a rebind.
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
			}
		}
	}
}
