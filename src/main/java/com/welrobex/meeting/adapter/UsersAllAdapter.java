/*
 * Builds rows for VideoManagerDialog from a user array, in one of two modes set by userType. In
 * USER_TYPE_OPEN mode each row shows the list_item_all_user_open or list_item_all_user_close
 * label, chosen from the dialog's video presenter, and rows are enabled only for a chairman in
 * certain states. In USER_TYPE_BROADCAST mode each row shows a broadcast label chosen from the
 * presenter and ConferenceMng. State is read again from ConferenceMng, SettingMng and the
 * presenter on each bind, so rows follow changes after notifyDataSetChanged.
 */
package com.welrobex.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.view.dialog.UsersDialog;
import com.welrobex.meeting.view.dialog.VideoManagerDialog;
import com.rensabex.UserInfo;

public class UsersAllAdapter extends BaseAdapter {

    private VideoManagerDialog videoManagerDialog;

    private LayoutInflater inflater;

    /**
     * Held by reference; getCount reads its length, so it must not be null.
     */
    private UserInfo[] userInfos;

    private ConferenceMng conferenceMng;

    /**
     * Compared with UsersDialog.USER_TYPE_OPEN and USER_TYPE_BROADCAST; for any other value, rows
     * show only the plain user name.
     */
    private int userType;

    public UsersAllAdapter(VideoManagerDialog p, UserInfo[] userInfos,
            int userType) {
        this.userType = userType;
        this.videoManagerDialog = p;
        inflater = (LayoutInflater) videoManagerDialog.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userInfos = userInfos;
        conferenceMng = ConferenceMng.getInstance();
    }

    @Override
    public int getCount() {
        return userInfos.length;
    }

    @Override
    public Object getItem(int position) {
        return userInfos[position];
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

            convertView = inflater.inflate(R.layout.user_all_item, null);

            holder.userNameTv = (TextView) convertView
                    .findViewById(R.id.userNameTv);
            holder.userItemView = convertView.findViewById(R.id.userItemView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo info = userInfos[position];
        holder.userNameTv.setText(info.UserName);
        if (userType == UsersDialog.USER_TYPE_OPEN) {
            // A chairman who is neither leading nor following picks the label by isShow, and
            // everyone else by isReceive; in both cases the open label appears when the check is
            // false and the close label when it is true.
            if (ConferenceMng.getInstance().getConfig().isChairman()
                    && !ConferenceMng.getInstance().getConfig().isLeading()
                    && !SettingMng.getInstance().isFollow()) {
                if (!videoManagerDialog.getVideoPresenter().isShow(info.UserID)) {
                    holder.userNameTv.setText(parent.getContext().getString(
                            R.string.list_item_all_user_open, info.UserName));
                } else {
                    holder.userNameTv.setText(parent.getContext().getString(
                            R.string.list_item_all_user_close, info.UserName));
                }
            } else {
                if (!videoManagerDialog.getVideoPresenter().isReceive(
                        info.UserID)) {
                    holder.userNameTv.setText(parent.getContext().getString(
                            R.string.list_item_all_user_open, info.UserName));
                } else {
                    holder.userNameTv.setText(parent.getContext().getString(
                            R.string.list_item_all_user_close, info.UserName));
                }
            }

            // Only a chairman gets enabled rows. While leading, a row is disabled and relabelled
            // only when its user is both broadcast and received; when not leading, rows are
            // enabled unless SettingMng reports following. For example, a leading chairman whose
            // user 7 is broadcast and received sees that row disabled with dialog_users_broadcast,
            // replacing the label set above.
            if (conferenceMng.getConfig().isChairman()) {
                if (conferenceMng.getConfig().isLeading()) {
                    if ((videoManagerDialog.getVideoPresenter()
                            .isBroadcast(info.UserID))
                            && (videoManagerDialog.getVideoPresenter()
                                    .isReceive(info.UserID))) {
                        holder.userItemView.setEnabled(false);
                        holder.userNameTv.setEnabled(false);
                        holder.userNameTv.setText(R.string.dialog_users_broadcast);
                    } else {
                        // The enabled state is set in every branch because a recycled row may
                        // still carry a disabled state from another user.
                        holder.userItemView.setEnabled(true);
                        holder.userNameTv.setEnabled(true);
                    }
                } else if (!SettingMng.getInstance().isFollow()) {
                    holder.userItemView.setEnabled(true);
                    holder.userNameTv.setEnabled(true);
                } else {
                    holder.userItemView.setEnabled(false);
                    holder.userNameTv.setEnabled(false);
                }
            } else {
                holder.userItemView.setEnabled(false);
                holder.userNameTv.setEnabled(false);
            }
        } else if (userType == UsersDialog.USER_TYPE_BROADCAST) {
            // For a broadcast user, the row is disabled only when ConferenceMng reports that user
            // as speaker. The label is dialog_users_broadcast when LeadingStatus equals
            // LEADING_STATUS_YES, and otherwise the broadcast_close label with the name.
            if (videoManagerDialog.getVideoPresenter().isBroadcast(info.UserID)) {
                LogUtil.debug("ConferenceMng.getInstance().isSpeaker(info.UserID)="
                        + ConferenceMng.getInstance().isSpeaker(info.UserID));
                LogUtil.debug("(info.UserID)=" + info.UserID);
                if (ConferenceMng.getInstance().isSpeaker(info.UserID)) {
                    holder.userItemView.setEnabled(false);
                } else {
                    holder.userItemView.setEnabled(true);
                }

                if (info.LeadingStatus == ConferenceConfig.LEADING_STATUS_YES) {
                    holder.userNameTv.setText(R.string.dialog_users_broadcast);
                } else {
                    holder.userNameTv.setText(parent.getContext().getString(
                            R.string.list_item_all_user_broadcast_close,
                            info.UserName));
                }
            } else {
                // A user who is not broadcast always gets an enabled row with the broadcast_open
                // label.
                holder.userItemView.setEnabled(true);
                holder.userNameTv.setText(parent.getContext().getString(
                        R.string.list_item_all_user_broadcast_open,
                        info.UserName));
            }
        }

        return convertView;
    }

    /**
     * Cached views of one user_all_item row, created once per inflated row.
     */
    public static class ViewHolder {
        public TextView userNameTv;

        public View userItemView;
    }

}
