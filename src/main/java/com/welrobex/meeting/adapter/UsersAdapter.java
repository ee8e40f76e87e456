/*
 * Shows a caller-supplied list of users for UsersManagerDialog, one recycled row per user with a
 * name and a portrait icon. The portrait is picked here from UserType and UserID, and then the
 * dialog's onUserItemUpdate receives the same row to finish it. The list is held by reference, so
 * callers change it and then call notifyChanged to redraw.
 */
package com.welrobex.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.view.dialog.UsersManagerDialog;
import com.rensabex.UserInfo;

import java.util.ArrayList;

public class UsersAdapter extends BaseAdapter {

    private UsersManagerDialog parent;

    /**
     * Shared with the caller, with no copy made, so edits the caller makes show on the next
     * redraw.
     */
    private ArrayList<UserInfo> userInfos;

    private LayoutInflater inflater;

    public UsersAdapter(UsersManagerDialog p, ArrayList<UserInfo> users) {
        this.parent = p;
        inflater = (LayoutInflater) parent.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.userInfos = users;
    }

    @Override
    public int getCount() {
        // The size is read on every call, so the list must not be null.
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    public void notifyChanged() {
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.user_item, null);

            holder.portraitIv = (ImageView) convertView
                    .findViewById(R.id.portraitIv);

            holder.markIv = (ImageView) convertView.findViewById(R.id.markIv);
            holder.markFirstIv = (ImageView) convertView
                    .findViewById(R.id.markFirstIv);
            holder.markSecondIv = (ImageView) convertView
                    .findViewById(R.id.markSecondIv);

            holder.portraitIv = (ImageView) convertView
                    .findViewById(R.id.portraitIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);

            holder.userItemView = convertView.findViewById(R.id.userItemView);

            holder.lineView = convertView.findViewById(R.id.lineView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo info = userInfos.get(position);
        holder.nameTv.setText(info.UserName);
        
        LogUtil.debug("username =" + info.UserName + "userId" + info.UserID);
        
        // 0 和 5 表示主持人
		if (info.UserType == 0 || info.UserType == 5) {
			holder.portraitIv.setImageResource(R.drawable.ic_administrator);
		}else{
			 // For other user types the icon depends on UserID modulo 8: ID 17 gets ic_more_video,
			 // while 16 or 24 get ic_attendee.
			 if (info.UserID % 8 != 0) {
		  	   holder.portraitIv.setImageResource(R.drawable.ic_more_video);
	          }else {
		  	   holder.portraitIv.setImageResource(R.drawable.ic_attendee);
			}
		}
        // Called after the portrait is set, so the dialog can change any of the row's views,
        // including the portrait.
        this.parent.onUserItemUpdate(info, holder);

        return convertView;
    }

    /**
     * Cached views of one user_item row, passed to the dialog callback so it can update them
     * further.
     */
    public static class ViewHolder {
        public ImageView portraitIv;
        public TextView nameTv;

        public ImageView markIv;
        public ImageView markFirstIv;
        public ImageView markSecondIv;

        public View userItemView;
        public View lineView;
    }

}
