/*
 * Shows a per-participant action dialog on the meeting screen. After show(UserInfo), it fills the
 * header icons from the participant's status fields. It then hides or reveals action rows and
 * enables buttons based on whether the local user is chairman or leading, and on the follow
 * setting. The shared userInfo field feeds the chain initData → initText → setOpenBtnStatus, and
 * also onClick, which sends speak, leading, manager or kick requests through ConferenceMng or
 * hands open/broadcast actions to the VideoManagerDialog. Views exist only after the first show()
 * has run onCreate, so data binding always follows show().
 */
package com.welrobex.meeting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.rensabex.UserInfo;

/**
 * The dialog is the click listener for all six action buttons, and onClick dispatches on the
 * clicked view id.
 */
public class OperationDialog extends Dialog implements View.OnClickListener {


    private Button leadingBtn;
    private Button broadcastVideoBtn;
    private Button openVideoBtn;
    private Button managerBtn;
    private Button exitUserBtn;
    private Button speakBtn;
    /**
     * Each *Ll field is the row container around one action button: rows are shown or hidden as a
     * whole, while the matching Btn is enabled or disabled separately.
     */
    private View speakLl;
    private View leadingLl;
    /**
     * Participant currently displayed; set by show, update or setUserInfo. onClick also writes
     * UserSpeek on it directly, so the list refreshed right afterwards sees the new value.
     */
    private UserInfo userInfo;
    private View exitUserLl;
    private UsersDialog usersDialog;
    private Context mContext;
    private MeetActivity mActivity;
    private View broadcastVideoLl;
    private View openVideoLl;
    private View managerLl;
    protected View view;
    private TextView nameTv;
    private ImageView portraitIv;
    private ImageView markIv;
    private ImageView markFirstIv;
    private ImageView markSecondIv;
    /**
     * Supplies the video presenter whose isBroadcast, isReceive and isShow answers drive the marks
     * and labels, and receives open/broadcast operations and list refresh calls.
     */
    private VideoManagerDialog videoManagerDialog;
    private View itemView;
    private ConferenceMng conferenceMng;
    private int width;
    private int height;

    /**
     * Construction fails with a RuntimeException for any Context that is not a MeetActivity,
     * before any view is inflated; the ConferenceMng singleton is cached for later checks and
     * requests.
     */
    public OperationDialog(Context context, VideoManagerDialog videoManagerDialog) {
        super(context, R.style.CommonDialog);
        mContext = context;

        if (context instanceof MeetActivity) {
            mActivity = (MeetActivity) context;
        } else {
            throw new RuntimeException("context must a MeetActivity");
        }
        this.videoManagerDialog = videoManagerDialog;
        conferenceMng = ConferenceMng.getInstance();
    }

    /**
     * Runs on the first show(), so the view fields stay null until then; later shows reuse the
     * same inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //给 Dialog 设置 view
        view = View.inflate(mContext, R.layout.layout_operation_dialog, null);
        setContentView(view);
        initView(view);
    }

    /**
     * Caches every view the binding code touches and registers this dialog as listener on the six
     * buttons; the mark image views start with whatever the layout defines until initData runs.
     */
    private void initView(View view) {
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        portraitIv = (ImageView) view.findViewById(R.id.portraitIv);
        markIv = (ImageView) view.findViewById(R.id.markIv);
        markFirstIv = (ImageView) view.findViewById(R.id.markFirstIv);
        markSecondIv = (ImageView) view.findViewById(R.id.markSecondIv);
        markSecondIv = (ImageView) view.findViewById(R.id.markSecondIv);

        speakBtn = (Button) view.findViewById(R.id.speakBtn);
        leadingBtn = (Button) view.findViewById(R.id.leadingBtn);
        broadcastVideoBtn = (Button) view.findViewById(R.id.broadcastVideoBtn);
        openVideoBtn = (Button) view.findViewById(R.id.openVideoBtn);
        managerBtn = (Button) view.findViewById(R.id.managerBtn);
        exitUserBtn = (Button) view.findViewById(R.id.exitUserBtn);
        speakLl = view.findViewById(R.id.speakLl);
        leadingLl = view.findViewById(R.id.leadingLl);
        broadcastVideoLl = view.findViewById(R.id.broadcastVideoLl);
        openVideoLl = view.findViewById(R.id.openVideoLl);
        managerLl = view.findViewById(R.id.managerLl);
        exitUserLl = view.findViewById(R.id.exitUserLl);

        speakBtn.setOnClickListener(this);
        managerBtn.setOnClickListener(this);
        leadingBtn.setOnClickListener(this);
        broadcastVideoBtn.setOnClickListener(this);
        openVideoBtn.setOnClickListener(this);
        exitUserBtn.setOnClickListener(this);

    }

    public void notifyDataChanged() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Only stores the participant; nothing on screen changes until show or update is called.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * initData must run after show(), because show() triggers onCreate on first use and only then
     * do the view fields exist.
     */
    public void show(UserInfo userInfo) {
        this.userInfo = userInfo;
        show();
        initData();
    }

    /**
     * Ignored while hidden, so the passed participant is dropped and the next show must supply it
     * again.
     */
    public void update(UserInfo userInfo) {
        if (isShowing()) {
            this.userInfo = userInfo;
            initData();
        }
    }

    /**
     * A null userInfo leaves every view as it was. Portrait uses the administrator icon for
     * UserType 0 or 5 and the attendee icon otherwise; the first mark area is hidden with
     * INVISIBLE rather than GONE, so the header keeps its layout.
     */
    private void initData() {
        if (userInfo != null) {
            if (userInfo.UserType == 0 || userInfo.UserType == 5) {
                portraitIv.setImageResource(R.drawable.ic_administrator);
            } else {
                portraitIv.setImageResource(R.drawable.ic_attendee);
            }
            nameTv.setText(userInfo.UserName);

            if (userInfo.LeadingStatus == 2) {
                markIv.setVisibility(View.VISIBLE);
                markIv.setImageResource(R.drawable.list_item_user_leading);
            } else {
                markIv.setVisibility(View.INVISIBLE);

            }

            // First mark picks the first matching case: UserSpeek 1, then UserSpeek 2, then
            // insert-speaker. For example, UserSpeek 0 with isInsertSpeaker true shows the insert
            // icon, while UserSpeek 2 shows the speak icon even if the user is also an insert
            // speaker.
            if (userInfo.UserSpeek == 1) {
                markFirstIv.setVisibility(View.VISIBLE);
                markFirstIv.setImageResource(R.drawable.list_item_user_apply);
            } else if (userInfo.UserSpeek == 2) {
                markFirstIv.setVisibility(View.VISIBLE);
                markFirstIv.setImageResource(R.drawable.list_item_user_speak);
            } else if (ConferenceMng.getInstance().isInsertSpeaker(userInfo.UserID)) {
                markFirstIv.setVisibility(View.VISIBLE);
                markFirstIv.setImageResource(R.drawable.list_item_user_insert);
            } else {
                markFirstIv.setVisibility(View.INVISIBLE);
            }

            // Broadcast status wins over HasVideo, so a broadcast user with HasVideo 1 shows only
            // the broadcast icon.
            if (videoManagerDialog.getVideoPresenter().isBroadcast(userInfo.UserID)) {
                markSecondIv.setVisibility(View.VISIBLE);
                markSecondIv.setImageResource(R.drawable.list_item_user_broadcast);
            } else if (userInfo.HasVideo == 1) {
                markSecondIv.setVisibility(View.VISIBLE);
                markSecondIv.setImageResource(R.drawable.list_item_user_video);
            } else {
                markSecondIv.setVisibility(View.INVISIBLE);
            }
            // For a chairman, the speak, leading, manager and exit rows appear only when UserID is
            // a multiple of 8: UserID 16 shows them and 17 hides them. The exit row is also hidden
            // when the target is the local user.
            if (conferenceMng.getConfig().isChairman()) {
                if (userInfo.UserID % 8 != 0) {
                    exitUserLl.setVisibility(View.GONE);
                    speakLl.setVisibility(View.GONE);
                    leadingLl.setVisibility(View.GONE);
                    managerLl.setVisibility(View.GONE);
                } else {
                    speakLl.setVisibility(View.VISIBLE);
                    leadingLl.setVisibility(View.VISIBLE);
                    managerLl.setVisibility(View.VISIBLE);
                    if (userInfo.UserID == conferenceMng.getUserId()) {
                        exitUserLl.setVisibility(View.GONE);
                    } else {
                        exitUserLl.setVisibility(View.VISIBLE);
                    }
                }
                // The chairman always sees the broadcast row; the open row is visible when leading
                // or when follow mode is off. setOpenBtnStatus recomputes this row's visibility
                // later in the same chain.
                broadcastVideoLl.setVisibility(View.VISIBLE);
                if (conferenceMng.getConfig().isLeading()) {
                    openVideoLl.setVisibility(View.VISIBLE);
                } else {
                    if (!SettingMng.getInstance().isFollow()) {
                        openVideoLl.setVisibility(View.VISIBLE);
                    } else {
                        openVideoLl.setVisibility(View.GONE);
                    }
                }
            } else {
                // A non-chairman gets at most the leading row, shown only while the local user is
                // leading and the target's UserID is a multiple of 8.
                exitUserLl.setVisibility(View.GONE);
                speakLl.setVisibility(View.GONE);
                openVideoLl.setVisibility(View.GONE);
                managerLl.setVisibility(View.GONE);
                broadcastVideoLl.setVisibility(View.GONE);
                if (conferenceMng.getConfig().isLeading()) {
                    if (userInfo.UserID % 8 != 0) {
                        leadingLl.setVisibility(View.GONE);
                    } else {
                        leadingLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    leadingLl.setVisibility(View.GONE);
                }
            }

            // Leading can only be granted to someone whose LeadingStatus is not 2; onClick's
            // leading case relies on the same value.
            if (userInfo.LeadingStatus == 2) {
                leadingBtn.setEnabled(false);
            } else {
                leadingBtn.setEnabled(true);
            }
            initText();
        }
    }


    /**
     * Recomputes the open row and three button states, overriding the open-row visibility set in
     * initData. While chairman and leading, the row hides only when the target is both broadcast
     * and received.
     */
    private void setOpenBtnStatus() {
        if (conferenceMng.getConfig().isChairman()) {
            if (conferenceMng.getConfig().isLeading()) {
                if (videoManagerDialog.getVideoPresenter().isBroadcast(userInfo.UserID) && videoManagerDialog.getVideoPresenter().isReceive(userInfo.UserID)) {
                    openVideoBtn.setEnabled(false);
                    openVideoLl.setVisibility(View.GONE);
                } else {
                    openVideoBtn.setEnabled(true);
                    openVideoLl.setVisibility(View.VISIBLE);
                }
            } else {
                if (!SettingMng.getInstance().isFollow()) {
                    openVideoBtn.setEnabled(true);
                    openVideoLl.setVisibility(View.VISIBLE);
                } else {
                    openVideoBtn.setEnabled(false);
                    openVideoLl.setVisibility(View.GONE);
                }
            }
        } else {
            openVideoBtn.setEnabled(false);
            openVideoLl.setVisibility(View.GONE);
        }

        // Manager button is disabled when the local user has UserType 5 or the target has UserType
        // 0. If getLocalUser returns null, the enabled state from the previous binding is kept.
        if (conferenceMng.getConfig().isChairman()) {
            UserInfo localUser = UserMng.getInstance().getLocalUser();
            if (localUser != null) {
                if (localUser.UserType == 5) {
                    managerBtn.setEnabled(false);
                } else {
                    if (userInfo.UserType == 0) {
                        managerBtn.setEnabled(false);
                    } else {
                        managerBtn.setEnabled(true);
                    }
                }
            }
        } else {
            managerBtn.setEnabled(false);
        }

        // Runs last, so it decides the final enabled state of openVideoBtn. Trace: chairman, not
        // leading, follow on, HasVideo 1 gives disabled at the follow branch, then enabled here,
        // though its row stays GONE.
        if (userInfo.HasVideo == 1) {
            // Broadcast is disabled only with no video, or when the target is speaking and already
            // broadcast.
            if (userInfo.UserSpeek == 2) {
                if (videoManagerDialog.getVideoPresenter().isBroadcast(userInfo.UserID)) {
                    broadcastVideoBtn.setEnabled(false);
                } else {
                    broadcastVideoBtn.setEnabled(true);
                }
            } else {
                broadcastVideoBtn.setEnabled(true);
            }
            openVideoBtn.setEnabled(true);
        } else {
            broadcastVideoBtn.setEnabled(false);
            openVideoBtn.setEnabled(false);
        }

    }

    /**
     * Sets labels from the same status fields and calls setOpenBtnStatus between the speak and
     * broadcast labels; it is reached only through initData, which has already checked userInfo
     * for null.
     */
    private void initText() {
        if (userInfo.UserType == 5) {
            managerBtn.setText(R.string.operation_manager_cancel);
        } else {
            managerBtn.setText(R.string.operation_manager);
        }
        if (userInfo.UserSpeek == 2) {
            speakBtn.setText(R.string.speak_cancel);
        } else {
            speakBtn.setText(R.string.speak_auth);
        }
        setOpenBtnStatus();
        if (videoManagerDialog.getVideoPresenter().isBroadcast(userInfo.UserID)) {
            broadcastVideoBtn.setText(R.string.broadcast_video_cancel);
        } else {
            broadcastVideoBtn.setText(R.string.broadcast_video);
        }

        // Open-video label reads isShow only for a chairman who is neither leading nor following;
        // every other case reads isReceive.
        if (ConferenceMng.getInstance().getConfig().isChairman()) {
            if (!ConferenceMng.getInstance().getConfig().isLeading()) {
                if (!SettingMng.getInstance().isFollow()) {
                    if (!videoManagerDialog.getVideoPresenter().isShow(userInfo.UserID)) {
                        openVideoBtn.setText(R.string.open_video);
                    } else {
                        openVideoBtn.setText(R.string.close_video);
                    }
                } else {
                    if (!videoManagerDialog.getVideoPresenter().isReceive(userInfo.UserID)) {
                        openVideoBtn.setText(R.string.open_video);
                    } else {
                        openVideoBtn.setText(R.string.close_video);
                    }
                }
            } else {
                if (!videoManagerDialog.getVideoPresenter().isReceive(userInfo.UserID)) {
                    openVideoBtn.setText(R.string.open_video);
                } else {
                    openVideoBtn.setText(R.string.close_video);
                }
            }
        } else {
            if (!videoManagerDialog.getVideoPresenter().isReceive(userInfo.UserID)) {
                openVideoBtn.setText(R.string.open_video);
            } else {
                openVideoBtn.setText(R.string.close_video);
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Every case except leading on LeadingStatus 2 and an unconfirmed kick dismisses the
        // dialog after acting.
        switch (view.getId()) {
            case R.id.speakBtn:
                // UserSpeek 0 or 1 grants speech (flag 1) and sets UserSpeek to 2 locally; any
                // other value revokes (flag 0) and resets it to 0. The list is refreshed after
                // each change.
                if (userInfo.UserSpeek == 0 || userInfo.UserSpeek == 1) {
                    conferenceMng.requestAwardSpeek(userInfo.UserID, (short) 1);
                    userInfo.UserSpeek = 2;
                    videoManagerDialog.notifyDataSetChanged();
                    speakBtn.setText(R.string.speak_cancel);

                    //授权发言时同时广播其视频
                    if (!conferenceMng.hasBroadcastinfo(userInfo.UserID) && ConferenceMng.getInstance().getBroadcastInfo().size() < Constant.VIDEO_BROADCAST_MAX) {
                        LogUtil.debug("userInfo.HasVideo =" + userInfo.HasVideo);
                        if (userInfo.HasVideo == 1) {
                            conferenceMng.requestBroadcastVideo(userInfo.UserID, (short) 1);
                        }
                    }
                } else {
                    conferenceMng.requestAwardSpeek(userInfo.UserID, (short) 0);
                    userInfo.UserSpeek = 0;
                    videoManagerDialog.notifyDataSetChanged();
                    speakBtn.setText(R.string.speak_auth);

                    // Revoking speech also stops the user's broadcast when ConferenceMng still
                    // holds broadcast info for them.
                    if (conferenceMng.hasBroadcastinfo(userInfo.UserID)) {
                        conferenceMng.requestBroadcastVideo(userInfo.UserID, (short) 0);
                    }
                }
                dismiss();
                break;
            case R.id.openVideoBtn:
                // Opening video is delegated to the video manager with UsersDialog's
                // USER_TYPE_OPEN code.
                videoManagerDialog.operation(UsersDialog.USER_TYPE_OPEN, userInfo);
                dismiss();
                break;
            case R.id.leadingBtn:
                // Grants leading only for LeadingStatus 0 or 1; for status 2 the click does
                // nothing and the dialog stays open. When the target is the local user, the button
                // is disabled at once.
                if (userInfo.LeadingStatus == 0 || userInfo.LeadingStatus == 1) {

                    conferenceMng.requestAwardLeading((short) userInfo.UserID, true);
                    if (userInfo.UserID == conferenceMng.getUserId()) {
                        leadingBtn.setEnabled(false);
                    }
                    dismiss();
                } else if (userInfo.LeadingStatus == 2) {

                }
                break;
            case R.id.broadcastVideoBtn:
                videoManagerDialog.operation(UsersDialog.USER_TYPE_BROADCAST, userInfo);
                dismiss();
                break;
            case R.id.managerBtn:
                // UserType 5 sends setTempChairmain false, UserType 0 sends nothing, and any other
                // type sends true; the dialog closes in all three cases.
                if (userInfo.UserType == 0 || userInfo.UserType == 5) {
                    if (userInfo.UserType == 5) {
                        conferenceMng.setTempChairmain(userInfo.UserID, false);//取消管理员
                    }
                } else {
                    conferenceMng.setTempChairmain(userInfo.UserID, true);//设置管理员
                }
                dismiss();

                break;
            case R.id.exitUserBtn:
                // Kicking needs confirmation in an alert whose text includes the user name. The
                // confirm handler skips the local user, and the operation dialog closes only after
                // a kick request is sent; the result code is only logged.
                UIUtil.showAlertDialog(mContext, mContext.getResources().getString(R.string.kick_tip, userInfo.UserName), 0, R.string.kick_remove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userInfo.UserID != conferenceMng.getUserId()) {
                            int result = conferenceMng.kickUser((short) userInfo.UserID, (short) 5, "");
                            LogUtil.debug("劝退结果" + result);
                            dismiss();
                        }
                    }
                });
                break;
        }
    }

}
