/*
 * Shows conference users for UserManagerDialog: either the raw conference user array or, when
 * showAll is set, the list that UserMng builds from it. buildUserInfos gives each user a
 * one-letter index header and sorts them. getView fills in the name and the divider, then hands
 * the row to the dialog's onUserItemUpdate for everything else. Only notifyChanged refetches and
 * rebuilds the list; notifyDataSetChanged alone redraws stale data.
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
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.view.dialog.UserManagerDialog;
import com.rensabex.UserInfo;
import com.utils.CompareUtils;
import com.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Builds a list of conference users at construction and again on notifyChanged, each with an
 * index header, sorted by CompareUtils.compareUsers.
 */
public class UserListViewAdapter extends BaseAdapter {

	private ArrayList<UserInfo> userInfos = new ArrayList<>();

	private UserManagerDialog parent;

	private LayoutInflater inflater;

	private ConferenceMng conferenceMng;
	/**
	 * Latest source array, replaced on each refetch; its UserInfo objects are put into userInfos
	 * directly and have their header changed in place.
	 */
	private UserInfo[] userInfo;
	private boolean showAll;

	public UserListViewAdapter(UserManagerDialog p, boolean showAll) {
		this.parent = p;
		this.showAll = showAll;
		inflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		conferenceMng = ConferenceMng.getInstance();
		if (showAll) {
			userInfo = UserMng.getInstance().getUserList(
					conferenceMng.getUsers());
		} else {
			userInfo = conferenceMng.getUsers();
		}

		buildUserInfos();
	}

	/** Fills the shown list from userInfo, each user with an index header, sorted. */
	private void buildUserInfos() {
		userInfos.clear();
		if (userInfo != null && userInfo.length > 0) {

            for (int i = 0; i < userInfo.length; i++) {
            	UserInfo newUser = userInfo[i];

            	// The header is the uppercased first letter of the first pinyin token for the
            	// name's first character; UserName must be non-empty, since substring(0, 1) throws
            	// on an empty string.
            	newUser.setHeader(
                        HanziToPinyin.getInstance().get(newUser.UserName.substring(0, 1)).get(0)
                                .target.substring(0, 1).toUpperCase());

                // A header whose lowercase form falls outside a to z becomes "#"; for example, a
                // header of "3" compares below 'a' and is replaced.
                char header = newUser.getHeader().toLowerCase().charAt(0);
                if (header < 'a' || header > 'z') {
                	newUser.setHeader("#");
                }
                userInfos.add(newUser);
			}

		}

		// The sort runs even when the source is null or empty, which leaves an empty list.
		Collections.sort(userInfos, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo o1, UserInfo o2) {
				return CompareUtils.compareUsers(o1, o2);
			}
		});
	}
	
	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	public void notifyChanged() {
		if (showAll) {
			userInfo = UserMng.getInstance().getUserList(
					conferenceMng.getUsers());
		} else {
			userInfo = conferenceMng.getUsers();
		}
		// The rebuild happens before the notification so that views rebound by it read the
		// refreshed list.
		buildUserInfos();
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

			holder.portraitIv = (ImageView) convertView
					.findViewById(R.id.portraitIv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);

			holder.userItemView = convertView.findViewById(R.id.userItemView);

			holder.lineView = convertView.findViewById(R.id.lineView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row hides its divider, and every other row shows it again because views are
		// recycled.
		if ((position + 1) == this.getCount()) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		UserInfo info = userInfos.get(position);
		holder.nameTv.setText(info.UserName);

		// This check tests the ViewGroup parameter, which shadows the field; the callback itself
		// goes to the dialog through this.parent.
		if (parent != null) {
			this.parent.onUserItemUpdate(info, holder);
		}
		return convertView;
	}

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
