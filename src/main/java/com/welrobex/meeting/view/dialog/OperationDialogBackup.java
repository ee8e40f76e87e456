/*
 * Shows a popup menu of per-user actions beside a list row inside a VideoManagerDialog, and routes
 * each tapped action to ConferenceMng or to that dialog. show() stores the target user and row
 * view, then initShareDialog builds a fresh PopupWindow on every call. It chooses which buttons
 * appear and what they say from the chairman, leading and follow flags and from the user's speak
 * and leading values. It sizes the popup, places it to the right of the row, and dims the activity
 * window until the popup closes. onClick handles one user directly, or opens a UsersDialog when
 * UserMng.getUserAll returns several entries.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.UserInfo;

/**
 * 记录原有的操作框
 */
public class OperationDialogBackup implements View.OnClickListener {


    /**
     * Holds the same object as mActivity; it is used for resources, strings and the dialogs this
     * menu opens.
     */
    private Context mContext;
    private PopupWindow popupWindow;
    private Button speakBtn;
    private Button leadingBtn;
    private Button broadcastVideoBtn;
    private Button openVideoBtn;
    private Button exitUserBtn;
    /**
     * Kept as an Activity so setWindowAlpha can reach its window to dim and restore it.
     */
    private Activity mActivity;
    private int width;
    private int height;
    /**
     * x and y are the absolute screen position computed in initShareDialog and passed to
     * showAtLocation.
     */
    private int x;
    private int y;
    /**
     * The row view that was tapped; it anchors the popup and is handed on to any UsersDialog.
     */
    private View itemView;
    /**
     * The user the menu acts on; onClick changes its UserSpeek field directly so the list redraws
     * with the new value.
     */
    private UserInfo userInfo;
    /**
     * Only the most recent multi-user dialog is kept here, and notifyDataChanged forwards
     * refreshes to it alone.
     */
    private UsersDialog usersDialog;
    private VideoManagerDialog videoManagerDialog;
    private SelectDocDirDialog selectDocDialog;
    private ConferenceMng conferenceMng;


    /**
     * Rejects a non-Activity context with a RuntimeException at construction, so setWindowAlpha
     * can never run without a window.
     */
    public OperationDialogBackup(Context context, int width, int height, VideoManagerDialog videoManagerDialog) {
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            throw new RuntimeException("context must a Activity");
        }

        this.width = width;
        this.height = height;
        this.videoManagerDialog = videoManagerDialog;
        conferenceMng = ConferenceMng.getInstance();
    }


    /**
     * Does nothing unless a UsersDialog exists and is still showing.
     */
    public void notifyDataChanged() {
        if (usersDialog != null && usersDialog.isShowing()) {
            usersDialog.notifyDataChange();
        }
    }

    /**
     * Calls made while the popup is visible are ignored, so the stored user and row stay those of
     * the menu on screen.
     */
    public void show(UserInfo userInfo, View itemView) {
        if (null == popupWindow || !popupWindow.isShowing()) {
            this.itemView = itemView;
            this.userInfo = userInfo;
            initShareDialog();
        }
    }

    public void dismiss() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Order matters: the window is dimmed first, and the dismiss listener set at the end restores
     * full opacity.
     */
    private void initShareDialog() {
        setWindowAlpha(0.7f);

        Rect frame = new Rect();
        videoManagerDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int mapTopMargin = Dp2Dx(mContext, 8) + frame.top;
        videoManagerDialog.getView();
        View popView = videoManagerDialog.getLayoutInflater().inflate(R.layout.layout_operation_dialog, null);

        speakBtn = (Button) popView.findViewById(R.id.speakBtn);
        leadingBtn = (Button) popView.findViewById(R.id.leadingBtn);
        broadcastVideoBtn = (Button) popView.findViewById(R.id.broadcastVideoBtn);
        openVideoBtn = (Button) popView.findViewById(R.id.openVideoBtn);
        exitUserBtn = (Button) popView.findViewById(R.id.exitUserBtn);

        speakBtn.setOnClickListener(this);
        leadingBtn.setOnClickListener(this);
        broadcastVideoBtn.setOnClickListener(this);
        openVideoBtn.setOnClickListener(this);
        exitUserBtn.setOnClickListener(this);

        // The kick button is shown only to a chairman viewing someone else; the open-video button
        // depends on leading and follow state and is hidden for participants.
        if (conferenceMng.getConfig().isChairman()) {
            if (userInfo.UserID == conferenceMng.getUserId()) {
                exitUserBtn.setVisibility(View.GONE);
            } else {
                exitUserBtn.setVisibility(View.VISIBLE);
            }
            //主席权限
            if (conferenceMng.getConfig().isLeading()) {//主席方领控,可以控制别人的视频接收
                openVideoBtn.setVisibility(View.VISIBLE);
            } else {//主席方非领控
                if (!SettingMng.getInstance().isFollow()) {//没有在跟随，可以控制别人的视频接收
                    openVideoBtn.setVisibility(View.VISIBLE);
                } else {//正在跟随，不能控制别人的视频接收
                    openVideoBtn.setVisibility(View.GONE);
                }
            }
        } else {//与会者权限无
            //与会者
            exitUserBtn.setVisibility(View.GONE);
            openVideoBtn.setVisibility(View.GONE);
        }

        // When the target's LeadingStatus is 2, both the speak and leading buttons are disabled
        // and hidden, so onClick cannot reach them.
        if (userInfo.LeadingStatus == 2) {
            speakBtn.setEnabled(false);
            leadingBtn.setEnabled(false);
            speakBtn.setVisibility(View.GONE);
            leadingBtn.setVisibility(View.GONE);
        } else {
            speakBtn.setEnabled(true);
            leadingBtn.setEnabled(true);
            speakBtn.setVisibility(View.VISIBLE);
            leadingBtn.setVisibility(View.VISIBLE);
        }

        // A UserSpeek of 2 means speech is already granted here, because onClick sets 2 after
        // granting and revokes when the value is not 0 or 1.
        if (userInfo.UserSpeek == 2) {
            speakBtn.setText(R.string.speak_cancel);
        } else {
            speakBtn.setText(R.string.speak_auth);
        }

        // With a single entry, the button texts come from that user's own state in initText;
        // otherwise they summarise the whole array.
        UserInfo[] users = UserMng.getInstance().getUserAll(userInfo);

        if (users.length == 1) {
            initText();
        } else {

            // The broadcast count is compared with the array length: all gives the cancel text,
            // none gives the broadcast text, and anything between gives the mixed text. For
            // example, 2 of 3 entries gives the mixed text.
            int broadCountInList = videoManagerDialog.getBoradcastCount(users);
            if (broadCountInList == users.length) {
                //全部请求广播
                broadcastVideoBtn.setText(R.string.broadcast_video_cancel);
                // setOpenBtnStatus can hide or disable openVideoBtn, overriding the visibility
                // chosen above.
                setOpenBtnStatus();
            } else if (broadCountInList == 0) {
                //全部请求不广播
                broadcastVideoBtn.setText(R.string.broadcast_video);
            } else {
                //部分请求广播
                broadcastVideoBtn.setText(R.string.list_item_all_user_broadcast);
            }

            // Same all, none or some rule as for broadcast, applied to receiving.
            int receiveInList = videoManagerDialog.getReceiveCount(users);
            if (receiveInList == users.length) {
                //全部请求接收
                openVideoBtn.setText(R.string.close_video);
                setOpenBtnStatus();
            } else if (receiveInList == 0) {
                //全部请求不接收
                openVideoBtn.setText(R.string.open_video);
            } else {
                //部分请求接收
                openVideoBtn.setText(R.string.list_item_all_user_receive);
            }
        }

        // The popup is 120dp wide and wraps its content in height; passing true makes it
        // focusable.
        popupWindow = new PopupWindow(
                popView,
                UIUtil.dip2px(mContext, 120),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // The view is measured before it is shown so its height is known when working out y.
        popView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popView.getMeasuredWidth();
        int popupHeight = popView.getMeasuredHeight();

        LogUtil.debug("popupWidth=" + popupWidth + "popupHeight=" + popupHeight);

        LogUtil.debug("Width=" + videoManagerDialog.rightButton.getWidth()
                + "Height=" + videoManagerDialog.rightButton.getHeight());


        int[] location = new int[2];
        itemView.getLocationOnScreen(location);


        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.sort_dialog_animation);
        // The popup's left edge sits at the row's right edge.
        x = location[0] + itemView.getWidth();


        // First try: put the popup's bottom at the row's vertical centre. For a row at 100px, 80px
        // tall, with a 200px popup, this gives 100+40-200 = -60.
        y = location[1] + itemView.getHeight() / 2 - popupHeight;

        // A negative y would put the popup above the screen top. In that case it uses a top-left
        // arrow background and places its top 15dp above the row centre; at density 2 this gives
        // 140-30 = 110.
        if (y < 0) {
            popView.setBackgroundResource(R.drawable.pop_white_left_top);

            y = location[1] + itemView.getHeight() / 2 - UIUtil.dip2px(mContext, 15);

        } else {
            // Otherwise the popup is moved 15dp down. For a row at 400px, this gives 400+40-200+30
            // = 270.
            y = location[1] + itemView.getHeight() / 2 - popupHeight + UIUtil.dip2px(mContext, 15);
        }

        LogUtil.debug("x1=" + x + "y1=" + y);

        // NO_GRAVITY makes x and y absolute screen coordinates, matching getLocationOnScreen.
        popupWindow.showAtLocation(videoManagerDialog.getView(), Gravity.NO_GRAVITY, x, y);

        // The listener runs on every dismiss path, including outside touches, so the dim never
        // stays behind.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

    }

    /**
     * A leading chairman can hide the button only when the target is both broadcasting and
     * receiving. A non-leading chairman sees it only when not following. A participant never sees
     * it. The enabled state always matches visibility.
     */
    private void setOpenBtnStatus() {
        if (conferenceMng.getConfig().isChairman()) {
            //主席权限
            if (conferenceMng.getConfig().isLeading()) {//主席方领控,可以控制别人的视频接收
                if (videoManagerDialog.getVideoPresenter().isBroadcast(userInfo.UserID)
                        && videoManagerDialog.getVideoPresenter().isReceive(userInfo.UserID)) {
                    openVideoBtn.setEnabled(false);
                    openVideoBtn.setVisibility(View.GONE);
                } else {
                    openVideoBtn.setEnabled(true);
                    openVideoBtn.setVisibility(View.VISIBLE);
                }
            } else {//主席方非领控
                if (!SettingMng.getInstance().isFollow()) {//没有在跟随，可以控制别人的视频接收
                    openVideoBtn.setEnabled(true);
                    openVideoBtn.setVisibility(View.VISIBLE);
                } else {//正在跟随，不能控制别人的视频接收
                    openVideoBtn.setEnabled(false);
                    openVideoBtn.setVisibility(View.GONE);
                }
            }
        } else {//与会者权限无
            openVideoBtn.setEnabled(false);
            openVideoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when getUserAll returns a single entry, and sets texts from that one user's
     * broadcast, receive and show state.
     */
    private void initText() {
        setOpenBtnStatus();

        // A broadcasting user who also has UserSpeek 2 gets no broadcast button; in every other
        // case it is shown.
        if (videoManagerDialog.getVideoPresenter().isBroadcast(userInfo.UserID)) {
            if (userInfo.UserSpeek == 2) {
                broadcastVideoBtn.setEnabled(false);
                broadcastVideoBtn.setVisibility(View.GONE);
            } else {
                broadcastVideoBtn.setEnabled(true);
                broadcastVideoBtn.setVisibility(View.VISIBLE);
            }
            broadcastVideoBtn.setText(mContext.getString(R.string.list_item_all_user_broadcast_close_));
        } else {
            broadcastVideoBtn.setEnabled(true);
            broadcastVideoBtn.setVisibility(View.VISIBLE);
            broadcastVideoBtn.setText(mContext.getString(R.string.list_item_all_user_broadcast_open_));
        }


        // In the one case where a chairman who is neither leading nor following controls viewing,
        // the text follows isShow; in all other cases it follows isReceive.
        if (ConferenceMng.getInstance().getConfig().isChairman() && !ConferenceMng.getInstance().getConfig().isLeading() && !SettingMng.getInstance().isFollow()) {
            if (!videoManagerDialog.getVideoPresenter().isShow(userInfo.UserID)) {
                openVideoBtn.setText(mContext.getString(R.string.list_item_all_user_open_));
            } else {
                openVideoBtn.setText(mContext.getString(R.string.list_item_all_user_close_));
            }
        } else {

            if (!videoManagerDialog.getVideoPresenter().isReceive(userInfo.UserID)) {
                openVideoBtn.setText(mContext.getString(R.string.list_item_all_user_open_));
            } else {
                openVideoBtn.setText(mContext.getString(R.string.list_item_all_user_close_));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speakBtn:
                //授权发言
                if (userInfo.UserSpeek == 0 || userInfo.UserSpeek == 1) {
                    conferenceMng.requestAwardSpeek(userInfo.UserID, (short) 1);
                    userInfo.UserSpeek = 2;
                    videoManagerDialog.notifyDataSetChanged();
                    speakBtn.setText(R.string.speak_cancel);
                    if (!conferenceMng.hasBroadcastinfo(userInfo.UserID)
                            && ConferenceMng.getInstance().getBroadcastInfo().size() < Constant.VIDEO_BROADCAST_MAX) {//不在广播列表中
                        conferenceMng.requestBroadcastVideo(userInfo.UserID, (short) 1);
                    }
                } else {
                    conferenceMng.requestAwardSpeek(userInfo.UserID, (short) 0);
                    userInfo.UserSpeek = 0;
                    videoManagerDialog.notifyDataSetChanged();
                    speakBtn.setText(R.string.speak_auth);
                    if (conferenceMng.hasBroadcastinfo(userInfo.UserID)) {//在广播列表中
                        conferenceMng.requestBroadcastVideo(userInfo.UserID, (short) 0);
                    }
                }
                dismiss();
                break;
            case R.id.leadingBtn:
                //授权领控
                switch (userInfo.LeadingStatus) {
                    case 0:
                    case 1:
                        conferenceMng.requestAwardLeading((short) userInfo.UserID, true);
                        if (userInfo.UserID == conferenceMng.getUserId()) {
                            leadingBtn.setEnabled(false);
                        }
                        dismiss();
                        break;
                    case 2:

                        break;
                }
                break;
            case R.id.broadcastVideoBtn:

                // A single entry is handled directly by VideoManagerDialog.operation; several
                // entries open a UsersDialog for the same row. The popup is dismissed in both
                // cases.
                UserInfo[] usersBroadcast = UserMng.getInstance().getUserAll(userInfo);
                if (usersBroadcast.length == 1) {
                    videoManagerDialog.operation(UsersDialog.USER_TYPE_BROADCAST, userInfo);
                    dismiss();
                } else {
                    usersDialog = new UsersDialog(mContext, itemView, usersBroadcast, videoManagerDialog, UsersDialog.USER_TYPE_BROADCAST);
                    usersDialog.show();
                    dismiss();
                }
                break;
            // Same single or multiple split as broadcast, using the open-video type.
            case R.id.openVideoBtn:
                UserInfo[] users = UserMng.getInstance().getUserAll(userInfo);
                if (users.length == 1) {
                    videoManagerDialog.operation(UsersDialog.USER_TYPE_OPEN, userInfo);
                    dismiss();
                } else {
                    usersDialog = new UsersDialog(mContext, itemView, users, videoManagerDialog, UsersDialog.USER_TYPE_OPEN);
                    usersDialog.show();
                    dismiss();
                }
                break;
            case R.id.exitUserBtn:
                // A confirmation dialog is shown first. Its confirm handler checks again that the
                // target is not the local user before kicking, with code 5 and an empty string.
                UIUtil.showAlertDialog(mContext, mContext.getResources().getString(R.string.kick_tip, userInfo.UserName),
                        0,
                        R.string.kick_remove, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (userInfo.UserID != conferenceMng.getUserId()) {
                                    conferenceMng.kickUser((short) userInfo.UserID, (short) 5, "");
                                    dismiss();
                                }
                            }
                        });

                break;
            default:
                break;
        }
    }


    /**
     * Changes the alpha of the whole activity window, not just the popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow()
                .getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * Rounds the dp-times-density product to the nearest pixel. For example, 8dp at density 1.5
     * gives 12 + 0.5 = 12.5, which truncates to 12.
     */
    public int Dp2Dx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
