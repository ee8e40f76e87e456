/*
 * Shows the meeting's conference settings as five switches bound to the shared ConferenceConfig
 * from ConferenceMng. Toggling a switch writes the new value straight into that config. Conference
 * events from ConferenceMng arrive through a Handler that is registered only while the dialog is
 * started, and they re-sync the switches from config. Only the chairman can change the switches,
 * and the dialog title changes to match. Users with an account password also get an entry that
 * opens a reused ModifyPasswordDialog.
 */
package com.welrobex.meeting.view.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.SwitchButton;
import com.rensabex.ConfManagerState;

public class ConfSettingDialog extends BaseDialog {

    private static final String TAG = "ConfManagerDialog";

    /**
     * The five switches mirror the conference flags held in config, and all of them share one
     * listener, onCheckedChairmanOperation, which tells them apart by view id.
     */
    private SwitchButton recordBtn;
    private SwitchButton privateChatBtn;
    private SwitchButton publicChatBtn;
    private SwitchButton insertBtn;
    private SwitchButton lockBtn;

    /**
     * Taken once from ConferenceMng in the constructor, so toggles write directly into the shared
     * conference configuration and updateState reads back from that same object.
     */
    private ConferenceConfig config;
    private SettingMng settingMng;
    AppConfig appConfig;
    public ModifyPasswordDialog modifyPasswordDialog;
    /**
     * Decides whether the change-login-password entry appears at all; initView sets it to GONE
     * when this is false.
     */
    public boolean isAccountPassword;

    MeetActivity meetActivity;

    public ConfSettingDialog(MeetActivity context, boolean isAccountPassword) {
        super(context);
        this.meetActivity = context;
        this.isAccountPassword = isAccountPassword;
        config = ConferenceMng.getInstance().getConfig();
        settingMng = SettingMng.getInstance();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.dialog_conf_setting, null);
        setContentView(view);

        initView(view);

        showBack(true);
    }

    /**
     * Registering here and removing in onStop means conference events reach this dialog only while
     * it is started; changes made while it is hidden are picked up by the updateState call in
     * show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConferenceMng.getInstance().addHandler(confManagerHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConferenceMng.getInstance().removeHandler(confManagerHandler);
    }

    /**
     * super.show() runs onCreate on the first display, so the switches exist by the time
     * updateState uses them; calling updateState before super.show() would touch null buttons on
     * the first show.
     */
    @Override
    public void show() {
        super.show();
        updateState();
    }

    private Handler confManagerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The event ordinal comes in the message bundle under "event", and values at or beyond
            // the enum size are dropped instead of indexed.
            int event = msg.getData().getInt("event");
            if (event < ConfManagerState.values().length) {
                ConfManagerState state = ConfManagerState.values()[event];
                switch (state) {
                    // User-type, private-data, lock, receive-video and mode changes all do the
                    // same thing: re-read every flag from config and re-apply the chairman-only
                    // enabling.
                    case STATE_USER_TYPE: {
                        updateState();
                    }
                    break;
                    case STATE_CONF_PRIVATEDATA: {
                        updateState();
                    }
                    break;
                    case STATE_CONF_LOCK: {
                        updateState();
                    }
                    break;
                    case STATE_CONF_RECVVIDEO: {
                        updateState();
                    }
                    break;
                    case STATE_CONF_MODE: {
                        updateState();
                    }
                    break;
                    // param1 carries the result code of a rejected chair password. An overflow
                    // result when the admin count has reached the maximum means there is no room
                    // left. For example, with a maximum of 2 admins and 2 present, the result
                    // shows conf_manager_full; with 1 present, it still shows chair_pwd_wrong.
                    case STATE_CONF_PWSERROR:
                        int error = msg.getData().getInt("param1");
                        if (error == ConferenceMng.RESULT_CHAIRCOUNT_OVERFLOW) {
                            if (UserMng.getInstance().getAdminUserCount() == UserMng.getInstance().getMaxAdminCount()) {
                                UIUtil.showSelfToast(mContext, R.string.conf_manager_full);
                            } else {
                                UIUtil.showSelfToast(mContext, R.string.chair_pwd_wrong);
                            }
                        } else {
                            UIUtil.showSelfToast(mContext, R.string.chair_pwd_wrong);
                        }
                        break;
                }
            }
        }
    };

    private void initView(View view) {
        recordBtn = (SwitchButton) view.findViewById(R.id.recordBtn);
        recordBtn.setOnCheckedChangeListener(onCheckedChairmanOperation);

        privateChatBtn = (SwitchButton) view.findViewById(R.id.privateChatBtn);
        privateChatBtn.setOnCheckedChangeListener(onCheckedChairmanOperation);

        publicChatBtn = (SwitchButton) view.findViewById(R.id.publicChatBtn);
        publicChatBtn.setOnCheckedChangeListener(onCheckedChairmanOperation);

        insertBtn = (SwitchButton) view.findViewById(R.id.insertBtn);
        insertBtn.setOnCheckedChangeListener(onCheckedChairmanOperation);

        lockBtn = (SwitchButton) view.findViewById(R.id.lockBtn);
        lockBtn.setOnCheckedChangeListener(onCheckedChairmanOperation);
        view.findViewById(R.id.tv_Modify_login_password).setOnClickListener(onBtnModifyPassword);
        view.findViewById(R.id.tv_Modify_login_password).setVisibility(isAccountPassword ? View.VISIBLE : View.GONE);
        // The back button is optional in the layout, so it is wired only when it is present;
        // tapping it dismisses the dialog.
        if (view.findViewById(R.id.leftBtn) != null) {
            view.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        appConfig = AppConfig.getInstance();

    }

    /**
     * Each toggle passes its new checked value to the matching config setter at once, with no
     * separate confirm step.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChairmanOperation = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btnFreeConf: { // 无主持人模式

                    config.setFreeMode(isChecked);
                }
                break;
                case R.id.recordBtn: { // 会议录波

                    config.setRecord(isChecked);
                }
                break;
                case R.id.privateChatBtn: { // 私聊

                    config.setPrivateChat(isChecked);
                }
                break;
                case R.id.publicChatBtn: { // 公聊

                    config.setPublicChat(isChecked);
                }
                break;
                case R.id.insertBtn: { // 主席插话

                    config.setInsert(isChecked);
                }
                break;
                case R.id.lockBtn: { // 会议锁定

                    config.setLock(isChecked);
                }
                break;
            }
        }
    };

    /**
     * Copies the five flags from config onto the switches. It then sets the title and enables the
     * switches only for the chairman, so other users see the same values read-only.
     */
    void updateState() {
        insertBtn.setCheckedImmediatelyNoEvent(config.isInsert()); // 设置主席插话
        recordBtn.setCheckedImmediatelyNoEvent(config.isRecord()); // 会议录波
        lockBtn.setCheckedImmediatelyNoEvent(config.isLock()); // 会议锁定
        publicChatBtn.setCheckedImmediatelyNoEvent(config.isPublicChat()); // 公聊
        privateChatBtn.setCheckedImmediatelyNoEvent(config.isPrivateChat()); // 私聊
        if (config.isChairman()) {
            initTitle(R.string.conf_manager_setting);
            insertBtn.setEnabled(true);
            recordBtn.setEnabled(true);
            lockBtn.setEnabled(true);
            publicChatBtn.setEnabled(true);
            privateChatBtn.setEnabled(true);
        } else {
            initTitle(R.string.conf_manager_info);
            insertBtn.setEnabled(false);
            recordBtn.setEnabled(false);
            lockBtn.setEnabled(false);
            publicChatBtn.setEnabled(false);
            privateChatBtn.setEnabled(false);
        }
    }

    /**
     * The password dialog is created on the first tap and reused afterwards; its own show listener
     * clears the fields each time it opens.
     */
    View.OnClickListener onBtnModifyPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_Modify_login_password:
                    if (modifyPasswordDialog == null) {
                        modifyPasswordDialog = new ModifyPasswordDialog
                                (meetActivity);

                    }
                    modifyPasswordDialog.show();
                    break;
            }
        }
    };
}
