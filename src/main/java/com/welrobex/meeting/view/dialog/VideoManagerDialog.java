/*
 * Specializes the user list dialog for video control. It decorates each row with leading,
 * speaking, insert-speaker, video and broadcast markers, and chooses a row background from the
 * presenter's show and receive state. A row tap either hands the user to an ItemClickListener in
 * choose mode, or opens an OperationDialog for a chairman or leading user. The right button opens
 * a SortDialog. operation() is the entry point UsersDialog uses: it toggles a user's video display
 * or broadcast through the VideoContract presenter and ConferenceMng, then refreshes the list.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UsersAdapter;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.video.VideoContract;
import com.rensabex.UserInfo;

public class VideoManagerDialog extends UsersManagerDialog {

    private VideoContract.Presenter videoPresenter;

    public VideoManagerDialog(Context context, boolean showAll) {
        super(context, showAll);

        // The context must be a MeetActivity, since the presenter is taken from it by cast.
        videoPresenter = ((MeetActivity) context).getVideoPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Both child dialogs exist only after onCreate. Until the dialog is created, onClick and
        // onItemClick would hit null fields. updateOperationDialog checks for null.
        operationDialog = new OperationDialog(mContext, this);
        // Receives the window size as it is at creation, before show() sets screen dimensions.
        sortDialog = new SortDialog(mContext, lp.width, lp.height, this);
    }

    public VideoContract.Presenter getVideoPresenter() {
        return videoPresenter;
    }

    private OperationDialog operationDialog;
    private SortDialog sortDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_right:
                sortDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Acts only while the operation dialog is open. It reloads UserMng and looks the user up again
     * by ID. A user who has gone offline closes the dialog with a toast; otherwise the dialog is
     * rebound to the fresh UserInfo.
     */
    public void updateOperationDialog() {
        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.notifyDataChanged();
            UserInfo oldUser = operationDialog.getUserInfo();
            if (oldUser != null){
                UserMng.getInstance().initUserinfo();
                UserInfo selUserInfo = UserMng.getInstance().getUserinfoByUserId(oldUser.UserID, true);
                if(selUserInfo == null){
                    operationDialog.dismiss();
                    UIUtil.showSelfToast(mContext, R.string.user_offline_tips);
                }else {
                    operationDialog.update(selUserInfo);
                }
            }
        }
    }



    public interface ItemClickListener {
        void onItemClick(UserInfo user);
    }

    private ItemClickListener itemClickListener;

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        super.onItemClick(parent, view, position, id);
        // The position refers to the filtered tempUsers, so the user is read through the adapter
        // rather than from users.
        UserInfo userInfo = (UserInfo) userAdapter.getItem(position);
        UserMng.getInstance().getUserAll(userInfo);
        LogUtil.debug("view = " + view + "getX=" + view.getX() + "/getY=" + view.getY()
                + "/width =" + view.getWidth() + "/height = " + view.getHeight());
        // In choose mode the dialog closes only when a listener is set. Without a listener the tap
        // has no effect.
        if (choose) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((UserInfo) userAdapter.getItem(position));
                dismiss();
        }
        } else {
            // Only a chairman or leading user gets the operation dialog, and a second tap while it
            // is open is ignored.
            if (ConferenceMng.getInstance().getConfig().isChairman()||ConferenceMng.getInstance().getConfig().isLeading()) {// 主席
            if(!operationDialog.isShowing()){
                    operationDialog.show(userInfo);
            }
        }
        }
    }

    @Override
    public void onUserItemUpdate(UserInfo userInfo, UsersAdapter.ViewHolder holder) {
        // The first marker shows at most one state, in priority order: speaker application
        // (UserSpeek 1), then speaking (2), then inserted speaker.
        if (userInfo.LeadingStatus == 2) {
            holder.markIv.setVisibility(View.VISIBLE);
            holder.markIv.setImageResource(R.drawable.list_item_user_leading);
        } else {
            holder.markIv.setVisibility(View.INVISIBLE);
        }
        //扬声器申请
        if (userInfo.UserSpeek == 1) {
            holder.markFirstIv.setVisibility(View.VISIBLE);
            holder.markFirstIv.setImageResource(R.drawable.list_item_user_apply);
            //发言人
        } else if (userInfo.UserSpeek == 2) {
            holder.markFirstIv.setVisibility(View.VISIBLE);
            holder.markFirstIv.setImageResource(R.drawable.list_item_user_speak);
            //插麦
        } else if (ConferenceMng.getInstance().isInsertSpeaker(userInfo.UserID)) {
            holder.markFirstIv.setVisibility(View.VISIBLE);
            holder.markFirstIv.setImageResource(R.drawable.list_item_user_insert);
        } else {
            holder.markFirstIv.setVisibility(View.INVISIBLE);
        }
        // The second marker and highlight apply only to users with video. The broadcast icon takes
        // precedence over the plain video icon.
        if (hasVideo(userInfo)) {
            if (isBroadcast(userInfo)) {
                holder.markSecondIv.setVisibility(View.VISIBLE);
                holder.markSecondIv.setImageResource(R.drawable.list_item_user_broadcast);
            } else {
                holder.markSecondIv.setVisibility(View.VISIBLE);
                holder.markSecondIv.setImageResource(R.drawable.list_item_user_video);
            }
            // A chairman in free mode (not leading, not following) sees a highlight when any
            // related user is displayed. Everyone else sees a highlight when the user's video is
            // being received.
            if (ConferenceMng.getInstance().getConfig().isChairman() && !ConferenceMng.getInstance().getConfig().isLeading() && !SettingMng.getInstance().isFollow()) {
                if (isShow(userInfo)) {
                    holder.userItemView.setBackgroundResource(R.drawable.shape_list_item_true);
                } else {
                    holder.userItemView.setBackgroundResource(R.drawable.shape_list_item_false);
                }
            } else {
                if (isReceive(userInfo)) {
                    holder.userItemView.setBackgroundResource(R.drawable.shape_list_item_true);
                } else {
                    holder.userItemView.setBackgroundResource(R.drawable.shape_list_item_false);
                }
            }
        } else {
            holder.markSecondIv.setVisibility(View.INVISIBLE);
            holder.userItemView.setBackgroundResource(R.drawable.shape_list_item_false);
        }
    }

    /**
     * Returns true if the presenter shows any of the users that UserMng returns for this user. An
     * empty array gives false.
     */
    private boolean isShow(UserInfo userInfo) {
        UserInfo[] userInfos = UserMng.getInstance().getUserAll(userInfo);
        for (int i = 0; i < userInfos.length; i++) {
            if (videoPresenter.isShow(userInfos[i].UserID)) {
                return true;
            }
        }
        return false;
    }

    public int getBoradcastCount(UserInfo[] userInfos) {
        int count = 0;
        for (int i = 0; i < userInfos.length; i++) {
            if (videoPresenter.isBroadcast(userInfos[i].UserID)) {
                count++;
            }
        }
        return count;
    }

    public int getReceiveCount(UserInfo[] userInfos) {
        int count = 0;
        for (int i = 0; i < userInfos.length; i++) {
            if (videoPresenter.isReceive(userInfos[i].UserID)) {
                count++;
            }
        }
        return count;
    }

    public boolean hasVideo(UserInfo userInfo) {
        return userInfo.HasVideo == 1;
    }

    public boolean isReceive(UserInfo userInfo) {
        return videoPresenter.isReceive(userInfo.UserID);
    }

    private boolean isBroadcast(UserInfo userInfo) {
        return videoPresenter.isBroadcast(userInfo.UserID);
    }

    /**
     * Only a chairman may use the open type. In leading mode nothing happens for a user who is
     * both broadcast and received; otherwise it toggles receiving, with the media password on open
     * and 0 on close. In free mode, following mode makes no change. A hidden user is shown unless
     * the open count has reached VIDEO_OPEN_MAX (toast) or the video is already received; a shown
     * user is hidden.
     */
    public void operation(int userType, UserInfo userInfo) {

        if (userType == UsersDialog.USER_TYPE_OPEN) {
            if (!ConferenceMng.getInstance().getConfig().isChairman()) {
                return;
            }
            //当前主讲人模式
            if(ConferenceMng.getInstance().getConfig().isLeading()){
                if(getVideoPresenter().isBroadcast(userInfo.UserID) && getVideoPresenter().isReceive(userInfo.UserID)){
                    return;
                }
            }else {
                if (SettingMng.getInstance().isFollow()) {
                    return;
                }
            }
            if (ConferenceMng.getInstance().getConfig().isChairman()) {// 主席
                if (ConferenceMng.getInstance().getConfig().isLeading()) {
                    if (!getVideoPresenter().isReceive(userInfo.UserID)) {
                        getVideoPresenter().showVideo(true, userInfo.UserID, userInfo.MediaPassword, -1);
                    } else {
                        getVideoPresenter().showVideo(false, userInfo.UserID, 0, -1);
                    }

                } else {
                    // 如果是自由模式
                    if (!SettingMng.getInstance().isFollow()) {
                        if (!getVideoPresenter().isShow(userInfo.UserID)) {
                            if (ConferenceMng.getInstance().getOpenVideoInfo().size() >= Constant.VIDEO_OPEN_MAX) {
                                UIUtil.showSelfToast(mContext, mContext.getString(R.string.open_video_max_tips));
                                return;
                            }

                            if (getVideoPresenter().isReceive(userInfo.UserID)) {
                                return;
                            }
                            getVideoPresenter().showVideo(true, userInfo.UserID, userInfo.MediaPassword, -1);
                        } else {
                            getVideoPresenter().showVideo(false, userInfo.UserID, 0, -1);
                        }
                    }

                }
            }
        } else if (userType == UsersDialog.USER_TYPE_BROADCAST) {
            // A broadcasting user who is currently speaking (UserSpeek 2) is left broadcasting.
            if (getVideoPresenter().isBroadcast(userInfo.UserID)) {
                //发言人 正在发言  防止错误地取消广播所有人信息
                if(userInfo.UserSpeek == 2){
                    return;
                }
                ConferenceMng.getInstance().requestBroadcastVideo(userInfo.UserID, (short) 0);

                // The local flag is updated at once, so the type-1 filter and the row rebinding
                // read the new state without waiting for ConferenceMng.
                userInfo.VideoBroadcast = 0;

            } else {
                //转播上限
                if(ConferenceMng.getInstance().getBroadcastInfo().size() >= Constant.VIDEO_BROADCAST_MAX){
                    UIUtil.showSelfToast(mContext, mContext.getString(R.string.broadcast_max_tips, Constant.VIDEO_BROADCAST_MAX));
                    return;
                }
                    ConferenceMng.getInstance().requestBroadcastVideo(userInfo.UserID, (short) 1);
                userInfo.VideoBroadcast = 1;
                }
        }

        // Every early return above skips this refresh.
        notifyDataSetChanged();
    }
}
