package com.welrobex.meeting.view.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.SwitchButton;
import com.rensabex.ConfManagerState;
import com.rensabex.MediaManager;

public class ConfHighDialog extends BaseDialog {
    private final static String TAG = "ConfManagerDialog";
    private RadioGroup videoEffectRg;
    private SwitchButton audioLibBtn;
    private SwitchButton tcpBtn;
    private ConferenceConfig config;
    private SettingMng settingMng;
    MeetActivity meetActivity;

    @SuppressLint("HandlerLeak")
    private Handler mediaManagerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int eventId = msg.getData().getInt("event");
            boolean isUdp;
            if (eventId >= MediaManager.MediaManagerState.values().length) {
                return;
            }

            MediaManager.MediaManagerState state = MediaManager.MediaManagerState.values()[eventId];
            LogUtil.debug("state" + state);

            switch (state) {
                case STATE_MEDIA_CONNECT_STREAMSERVER:
                    // param1为1时使用UDP，TCP开关置为关闭
                    LogUtil.debug("param1=" + msg.getData().getInt("param1"));
                    isUdp = msg.getData().getInt("param1") == 1;
                    tcpBtn.setCheckedImmediatelyNoEvent(isUdp ? false : true);
                    break;
            }
        }
    };

    private Handler confManagerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int eventId = msg.getData().getInt("event");

            if (eventId < ConfManagerState.values().length) {
                ConfManagerState state = ConfManagerState.values()[eventId];
                switch (state) {
                    case STATE_CONF_MODE:// 主席、参会、观众模式发生改变
                    case STATE_CONF_RECVVIDEO:// 主席、参会、观众是否能看到参会视频
                    case STATE_CONF_LOCK:// 会议是否锁定
                    case STATE_USER_TYPE:// 参加会议的用户类型
                    case STATE_CONF_PRIVATEDATA:
                        updateState();
                        break;
                    case STATE_CONF_PWSERROR:
                        // 主席密码错误
                        int error = msg.getData().getInt("param1");
                        if (error == ConferenceMng.RESULT_CHAIRCOUNT_OVERFLOW) {
                            if (UserMng.getInstance().getAdminUserCount() == UserMng
                                    .getInstance().getMaxAdminCount()) {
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
    AppConfig appConfig;

    public ConfHighDialog(MeetActivity context) {
        super(context);
        meetActivity = context;
        config = ConferenceMng.getInstance().getConfig();
        settingMng = SettingMng.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.dialog_conf_high, null);
        setContentView(view);
        initView(view);
        showBack(true);
        initTitle(R.string.conf_manager_high);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VideoMng.getInstance().addHandler(mediaManagerHandler);
        ConferenceMng.getInstance().addHandler(confManagerHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoMng.getInstance().removeHandler(mediaManagerHandler);
        ConferenceMng.getInstance().removeHandler(confManagerHandler);
    }

    @Override
    public void show() {
        super.show();
        updateState();
    }

    private void initView(View view) {
        videoEffectRg = (RadioGroup) view.findViewById(R.id.videoEffectRg);
        videoEffectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int quality = 0;
                switch (checkedId) {
                    case R.id.lowRb:
                        quality = 0;
                        break;
                    case R.id.middleRb:
                        quality = 2;
                        break;
                    case R.id.highRb:
                        quality = 5;
                        break;
                }
                LogUtil.debug("设置码率===========");
                setBitRate(quality);
            }
        });

        audioLibBtn = (SwitchButton) view.findViewById(R.id.audioLibBtn);
        audioLibBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingMng.getInstance().setSwitchAudioLib(isChecked);
            }
        });

        tcpBtn = (SwitchButton) view.findViewById(R.id.tcpBtn);
        tcpBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.debug("char1=" + "1".charAt(0));
                SettingMng.getInstance().disableUdp(isChecked ? '\u0001' : '\u0000');
            }
        });

        appConfig = AppConfig.getInstance();

        if (view.findViewById(R.id.leftBtn) != null) {
            view.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    private void setBitRate(int quality) {
        appConfig.setInt("Quality", quality);
        meetActivity.getVideoPresenter().switchEncode(quality);
    }

    /**
     * 更新UI状态
     */
    void updateState() {
        //更新视频质量
        if (appConfig.isSpeechMode() || !meetActivity.getVideoPresenter().hasVideo()) {
            videoEffectRg.setEnabled(false);
        } else {
            videoEffectRg.setEnabled(true);
            int value = appConfig.getInt("Quality", 2);
            if (value == 0) {
                ((RadioButton) videoEffectRg.getChildAt(0)).setChecked(true);
            } else if (value == 2) {
                ((RadioButton) videoEffectRg.getChildAt(1)).setChecked(true);
            } else if (value == 5) {
                ((RadioButton) videoEffectRg.getChildAt(2)).setChecked(true);
            }
        }
        // The group's own enabled state does not reach its buttons.
        for (int i = 0; i < videoEffectRg.getChildCount(); i++) {
            videoEffectRg.getChildAt(i).setEnabled(videoEffectRg.isEnabled());
        }

        audioLibBtn.setCheckedImmediatelyNoEvent(settingMng.isEnableSwitchAudioLib());
        tcpBtn.setCheckedImmediatelyNoEvent('\u0001' == settingMng.getSendType() ? true : false);
    }

}
