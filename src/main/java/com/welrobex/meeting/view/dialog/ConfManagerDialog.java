/*
 * A conference "more" dialog for a meeting screen. It holds switches for speech mode, mic,
 * speaker, camera and follow, and chairman actions: take or give up the chair, dissolve the
 * meeting and toggle online recording. It also links to settings, advanced settings and password
 * dialogs. Each show() calls updateState, which copies switch values from SettingMng and
 * role-dependent visibility from ConferenceConfig. Between onStart and onStop, confManagerHandler
 * is registered with ConferenceMng so conference events can refresh that state or report recording
 * and chair-password results. Fields switching and operationType carry state across asynchronous
 * steps.
 */
package com.welrobex.meeting.view.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.SwitchButton;
import com.rensabex.ConfManagerState;

public class ConfManagerDialog extends BaseDialog {

    private static final String TAG = "ConfManagerDialog";
    private SwitchButton speakModeBtn;
    private SwitchButton micBtn;
    private SwitchButton speakerBtn;
    private SwitchButton followBtn;
    private SwitchButton cameraBtn;
    private View chairManLl;
    private View dissolveLl;
    private View onlieRecordLl;
    private View followLl;
    private View highSettingLl;
    private View  settingLl;
    private TextView authTv;
    private TextView settingTv;
    /**
     * Set to true when a speech-mode tap starts a switch and cleared only in onSwitchFinish. While
     * it is true, further speech-mode taps only show a toast.
     */
    private boolean switching;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. Message
     * 100 is the delayed speech-mode notice posted after a speech-mode tap.
     */
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Reads the speech setting when the message is delivered, not when the tap
                // happened.
                meetActivity.onSpeechChanged(settingMng.isSpeech());
            }
        }
    };
    private TextView onlineRecordTv;
    /**
     * Pending record request: 1 after a start request is accepted, 0 after a stop request is
     * accepted, and -1 when nothing is pending. The record result event uses it to pick the label
     * and toast, then resets it.
     */
    private int operationType = -1;
    /**
     * 状态改变接收器
     */
    private Handler confManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int state = msg.getData().getInt("event");

            // 在线录制结果
            if (state == 35) {
                int result = msg.getData().getInt("param1");
                LogUtil.debug("operationType="+operationType);
                // With operationType still -1, a success result changes neither the label nor
                // shows a toast.
                if (result == 0) {//操作成功
                    if (operationType == 1) {//开启录制
                        onlineRecordTv.setText(R.string.conf_manager_record_stop);
                        UIUtil.showSelfToast(mContext, R.string.record_start);
                    } else if (operationType == 0) {//关闭录制
                        onlineRecordTv.setText(R.string.conf_manager_record_online);
                        UIUtil.showSelfToast(mContext, R.string.record_stop);
                    }
                } else if (result == 1) {//资源不足
                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_server_use_tips);
                } else if (result == 2) {//容量不足
                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_space_tips);
                } else if (result == 3) {//录制服务异常
                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_server_error_tips);
                } else if (result == 4) {//已在录制
                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_server_exist_tips);
                } else {//服务异常
                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_server_ex_tips);
                }
                // Reset so a later result that arrives without a matching request cannot reuse a
                // stale start or stop choice.
                operationType = -1;

            }
            // Event codes at or past the number of ConfManagerState constants are skipped instead
            // of being indexed into values().
            if (state < ConfManagerState.values().length) {
                switch (ConfManagerState.values()[state]) {
                    case STATE_USER_TYPE:
                    case STATE_CONF_PRIVATEDATA:
                    case STATE_CONF_LOCK:
                    case STATE_CONF_RECVVIDEO:
                    case STATE_CONF_MODE:
                        // Any of these five state changes refreshes all switches and the
                        // chairman-only rows.
                        updateState();
                        break;
                    case STATE_CONF_PWSERROR:
                        int error = msg.getData().getInt("param1");
                        // On a chair-count overflow, the "full" toast appears only when the admin
                        // count equals the maximum; any other count, or any other error, shows the
                        // wrong-password toast. The inner break leaves the switch just as the
                        // outer one would.
                        if (error == ConferenceMng.RESULT_CHAIRCOUNT_OVERFLOW) {
                            if (UserMng.getInstance().getAdminUserCount() == UserMng.getInstance().getMaxAdminCount()) {
                                UIUtil.showSelfToast(mContext, R.string.conf_manager_full);
                                break;
                            } else {
                                UIUtil.showSelfToast(mContext, R.string.chair_pwd_wrong);
                            }
                        } else {
                            UIUtil.showSelfToast(mContext, R.string.chair_pwd_wrong);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    MeetActivity meetActivity;
    private SettingMng settingMng;
    private ConferenceConfig config;
    private ConfSettingDialog confSettingDialog;
    private ConfHighDialog confHighDialog;
    AppConfig appConfig;
    /**
     * The conference config is fetched once here, and updateState later reads through this
     * reference.
     */
    public ConfManagerDialog(MeetActivity context, boolean isAccountPassword) {
        super(context);
        this.meetActivity = context;
        this.isAccountPassword = isAccountPassword;
        config = ConferenceMng.getInstance().getConfig();
        settingMng = SettingMng.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(mContext, R.layout.dialog_conf_manager, null);

        setContentView(view);
        initView(view);
        initTitle(R.string.more);


    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.debug( "onStart()======");
        // Adding on start and removing on stop means conference events reach this dialog only
        // between those two calls.
        ConferenceMng.getInstance().addHandler(confManagerHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.debug( "onStop()======");
        ConferenceMng.getInstance().removeHandler(confManagerHandler);
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, and onCreate is where initView finds the
        // views. updateState must come after it, or it would touch fields that are still null.
        updateState();
    }



    /**
     * Ends the busy period opened by a speech-mode tap: it clears the guard and hides the progress
     * indicator that the tap showed.
     */
    public void onSwitchFinish(int switchType) {
        switching = false;
        meetActivity.dismissProgress();
    }



    private void initView(View view) {
        speakModeBtn = (SwitchButton) view.findViewById(R.id.speakModeBtn);
        speakModeBtn.setOnlyClick(true);
        speakModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switching) {
                    UIUtil.showSelfToast(mContext, R.string.swiching_tips);
                } else {
                    meetActivity.showProgress(mContext.getResources().getString(R.string.swiching_tips));
                    switching = true;
                    // Flips the stored speech mode and mirrors it onto the button through the
                    // NoEvent setter. Video is then enabled or disabled to match: turning speech
                    // on stops video, and turning it off restarts video only if the camera setting
                    // is on.
                    settingMng.setSpeech(!settingMng.isSpeech());
                    speakModeBtn.setCheckedImmediatelyNoEvent(settingMng.isSpeech());
                    enableVideo(settingMng.isSpeech()? false : true);
                    // Clearing any queued message 100 before posting leaves at most one delayed
                    // speech notice pending.
                    mHandler.removeMessages(100);
                    mHandler.sendEmptyMessageDelayed(100, 500);
                }
            }
        });
        speakModeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingMng.setSpeech(isChecked);
                meetActivity.onSpeechChanged(isChecked);
            }
        });
        micBtn = (SwitchButton) view.findViewById(R.id.micBtn);
        micBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the mic state to audio, saves it, and then refreshes the activity's
                // speak button so it matches.
                AudioMng.getInstance().enableMic(isChecked);
                settingMng.setMic(isChecked);
                meetActivity.speakBtn.updateMicStatus();
            }
        });
        speakerBtn = (SwitchButton) view.findViewById(R.id.speakerBtn);
        speakerBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AudioMng.getInstance().enableSpeaker(isChecked);
                settingMng.setSpeaker(isChecked);
                // The activity's mute-speaker checkbox holds the inverse of this switch, so
                // speaker on unchecks mute.
                meetActivity.cbMuteSpk.setChecked(!isChecked);
            }
        });
        cameraBtn = (SwitchButton) view.findViewById(R.id.cameraBtn);
        cameraBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Saves the camera setting, starts or stops capture, then reports device info
                // through enableVideo. If the camera is switched on while speech mode is on,
                // enableVideo(true) reports nothing.
                settingMng.setCamera(isChecked);

                VideoMng.getInstance().enableVideo(isChecked);
                enableVideo(isChecked);

            }
        });
        chairManLl = view.findViewById(R.id.chairManLl);
        chairManLl.setOnClickListener(onChairmanClickListener);

        followBtn = (SwitchButton) view.findViewById(R.id.followBtn);
        followBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state before the change is kept so the two chairman blocks below can tell an
                // on-to-off change from an off-to-on change.
                boolean old = SettingMng.getInstance().isFollow();
                SettingMng.getInstance().setFollow(isChecked);
                // When a chairman turns follow off, display mode 2 is set in the video tab and 4
                // in the data tab. Any other tab mode keeps the current display mode.
                if (ConferenceMng.getInstance().getConfig().isChairman()){
                    if (old && !SettingMng.getInstance().isFollow()){
                        if (MeetActivity.tabMode == Constant.TAB_MODE_VIDEO){
                            LayoutMng.getInstance().setDisplayWinMode(2);
                        } else if (MeetActivity.tabMode == Constant.TAB_MODE_DATA){
                            LayoutMng.getInstance().setDisplayWinMode(4);
                        }
                    }
                }
                // Runs after setFollow and before the follow-on handling, so the tab status
                // already reflects the new follow value.
                meetActivity.updateTabStatus();

                if (ConferenceMng.getInstance().getConfig().isChairman()){
                    // When a chairman turns follow on, the view is switched from the current
                    // layout. For example, if bDisplayMode is 4, the data view is switched in; if
                    // it is 2, the video view is switched in. The video fragment is then refreshed
                    // with 1.
                    if (!old && SettingMng.getInstance().isFollow()){
                        if (LayoutMng.getInstance().getWinLayout().bDisplayMode != 2){
                            meetActivity.SwitchDataView(false, 2);}
                        else {
                            meetActivity.SwitchVideoView(false, 2);
                        }
                        meetActivity.videoFragment.updateVideo(1);
                    }
                }

            }
        });




        dissolveLl = view.findViewById(R.id.dissolveLl);
        // This uses the dialog's own findViewById, which works because onCreate called
        // setContentView before initView.
        onlineRecordTv = (TextView) findViewById(R.id.onlineRecordTv);
        onlieRecordLl = view.findViewById(R.id.onlieRecordLl);
        dissolveLl.setOnClickListener(onChairmanClickListener);
        onlieRecordLl.setOnClickListener(onChairmanClickListener);
        followLl = view.findViewById(R.id.followLl);
        followLl = view.findViewById(R.id.followLl);
        highSettingLl = view.findViewById(R.id.highSettingLl);
        highSettingLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The advanced dialog is created once and reused; the isShow check stops a second
                // tap from showing it again while it is open.
                if (confHighDialog == null) {
                    confHighDialog = new ConfHighDialog(meetActivity);
                }
                if (!confHighDialog.isShow()){
                    confHighDialog.show();
                }
            }
        });
        settingLl = view.findViewById(R.id.settingLl);
        settingLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confSettingDialog == null) {
                    // The settings dialog is created once with the isAccountPassword value at that
                    // moment. Later changes to the field do not reach the instance that was
                    // already built.
                    confSettingDialog = new ConfSettingDialog(meetActivity, isAccountPassword);
                }
                if (!confSettingDialog.isShow()){

                confSettingDialog.show();
}
            }
        });
        followLl = view.findViewById(R.id.followLl);
        authTv=(TextView) view.findViewById(R.id.authTv);
        settingTv=(TextView) view.findViewById(R.id.settingTv);
        view.findViewById(R.id.tv_Modify_login_password).setOnClickListener(onBtnModifyPassword);
        // The modify-password entry is visible only for account-password logins and is hidden with
        // GONE otherwise.
        view.findViewById(R.id.tv_Modify_login_password).setVisibility(isAccountPassword ? View.VISIBLE : View.GONE);

        // Sets the initial record label from the current status; updateState repeats this on every
        // show.
        boolean isConfEnableRecord = ConferenceMng.getInstance().getConfOnlineRecordStatus();
        if (isConfEnableRecord) {
            onlineRecordTv.setText(R.string.conf_manager_record_stop);
        } else {
            onlineRecordTv.setText(R.string.conf_manager_record_online);
        }
        appConfig=AppConfig.getInstance();
    }

    /**
     * For enable=true, device info is reported only when speech mode is off and the camera setting
     * is on. For example, with speech off and camera off, nothing is sent. For enable=false, the
     * video-off info is always sent.
     */
    private void enableVideo(boolean enable){
        if (enable) {
            if (!settingMng.isSpeech()&& settingMng.isCamera()) {

                ConferenceMng.getInstance().updateDeviceInfo(true, true, 1, 1, 1, 1);
            }
        } else {
            ConferenceMng.getInstance().updateDeviceInfo(true, false, 0, 0, 1, 1);
        }
    }

    /**
     * Switch values are set through the NoEvent setter so that syncing them does not re-run their
     * change listeners and apply the settings a second time.
     */
    void updateState() {
        followBtn.setCheckedImmediatelyNoEvent(settingMng.isFollow());
        speakModeBtn.setCheckedImmediatelyNoEvent(settingMng.isSpeech());
        speakerBtn.setCheckedImmediatelyNoEvent(SettingMng.getInstance().isSpeaker());
        micBtn.setCheckedImmediatelyNoEvent(SettingMng.getInstance().isMic());
        cameraBtn.setCheckedImmediatelyNoEvent(SettingMng.getInstance().isCamera());
        if (config.isChairman()) {//主持人
            // A chairman who is currently leading gets the follow row hidden and its switch
            // disabled; other chairmen can use it.
            if (config.isLeading()) {
                followLl.setVisibility(View.GONE);
                followBtn.setEnabled(false);
            } else {
                followBtn.setEnabled(true);
                followLl.setVisibility(View.VISIBLE);
            }
            dissolveLl.setVisibility(View.VISIBLE);
            // The record row is visible only when the record right is 0 and the license's auto
            // server record flag is not 1. For example, right 0 with auto 1 hides it, and any
            // nonzero right also hides it.
            byte right = ConferenceMng.getInstance().getConfOnlineRecordRight();
            if (right == 0) {
                if(ConferenceMng.getInstance().getConfig().getConferenceLicense().mAutoServerRecord==1){
                    onlieRecordLl.setVisibility(View.GONE);
                }
                else {
                    onlieRecordLl.setVisibility(View.VISIBLE);
                }
            } else {
                onlieRecordLl.setVisibility(View.GONE);
            }
            settingTv.setText(R.string.conf_manager_setting);
            authTv.setText(R.string.conf_manager_auth_off);

        } else {
            followBtn.setEnabled(false);
            dissolveLl.setVisibility(View.GONE);
            followLl.setVisibility(View.GONE);
            onlieRecordLl.setVisibility(View.GONE);
            settingTv.setText(R.string.conf_manager_info);
            authTv.setText(R.string.conf_manager_chair_man);
        }
        boolean isConfEnableRecord = ConferenceMng.getInstance().getConfOnlineRecordStatus();
        if (isConfEnableRecord) {
            onlineRecordTv.setText(R.string.conf_manager_record_stop);
        } else {
            onlineRecordTv.setText(R.string.conf_manager_record_online);
        }

    }

    /**
     * One listener serves the chair, dissolve and record rows, and it picks the action by the
     * clicked view's id.
     */
    View.OnClickListener onChairmanClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chairManLl: {
                    // A chairman first confirms and then gives up the chair. Anyone else enters
                    // the chair password; a wrong password comes back later as STATE_CONF_PWSERROR
                    // in confManagerHandler.
                    if (config.isChairman()) {
                        UIUtil.showAlertDialog(mContext, R.string.conf_manager_chairman_tip, 0, R.string.conf_manager_give_up, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConferenceMng.getInstance().requestAbandonChair();
                            }
                        });
                    } else {
                        final ConfPasswordDialog dialog = new ConfPasswordDialog(mContext);
                        dialog.setCancelable(false);
                        dialog.setTitleText(R.string.chair_pwd_title);
                        dialog.setCallback(new ConfPasswordDialog.DialogCallback() {
                            @Override
                            public void submit() {
                                // Empty input only shows a toast, and because the password dialog
                                // stays showing, its submit button stays clickable for a retry.
                                if (dialog.getInputText().length() == 0) {
                                    UIUtil.showSelfToast(mContext, R.string.chair_pwd_empty);
                                } else {
                                    ConferenceMng.getInstance().requestObtainChair(dialog.getInputText());
                                    dialog.dismiss();
                                }
                            }

                            // Cancel does nothing here, and the password dialog dismisses itself
                            // after calling it.
                            @Override
                            public void cancel() {

                            }

                        });
                        dialog.show();
                    }
                }
                break;
                case R.id.dissolveLl: {
                    UIUtil.showAlertDialog(mContext, R.string.conf_manager_dissolve_tip, 0, R.string.conf_manager_disolve_, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The meeting is dissolved first, and then the activity's presenter
                            // exits.
                            ConferenceMng.getInstance().dismissConf();
                            meetActivity.getMeetPresenter().exit(true);
                        }
                    });
                }
                break;
                case R.id.onlieRecordLl: {
                    // The record status at tap time decides whether the stop or the start
                    // confirmation is offered.
                    boolean isConfEnableRecord = ConferenceMng.getInstance().getConfOnlineRecordStatus();
                    if (isConfEnableRecord) {
                        UIUtil.showAlertDialog(mContext, R.string.conf_manager_record_stop_tips, 0, R.string.conf_manager_record_online_stop, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean success = ConferenceMng.getInstance().requestRecord(false);
                                if (success) {
                                    // On stop, the toast is shown as soon as the request is
                                    // accepted, and the result event shows its own toast when it
                                    // arrives.
                                    operationType = 0;
                                    UIUtil.showSelfToast(mContext, R.string.record_stop);
                                } else {
                                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_stop_failure);
                                }
                            }
                        });
                    } else {
                        UIUtil.showAlertDialog(mContext, R.string.conf_manager_record_tips, 0, R.string.conf_manager_record_start, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean success = ConferenceMng.getInstance().requestRecord(true);
                                if (success) {
                                    // On start, the label change and toast wait for the record
                                    // result event; here only operationType is set.
                                    operationType = 1;
                                } else {
                                    UIUtil.showSelfToast(mContext, R.string.conf_manager_record_failure);
                                }
                            }
                        });
                    }
                }
                break;
                default:
                    break;
            }

        }
    };
    /**
     * Set in the constructor and read when initView builds the password row and when the settings
     * dialog is first created.
     */
    public boolean isAccountPassword;
    public ModifyPasswordDialog modifyPasswordDialog;
    /**
     * The password dialog is created on the first tap and reused, and each tap shows it again.
     */
    View.OnClickListener onBtnModifyPassword = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_Modify_login_password:
                    if (modifyPasswordDialog == null) {
                        modifyPasswordDialog = new ModifyPasswordDialog(meetActivity);
                    }
                    modifyPasswordDialog.show();
                    break;

            }
        }
    };
}
