/*
 * Runs the in-conference screen. It logs into the meeting through MeetPresenter and hosts a video
 * fragment and a data (document) fragment in one container. It switches between the two from the
 * tab check boxes or from layout changes pushed back through the MeetContract.View callbacks.
 * onCreate calls initView, which ends in initData, so the fragments, their presenters, the
 * receiver and containerInfo exist before login starts; only a successful onLoginResult runs init,
 * which logs the fragment presenters in and creates the share dialog. The display mode lives in
 * the static tabMode, the full-screen flag in mIsFullScreen (copied into videoFragment on each
 * change), and LayoutMng keeps the shared window layout. One main-thread Handler drives timed UI
 * work: hiding the bars after ten minutes, toggling them after a single tap, and re-enabling the
 * camera switch button.
 */
package com.welrobex.meeting.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralritia.DocDataMng;
import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.Constant;
import com.welrobex.meeting.LayoutUtil;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.ActivityUtil;
import com.welrobex.meeting.common.I18NUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.entity.StatusInfo;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.ContainerInfo;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.ui.data.DataFragment;
import com.welrobex.meeting.ui.data.DataPresenter;
import com.welrobex.meeting.ui.video.VideoContract;
import com.welrobex.meeting.ui.video.VideoFragment;
import com.welrobex.meeting.ui.video.VideoPresenter;
import com.welrobex.meeting.view.AutoScrollTextView;
import com.welrobex.meeting.view.CircleView;
import com.welrobex.meeting.view.SpeakWidgetView;
import com.welrobex.meeting.view.dialog.ChatDialog;
import com.welrobex.meeting.view.dialog.ConfManagerDialog;
import com.welrobex.meeting.view.dialog.SelectDocDirDialog;
import com.welrobex.meeting.view.dialog.ShareDialog;
import com.welrobex.meeting.view.dialog.VideoManagerDialog;
import com.welrobex.meeting.view.shadow.ShadowProperty;
import com.welrobex.meeting.view.shadow.ShadowViewDrawable;
import com.rensabex.ConferenceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the view side of MeetContract; the presenter is built here in onCreate rather than
 * handed in through setPresenter.
 */
@SuppressLint("DefaultLocale")
public class MeetActivity extends BaseActivity implements MeetContract.View {

    /**
     * Created in onCreate only after initView has run, so it is still null during initView and
     * initData.
     */
    private MeetPresenter meetPresenter;
    /**
     * Actions of the two push-to-talk broadcasts that pttReceiver handles.
     */
    public static final String MEDIA_PTT_DOWN = "com.chivin.action.MEDIA_PTT_DOWN";
    public static final String MEDIA_PTT_UP = "com.chivin.action.MEDIA_PTT_UP";
    /**
     * Static, so the last chosen mode (video or data) is shared by every instance and outlives a
     * recreated activity; SwitchVideoView and SwitchDataView are its only writers here.
     */
    public static int tabMode = Constant.TAB_MODE_VIDEO;

    public View container;
    public View toolBar, statusBarLl;
    public TextView timeTv, fullScreeTipTv;
    public ImageView lockIv;
    public TextView nameTv;
    private AutoScrollTextView autoTxt;
    public View tabLl;
    public ImageView scaleIv;

    private Button btnSwitchVideo, btnPeople, btnOpenDoc;
    public CheckBox cbBarVideo, cbBarData, cbMuteSpk;
    public Button cbBarText, cbBarSet;

    public VideoFragment videoFragment;
    private VideoManagerDialog videoManagerDialog;
    private VideoContract.Presenter videoPresenter;

    public DataFragment dataFragment;
    private DataContract.Presenter dataPresenter;

    public SpeakWidgetView speakBtn;
    private CircleView circleView;

    ChatDialog chatDialg;
    public ConfManagerDialog confManagerDialog;
    public SelectDocDirDialog selectDocDialog;
    private ShareDialog shareDialog;

    /**
     * Maps push-to-talk onto the speak widget: a press (MEDIA_PTT_DOWN) calls handleInsert(0), a
     * release (MEDIA_PTT_UP) handleInsert(1). Registered in initData and unregistered in
     * onDestroy; an empty or other action, or a missing widget, is ignored.
     */
    private BroadcastReceiver pttReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtil.debug("getAction ==" + intent.getAction());
            String action = intent.getAction();
            if (!StringUtil.isEmpty(action) && speakBtn != null) {
                if (MEDIA_PTT_DOWN.equals(action)) {// 申请发言
                    speakBtn.handleInsert(0);
                } else if (MEDIA_PTT_UP.equals(action)) {
                    speakBtn.handleInsert(1);
                }
            }
        }
    };

    /**
     * Created in initData and refreshed with the display size by each getContainerInfo call; the
     * same object is returned every time.
     */
    public ContainerInfo containerInfo;

    private LayoutUtil layoutUtil;// 布置管理
    /**
     * Copied into videoFragment.mIsFullScreen on every change so both agree; within this class
     * only fullScreenDouble sets it and the fullScreenHide variants clear it.
     */
    public boolean mIsFullScreen = false;// 是否是全屏
    public boolean isDouble = false;

    /**
     * Message codes for mHandler; they must differ from each other, since handleMessage dispatches
     * on what alone and removeMessages clears by code.
     */
    private static final int FADE_OUT = 9999;// 隐藏子控件
    private static final int CLICK_DOUBLE = 8888;// 双击
    private static final int SHOW_TAB_TOOL = 9998;// 显示
    /**
     * Delay before the bars hide by themselves: 600 * 1000 = 600000 ms, ten minutes.
     */
    private static final int OVERLAY_TIMEOUT = 600 * 1000;
    private TranslateAnimation mToolShowAction, mToolHiddenAction, mTabShowAction, mTabHiddenAction;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            if (msg.what == FADE_OUT) {
                hideToolBar();
            } else if (msg.what == SHOW_TAB_TOOL) {
                // 单击显示上下栏
                barTool(true);
            } else if (msg.what == CLICK_DOUBLE) {
                // 开启切换按钮
                btnSwitchVideo.setEnabled(true);
            }
        }
    };

    /**
     * Read from the launching intent; it may stay null, in which case the name label keeps its
     * layout text and login is still called with null.
     */
    private ConferenceInfo confInfo;
    /**
     * Set only after a successful login; updateLayout ignores layout pushes until then.
     */
    private boolean isLogin;
    public boolean isAccountPassword;
    /**
     * Taken from the intent; while true, a user-exists or conference-info failure sends login
     * again instead of showing an error. Cleared on success, on back during the retry and in
     * onDestroy.
     */
    public boolean reConnect;// 断线重连

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system recreated the activity. This is only logged, and
        // login still runs below. The old fragments are not restored, as initData adds new ones.
        if (savedInstanceState != null) {
            LogUtil.debug("会议界面销毁=========");
        }
        // Null replaces the saved bundle so the support FragmentActivity restores no saved
        // fragments; initData adds new ones under the same tags, and the presenter still receives
        // the real bundle below.
        super.onCreate(null);
        // requestFeature must run before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meet);
        initView();
        meetPresenter = new MeetPresenter(this);
        if (getIntent() != null) {
            isAccountPassword = getIntent().getBooleanExtra("isAccountPassword", false);
            reConnect = getIntent().getBooleanExtra("reConnect", false);
            confInfo = (ConferenceInfo) getIntent().getSerializableExtra("confInfo");
        }
        if (confInfo != null) {
            nameTv.setText(confInfo.ConfName);
        }
        // The presenter sees the bundle before login starts; the login result returns through
        // onLoginResult.
        meetPresenter.onCreate(savedInstanceState);
        meetPresenter.login(confInfo);
    }

    @Override
    public void onLoginResult(int iErrorCode) {
        // Zero is success. reConnect is cleared so a later user-exists failure shows an error
        // instead of retrying, and init relies on the fragments and presenters initData already
        // built.
        if (iErrorCode == 0) {
            reConnect = false;
            init();
            shareDialog = new ShareDialog(this);
            isLogin = true;
        } else {
            String errorMsg = "";
            // A kick message is formatted with the remaining kick time taken from ConferenceMng.
            if (iErrorCode == ConferenceMng.RESULT_KICKED) {
                int kickLeftTime = ConferenceMng.getInstance().getKickLeftTime();
                errorMsg = getResources().getString(R.string.kick_tips, kickLeftTime);
            } else if (iErrorCode == ConferenceMng.RESULT_USEREXISTED || iErrorCode == ConferenceMng.RESULT_GETCONFINFO_FAILED) {
                // While reconnecting, these two failures are retried: login is sent again and the
                // loading text switches to the reconnect tip. Each further failure of the same
                // kind retries again, so the loop ends only on success, on another error, or on
                // the back key, which clears reConnect and exits. The return skips the error
                // dialog.
                if (reConnect && confInfo != null) {
                    meetPresenter.login(confInfo);
                    if (loadingMsgTv != null) {
                        loadingMsgTv.setText(R.string.re_connect_tips);
                        // Sets the key listener of the inherited loading dialog again on each
                        // retry; only the back key is consumed.
                        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    reConnect = false;
                                    meetPresenter.exit(true);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                    return;
                } else {
                    errorMsg = ConferenceMng.GetErrorDesc(iErrorCode, this);
                }
            } else {
                errorMsg = ConferenceMng.GetErrorDesc(iErrorCode, this);
            }
            // Every other failure ends in a modal error whose button leaves the conference through
            // the presenter.
            showModelError(errorMsg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    meetPresenter.exit(true);
                }
            });
        }
    }

    @Override
    public void handleServerDisconnect() {
        // The launching activity receives RESULT_OK for a server disconnect before this one
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    protected void onResume() {
        // The presenter is told before the base class on resume and pause, and after it on start
        // and stop.
        meetPresenter.onResume();
        super.onResume();
    }

    protected void onPause() {
        meetPresenter.onPause();
        super.onPause();
    }

    protected void onStart() {
        super.onStart();
        meetPresenter.onStart();
    }

    protected void onStop() {
        super.onStop();
        meetPresenter.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        reConnect = false;
        videoManagerDialog = null;
        chatDialg = null;
        confManagerDialog = null;
        meetPresenter.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the exception is swallowed so the teardown finishes.
        try {
            unregisterReceiver(pttReceiver);
        } catch (Exception e) {
        }
        // Null removes every pending FADE_OUT, SHOW_TAB_TOOL and CLICK_DOUBLE message, so none
        // reaches the views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    public MeetContract.Presenter getMeetPresenter() {
        return meetPresenter;
    }

    /**
     * Receives only touches no child view consumed. Outside mark mode it always returns false; in
     * mark mode the base handler's result is returned.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // 标注模式下
        if (dataPresenter.getDocViewMng().isMark()) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // doubleClickTime takes the release time and reports whether this tap falls in
                    // the double-click window of the previous one. A single tap queues
                    // SHOW_TAB_TOOL for MAX_TIME_SPACE + 100 ms later, so it fires only after a
                    // second tap could have come; removeMsgForHandler cancels it.
                    boolean isDouble = layoutUtil.doubleClickTime(System.currentTimeMillis());
                    if (!isDouble) {
                        LogUtil.debug("显示==========");
                        // 等双击判定时间过后再显示
                        mHandler.sendEmptyMessageDelayed(SHOW_TAB_TOOL, layoutUtil.MAX_TIME_SPACE + 100);
                    }
                    // Outside full screen nothing else happens. In full screen a double tap leaves
                    // it only for the leader (fullScreenHide, synced via syncLayoutFull) or the
                    // chairman (fullScreenHideAdmin, synced via syncLayoutFullAdmin); a user who
                    // is both takes the leader path.
                    if (!mIsFullScreen) {
                        return false;
                    } else {
                        // 当前是全屏并且是双击
                        if (isDouble && (ConferenceMng.getInstance().getConfig().isLeading() || ConferenceMng
                                .getInstance().getConfig().isChairman())) {
                            if (ConferenceMng.getInstance().getConfig().isLeading()) {
                                fullScreenHide();
                            } else {
                                fullScreenHideAdmin();
                            }
                        }
                        return false;
                    }
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    return false;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key opens the exit dialog, so holding the key does
        // not stack dialogs; repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showFragment(boolean isVideo) {
        // isDestory comes from the base class; a switch after destruction is skipped. Only the
        // data fragment is shown or hidden: the video fragment stays attached, and for the video
        // side it is re-laid out with the normal layout.
        if (!isDestory) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (isVideo) {
                // 显示视频，隐藏数据
                ft.hide(dataFragment);
                videoFragment.updateV(Constant.VIDEO_LAYOUT_TYPE_NORMAL);
            } else {
                // 显示数据
                ft.show(dataFragment);
            }
            // commitAllowingStateLoss lets a switch that arrives after onSaveInstanceState go
            // through instead of throwing IllegalStateException.
            ft.commitAllowingStateLoss();
        }
    }

    public int getTabMode() {
        return tabMode;
    }

    public VideoContract.Presenter getVideoPresenter() {
        return videoPresenter;
    }

    public DataContract.Presenter getDataPresenter() {
        return dataPresenter;
    }

    /**
     * Binds views and listeners, prepares the bar animations, starts the auto-hide timer, turns
     * window full screen off and calls initData last.
     */
    private void initView() {
        container = findViewById(R.id.container);
        autoTxt = findViewById(R.id.autoTxt);
        tabLl = findViewById(R.id.tabLl);
        scaleIv = findViewById(R.id.scaleIv);
        scaleIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the video fragment's static scaleType is the scale layout,
                // returning it to the one-video layout; in any other layout the tap is ignored.
                if (videoFragment != null && VideoFragment.scaleType == Constant.VIDEO_LAYOUT_TYPE_SCALE) {
                    videoFragment.updateV(Constant.VIDEO_LAYOUT_TYPE_ONE);
                }
            }
        });
        toolBar = findViewById(R.id.toolBar);
        statusBarLl = findViewById(R.id.statusBarLl);
        nameTv = findViewById(R.id.nameTv);
        fullScreeTipTv = findViewById(R.id.fullScreeTipTv);
        timeTv = findViewById(R.id.timeTv);
        lockIv = findViewById(R.id.lockIv);

        btnPeople = findViewById(R.id.btnPeople);
        btnPeople.setOnClickListener(onBtnOpenVideo);

        btnOpenDoc = findViewById(R.id.btnOpenDoc);
        btnOpenDoc.setOnClickListener(onBtnOpenDoc);

        btnSwitchVideo = findViewById(R.id.btnSwitchCamera);
        btnSwitchVideo.setOnClickListener(onBtnSwitchCamera);
        speakBtn = findViewById(R.id.speakBtn);
        circleView = findViewById(R.id.circleView);
        speakBtn.setCircleView(circleView);
        // The listener is attached before the initial state is set, and setChecked fires it only
        // on a change. With the speaker setting off the box becomes checked and the listener mutes
        // and sets the mute background; with it on the box stays unchecked and the layout's
        // background stays.
        cbMuteSpk = findViewById(R.id.cbMuteSpk);
        cbMuteSpk.setOnCheckedChangeListener(onBtnMuteSpk);
        cbMuteSpk.setChecked(!SettingMng.getInstance().isSpeaker());

        cbBarVideo = findViewById(R.id.cbBarVideo);
        cbBarVideo.setOnClickListener(onBtnBarVideoClick);

        cbBarData = findViewById(R.id.cbBarData);
        cbBarData.setOnClickListener(onBtnBarDataClick);

        cbBarText = findViewById(R.id.cbBarText);
        cbBarText.setOnClickListener(onBtnBarChatClick);

        // Built here, unlike the video, conference and share dialogs, so handleStateChat can pass
        // messages to it at any time.
        chatDialg = new ChatDialog(this);

        cbBarSet = findViewById(R.id.cbBarSet);
        cbBarSet.setOnClickListener(onBtnBarSetClick);

        // 设置table阴影
        ShadowProperty sp = new ShadowProperty().setShadowColor(0xBFFFFFFF).setShadowDy(UIUtil.dip2px(this, 2))
                .setLeftOffset(UIUtil.dip2px(this, 9)).setShadowRadius(UIUtil.dip2px(this, 3)).setShadowSide(1);
        ShadowViewDrawable sd = new ShadowViewDrawable(sp, 0x00000000, 0x00000000, 0x00000000);
        ViewCompat.setBackground(tabLl, sd);
        ViewCompat.setLayerType(tabLl, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        // Each animation moves its view by one full own size over the animation_duration resource:
        // the toolbar shows by sliding from -1 (one height above) to 0 and hides from 0 to -1; the
        // tab bar shows from +1 (one width to the right) to 0 and hides from 0 to +1.
        mToolShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mToolShowAction.setDuration(getResources().getInteger(R.integer.animation_duration));

        mToolHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mToolHiddenAction.setDuration(getResources().getInteger(R.integer.animation_duration));

        mTabShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTabShowAction.setDuration(getResources().getInteger(R.integer.animation_duration));

        mTabHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mTabHiddenAction.setDuration(getResources().getInteger(R.integer.animation_duration));

        Button leftBtn = findViewById(R.id.btnLeft);
        leftBtn.setOnClickListener(onBtnLeftClick);
        // updateToolBar reads cbBarData, so it runs after the tab boxes are bound.
        updateToolBar();
        layoutUtil = new LayoutUtil();

        // Clearing first leaves a single FADE_OUT pending; the bars hide 600000 ms from now unless
        // barTool restarts the timer.
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
        full(false);
        // Must stay last: it builds the fragments, presenters and containerInfo that init and the
        // callbacks use.
        initData();
    }

    private void initData() {
        // 注册对讲方按钮
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MEDIA_PTT_DOWN);
        intentFilter.addAction(MEDIA_PTT_UP);
        // Registered for both push-to-talk actions; onDestroy unregisters it.
        registerReceiver(pttReceiver, intentFilter);
        videoFragment = VideoFragment.newInstance();
        videoPresenter = new VideoPresenter(this, videoFragment);
        dataFragment = DataFragment.newInstance();
        dataPresenter = new DataPresenter(this, dataFragment);
        containerInfo = new ContainerInfo();
        // The lookup result is only logged; new fragments are always created, and the null bundle
        // passed to super keeps old ones from being restored beside them.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getSimpleName());

        LogUtil.debug("fragment ===" + fragment);

        // Both fragments share dataContentFl and are tagged with their class names; the data
        // fragment is added first.
        ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), dataFragment, R.id.dataContentFl,
                                           DataFragment.class.getSimpleName());
        ActivityUtil.addFragmentToActivity(getSupportFragmentManager(), videoFragment, R.id.dataContentFl,
                                           VideoFragment.class.getSimpleName());
    }

    /**
     * Runs only after a successful login. Saved mic and speaker settings are applied, the chairman
     * flag is copied into the config before updateTabStatus reads it, and the fragments read their
     * extras before their presenters log in.
     */
    private void init() {
        LogUtil.debug("登录会议室成功==============");
        AudioMng.getInstance().enableMic(SettingMng.getInstance().isMic());
        AudioMng.getInstance().enableSpeaker(SettingMng.getInstance().isSpeaker());
        speakBtn.setInsert(ConferenceMng.getInstance().getConfig().isInsert());
        ConferenceMng.getInstance().getConfig().setChairman(ConferenceMng.getInstance().isChair());
        updateTabStatus();
        videoFragment.initExtras();
        dataFragment.initExtras();
        videoPresenter.login();
        dataPresenter.login();
    }

    /**
     * Cancels the single-tap toggle queued by onTouchEvent, so the bars do not flip after the
     * double-tap delay.
     */
    public void removeMsgForHandler() {
        LogUtil.debug("取消显示==========");
        mHandler.removeMessages(SHOW_TAB_TOOL);
    }

    @Override
    public void updateScrollText(String text) {
        // Null or empty text stops and hides the ticker. Other text restarts it only when it
        // differs from the text shown, so the same text again does not reset the scroll; the speed
        // is fixed at 2.5.
        if (text == null || text.length() == 0) {
            // 结束滚动
            autoTxt.stopScroll();
            autoTxt.setVisibility(View.INVISIBLE);
        } else {
            if (autoTxt.getText().toString().compareTo(text) != 0) {
                autoTxt.setVisibility(View.VISIBLE);
                autoTxt.setText(text);
                autoTxt.setSpeed(2.5f);
                autoTxt.bringToFront();
                autoTxt.startScroll();
            }
        }
    }

    @Override
    public void updateConferenceInfo(String text) {
    }

    @Override
    public void updateStatusInfo(StatusInfo info) {
        // A null info changes nothing; an empty time or name keeps the previous label, and a time
        // is shown inside full-width brackets.
        if (info != null) {
            if (info.isLock()) {
                lockIv.setVisibility(View.VISIBLE);
            } else {
                lockIv.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(info.getConfTime())) {
                timeTv.setText("（" + info.getConfTime() + "）");
            }
            if (!StringUtil.isEmpty(info.getConfName())) {
                nameTv.setText(info.getConfName());
            }
        }
    }

    /**
     * 同步发言状态
     */
    @Override
    public void updateSpeakStatus(int wUserID, int bSpeekStatus, int bOldSpeekStatus) {
        // For this user's own status, a drop to 0 toasts differently depending on whether the old
        // status was 1; status 1 gets no toast, and the widget receives the new status in every
        // case.
        if (wUserID == ConferenceMng.getInstance().getUserId()) {
            if (bSpeekStatus == 0) {
                if (bOldSpeekStatus == 1) {
                    // 取消申请
                    UIUtil.showSelfToast(this, R.string.speak_ing_no);
                } else {
                    // 结束发言
                    UIUtil.showSelfToast(this, R.string.speak_no);
                }
            } else if (bSpeekStatus == 1) {
                // 申请发言
            } else if (bSpeekStatus == 2) {
                // 允许发言
                UIUtil.showSelfToast(this, R.string.speak_yes);
            }
            speakBtn.setSpeak(bSpeekStatus);
        }

        // isShow records whether the video manager dialog is open; an open dialog is refreshed
        // instead of badging the attendee button.
        boolean isShow = false;
        if (videoManagerDialog != null && videoManagerDialog.isShowing()) {
            isShow = true;
        }

        if (videoManagerDialog != null && videoManagerDialog.isShowing()) {
            videoManagerDialog.notifyDataChange();
        }

        // Only the chairman tracks pending requests. A user entering 1 is queued while the dialog
        // is closed, and a user going from 1 to 0 or 2 is removed. remove gets an Integer, so it
        // removes by value: for user 5 it drops the entry 5, not index 5.
        if (ConferenceMng.getInstance().getConfig().isChairman()) {
            if (bSpeekStatus == 1) {
                LogUtil.debug("申请发言=" + wUserID);
                if (!isShow) {
                    speekUsers.add(wUserID);
                }
            }
            // 从申请变等待或发言
            else if (bSpeekStatus == 0 || bSpeekStatus == 2) {
                // 原先是申请
                if (bOldSpeekStatus == 1) {
                    LogUtil.debug("取消申请=" + wUserID);
                    speekUsers.remove(Integer.valueOf(wUserID));
                }
            }

            LogUtil.debug("申请发言人数=" + speekUsers);

            // 有人申请发言
            if (speekUsers.size() > 0) {
                // The badge appears while requests are queued and the dialog is closed, and resets
                // once the list is empty; opening the dialog clears the list itself.
                if (!isShow) {
                    setAttendeeImg(R.drawable.nav_attendee_point);
                }
            } else {
                setAttendeeImg(R.drawable.nav_attendee_normal);
            }
        }
    }

    // 有人申请发言
    private List<Integer> speekUsers = new ArrayList<Integer>();

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first; only the top slot is filled, clearing the other three.
     */
    private void setAttendeeImg(int res) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnPeople.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 主导权变化时刷新界面
     */
    @Override
    public void updateLeadingStatus(int iUserID, int isGetLD, int previous) {
        // 管理员下全屏后显示提示
        if ((ConferenceMng.getInstance().getConfig().isChairman() || ConferenceMng.getInstance().getConfig()
                .isLeading())) {
            // The tip shows only for a chairman or leader in full screen and is hidden for
            // everyone else; a chairman or leader outside full screen keeps the tip as it was.
            if (mIsFullScreen) {
                fullScreeTipTv.setVisibility(View.VISIBLE);
            }
        } else {
            fullScreeTipTv.setVisibility(View.GONE);
        }

        // The document dialog's refresh mode, the open video dialog and the tab enablement are
        // then brought in line with the new rights.
        updateRefreshMode();
        if (videoManagerDialog != null && videoManagerDialog.isShowing()) {
            videoManagerDialog.notifyDataChange();
        }
        updateTabStatus();
    }

    /**
     * 更新主席权限：刷新界面，更新tab
     *
     * @param iUserID  当前用户ID
     * @param userType 用户类型
     */
    @Override
    public void updateChairmanStatus(int iUserID, int userType) {
        // The tabs and the open video dialog are refreshed first, then the tip follows the same
        // rule as in updateLeadingStatus.
        updateTabStatus();
        // 生成用户列表
        refreshUserList();
        if ((ConferenceMng.getInstance().getConfig().isChairman() || ConferenceMng.getInstance().getConfig()
                .isLeading())) {
            if (mIsFullScreen) {
                fullScreeTipTv.setVisibility(View.VISIBLE);
            }
        } else {
            fullScreeTipTv.setVisibility(View.GONE);
        }
    }

    public void updateTabStatus() {
        // cbBarData is null until initView binds it, so before then this does nothing. Only a
        // leader or chairman can use the two tabs, and the lock icon follows the config's lock
        // flag.
        if (cbBarData != null) {
            if (ConferenceMng.getInstance().getConfig().isLeading() || ConferenceMng.getInstance().getConfig()
                    .isChairman()) {
                cbBarData.setEnabled(true);
                cbBarVideo.setEnabled(true);
            } else {
                cbBarData.setEnabled(false);
                cbBarVideo.setEnabled(false);
            }
            if (ConferenceMng.getInstance().getConfig().isLock()) {
                lockIv.setVisibility(View.VISIBLE);
            } else {
                lockIv.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 更新人员列表插话状态
     */
    @Override
    public void updateInsertStatus(int iUserID, boolean isInsert) {
    }

    /**
     * 插话状态切换
     */
    @Override
    public void updateInsert() {
        // The insert flag comes from the conference config, not from a parameter.
        speakBtn.setInsert(ConferenceMng.getInstance().getConfig().isInsert());
    }

    /**
     * 处理私聊消息
     */
    public void updatePrivateData(int message) {
        // Only message code 271 updates the chat dialog, and only while it is shown.
        if (message == 271 && chatDialg != null && chatDialg.isShow()) {
            chatDialg.Update();
        }
    }

    /**
     * 刷新刷新模式
     */
    public void updateRefreshMode() {
        // Does nothing until the document selection dialog exists.
        if (selectDocDialog != null) {
            // 设置刷新模式
            setRefreshMode();
        }
    }

    /**
     * 接收聊天消息
     */
    @Override
    public void handleStateChat(Message msg) {
        // Bundle.getInt returns 0 for a missing key, so a message without a target lands in the
        // to-everyone branch.
        int FromID = msg.getData().getInt("from");
        int ToID = msg.getData().getInt("to");
        String strFrom = StringUtil.subUsername(UserMng.getInstance().getUserName(FromID));
        String strTo = "";
        String title = "";
        // Targets 0 to 3 are tested before the user's own ID. For 0 the title is just the sender;
        // for 1 to 3 and for another user it names sender and target; for the own ID only the
        // sender. So a user whose ID is 1, 2 or 3 sees such messages as group messages.
        if (ToID == 0) {
            // 所有人
            title = StringUtil.subUsername(UserMng.getInstance().getUserName(FromID));
            strTo = I18NUtil.getInstance().getString(this, R.string.all_person);
        } else if (ToID == 1) {
            // 与会主席和发言人
            strTo = I18NUtil.getInstance().getString(this, R.string.chairman_speaker_person);
            title = I18NUtil.getInstance().getString(this, R.string.msg_title_from_default, strFrom, strTo);
        } else if (ToID == 2) {
            strTo = I18NUtil.getInstance().getString(this, R.string.chairman_person);
            title = I18NUtil.getInstance().getString(this, R.string.msg_title_from_default, strFrom, strTo);
        } else if (ToID == 3) {
            strTo = I18NUtil.getInstance().getString(this, R.string.speaker_person);
            title = I18NUtil.getInstance().getString(this, R.string.msg_title_from_default, strFrom, strTo);
        } else if (ToID == ConferenceMng.getInstance().getUserId()) {
            strTo = I18NUtil.getInstance().getString(this, R.string.my_person);
            title = I18NUtil.getInstance().getString(this, R.string.msg_title_from, strFrom);
        } else {
            // 私聊
            strTo = StringUtil.subUsername(UserMng.getInstance().getUserName(ToID));
            title = I18NUtil.getInstance().getString(this, R.string.msg_title_from_default, strFrom, strTo);
        }
        String message = msg.getData().getString("message");
        // Every message reaches the dialog, whatever the badge decision below.
        chatDialg.OnChat(title, message, FromID, ToID);
        // 发给主席的消息只有主席看到红点
        if (!ConferenceMng.getInstance().getConfig().isChairman()) {
            // A non-chairman gets no badge for targets 1 and 2; target 3 and all others still
            // badge.
            if (ToID == 1 || ToID == 2) {
                return;
            }
        }
        // The badge is set only while the chat dialog is closed; onBtnBarChatClick clears it.
        if (!chatDialg.isShowing()) {
            Drawable drawable = getResources().getDrawable(R.drawable.nav_chat_point);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            cbBarText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void updateLayout(int wFullVideoID, int isFullScreen, int bDisplayMode) {
        // 同步
        if (isLogin && videoFragment.layoutUtil != null) {
            // Applies the layout locally, then performs an exchange when the config asks for one,
            // and finally syncs the local renderers to the remote layout.
            changeLayout(wFullVideoID, isFullScreen, bDisplayMode);

            if (ConferenceMng.getInstance().getConfig().isNeedExchange()) {
                videoFragment.updateVideo(4);
            }
            LogUtil.debug("videoFragment=" + videoFragment);

            // 同步本地和远程渲染器
            videoFragment.layoutUtil.syncRemoteToLocal();
        }
    }

    private int lastFullVideoID;

    public void changeLayout(int wFullVideoID, int isFullScreen, int bDisplayMode) {
        LogUtil.debug("切换布局bDisplayMode=" + bDisplayMode);
        // During screen sharing the pushed layout is not applied; the video fragment just returns
        // to its last data-side layout.
        if (!dataPresenter.isScreenShare()) {
            // An ID of 0 means no full-screen video. If the previous push had one, full screen is
            // left with a sync of the unactive type; otherwise it is left without sync. Pushes of
            // 7 then 0 take the synced call on the second; 0 then 0 take fullScreenHide(false).
            // Neither call does anything when not in full screen.
            if (wFullVideoID == 0) {
                if (lastFullVideoID != 0) {
                    fullScreenHide(true, Constant.SYNC_TYPE_UNACTIVE);
                } else {
                    fullScreenHide(false);
                }
            }
            // The display mode is switched locally and sent back to LayoutMng only when there is
            // no full-screen video.
            if (wFullVideoID != 0) {
                layoutSwicth(bDisplayMode, false);
            } else {
                layoutSwicth(bDisplayMode, true);
            }
            lastFullVideoID = wFullVideoID;
            videoFragment.syncWndLayout(dataPresenter.isScreenShare(), wFullVideoID);
        } else {
            videoFragment.updateV(videoFragment.lastDataType);
        }
    }

    /**
     * 布局切换
     *
     * @param bDisplayMode
     */
    public void layoutSwicth(int bDisplayMode) {
        // The one-argument form always sends the switch back to LayoutMng.
        layoutSwicth(bDisplayMode, true);
    }

    public void layoutSwicth(int bDisplayMode, boolean isSync) {
        LogUtil.debug("切换布局" + bDisplayMode);
        // MAINDISPLAY_WB and MAINDISPLAY_MEDIA both open the data view, and other modes change
        // nothing. For the data modes the window layout's mode is stored before the switch, for
        // video after it.
        if (bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
            // 切换到数据界面
            LayoutMng.getInstance().getWinLayout().bDisplayMode = LayoutMng.MAINDISPLAY_WB;
            SwitchDataView(isSync, Constant.SYNC_TYPE_UNACTIVE);
        } else if (bDisplayMode == LayoutMng.MAINDISPLAY_VIDEO) {
            // 切换到视频界面
            SwitchVideoView(isSync, Constant.SYNC_TYPE_UNACTIVE);
            LayoutMng.getInstance().getWinLayout().bDisplayMode = LayoutMng.MAINDISPLAY_VIDEO;
        } else if (bDisplayMode == LayoutMng.MAINDISPLAY_MEDIA) {
            // 显示文档
            LayoutMng.getInstance().getWinLayout().bDisplayMode = LayoutMng.MAINDISPLAY_MEDIA;
            SwitchDataView(isSync, Constant.SYNC_TYPE_UNACTIVE);
        }
    }

    /**
     * synType 3 comes from the local tab buttons and also sets the display window mode;
     * layoutSwicth passes 2. Unlike SwitchDataView, the switch is sent to LayoutMng only after the
     * local view has changed.
     */
    public void SwitchVideoView(boolean isSync, int synType) {
        // The check boxes change before updateToolBar, which reads cbBarData to hide the document
        // button.
        cbBarVideo.setChecked(true);
        cbBarData.setChecked(false);
        tabMode = Constant.TAB_MODE_VIDEO;
        videoFragment.updateV(Constant.VIDEO_LAYOUT_TYPE_NORMAL);
        if (Constant.SYNC_TYPE_ACTIVE == synType) {
            LayoutMng.getInstance().setDisplayWinMode(LayoutMng.MAINDISPLAY_VIDEO);
        }
        videoFragment.updateVideoLayout();
        updateToolBar();
        showFragment(true);
        if (isSync) {
            LayoutMng.getInstance().switchVideoLayout(synType);
        }
    }

    public void SwitchDataView(boolean isSync, int synType) {
        // Here the switch goes to LayoutMng before the local view changes.
        if (isSync) {
            LayoutMng.getInstance().switchDocLayout(synType);
        }
        cbBarVideo.setChecked(false);
        cbBarData.setChecked(true);
        tabMode = Constant.TAB_MODE_DATA;
        // The video fragment returns to the data-side layout it last used.
        videoFragment.updateV(videoFragment.lastDataType);
        if (Constant.SYNC_TYPE_ACTIVE == synType) {
            LayoutMng.getInstance().setDisplayWinMode(LayoutMng.MAINDISPLAY_WB);
        }

        dataFragment.updateDataLayout();
        updateToolBar();
        showFragment(false);
    }

    public View getLayoutView() {
        return getWindow().getDecorView();
    }

    /**
     * Any radio change triggers a full video re-layout; which button is checked is not read.
     */
    RadioGroup.OnCheckedChangeListener onVideoLayoutChange = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            videoFragment.updateVideoLayout();
        }
    };

    RadioGroup.OnCheckedChangeListener onDataLayoutChange = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            dataFragment.updateDataLayout();
        }
    };

    /**
     * Checked means muted. The listener reads the box rather than its argument, sets the speaker
     * and stores the choice in SettingMng, so initView and init restore it on the next entry.
     */
    CompoundButton.OnCheckedChangeListener onBtnMuteSpk = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (cbMuteSpk.isChecked()) {
                AudioMng.getInstance().enableSpeaker(false);
                SettingMng.getInstance().setSpeaker(false);
                cbMuteSpk.setBackgroundResource(R.drawable.selector_btn_mute);
            } else {
                AudioMng.getInstance().enableSpeaker(true);
                SettingMng.getInstance().setSpeaker(true);
                cbMuteSpk.setBackgroundResource(R.drawable.selector_btn_voice_open);
            }
        }
    };

    /**
     * 切换前后摄像头
     */
    private View.OnClickListener onBtnSwitchCamera = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing in speech mode. Otherwise the button is disabled and CLICK_DOUBLE
            // re-enables it 1000 ms later; removing an older message first keeps one timer
            // pending.
            if (!AppConfig.getInstance().isSpeechMode()) {
                videoPresenter.switchCamera();

                // 禁止切换按钮1秒
                btnSwitchVideo.setEnabled(false);
                mHandler.removeMessages(CLICK_DOUBLE);
                mHandler.sendEmptyMessageDelayed(CLICK_DOUBLE, 1000);
            }
        }
    };

    // 视频管理对话框
    private View.OnClickListener onBtnOpenVideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.debug("onClick=====1");
            // The dialog is built once and reused. Opening it clears the pending speak requests
            // and resets the attendee badge.
            if (videoManagerDialog == null) {
                videoManagerDialog = new VideoManagerDialog(MeetActivity.this, true);
            }
            if (!videoManagerDialog.isShow()) {
                videoManagerDialog.show();
            }
            speekUsers.clear();
            setAttendeeImg(R.drawable.nav_attendee_normal);

        }
    };

    // 左上角按钮
    private View.OnClickListener onBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showExitDialog();
        }
    };

    // 底部栏会议设置按钮
    private View.OnClickListener onBtnBarSetClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Built once with the isAccountPassword value of that moment; onDestroy drops the
            // reference.
            if (confManagerDialog == null) {
                LogUtil.debug("confdialog is null");
                confManagerDialog = new ConfManagerDialog(MeetActivity.this, isAccountPassword);
            }
            if (!confManagerDialog.isShow()) {
                confManagerDialog.show();
            }
        }
    };

    // 底部栏聊天按钮
    private View.OnClickListener onBtnBarChatClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The badge is cleared on every click, even when the dialog was already showing.
            if (chatDialg != null) {
                if (!chatDialg.isShow()) {
                    chatDialg.show();
                }
                Drawable drawable = getResources().getDrawable(R.drawable.nav_chat_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cbBarText.setCompoundDrawables(null, drawable, null, null);
            }
        }
    };

    private View.OnClickListener onBtnOpenDoc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Anchored to btnOpenDoc, which is visible only in the data tab; the dialog is the one
            // created on a successful login.
            shareDialog.show(btnOpenDoc);
        }
    };

    private View.OnClickListener onBtnBarVideoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Users with neither lead nor chair rights are refused with a toast.
            if (!ConferenceMng.getInstance().getConfig().isLeading() && !ConferenceMng.getInstance().getConfig()
                    .isChairman()) {
                UIUtil.showSelfToast(MeetActivity.this, R.string.doc_auth_open_tip);
            } else if (ConferenceMng.getInstance().getConfig().isChairman() && SettingMng.getInstance().isFollow() &&
                    dataPresenter.isScreenShare()) {// 屏幕共享时不能切换到视频
                // A CheckBox toggles itself before onClick runs, so the refused switch is undone
                // by unchecking; this happens for a chairman who follows while a screen is shared.
                cbBarVideo.setChecked(false);
                UIUtil.showSelfToast(MeetActivity.this, R.string.screen_share_tips);
            } else {
                // A local choice: sent to LayoutMng and stored as the display window mode.
                SwitchVideoView(true, Constant.SYNC_TYPE_ACTIVE);
            }
        }

    };

    private View.OnClickListener onBtnBarDataClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!ConferenceMng.getInstance().getConfig().isLeading() && !ConferenceMng.getInstance().getConfig()
                    .isChairman()) {
                UIUtil.showSelfToast(MeetActivity.this, R.string.doc_auth_open_tip);
            } else {
                // 文档界面切回来的时候，根据打开的文档数量控制提示文字的显示
                if (DocDataMng.getInstance().getDocOpenCount() <= 0) {
                    // The page info label shows only when at least one document is open; a count
                    // of 0 hides it.
                    dataFragment.tvPageInfo.setVisibility(View.GONE);
                } else {
                    dataFragment.tvPageInfo.setVisibility(View.VISIBLE);
                }

                // 防止全屏播放屏幕文档
                if (mIsFullScreen) {
                    // Full screen is left without a sync before the data view opens.
                    fullScreenHide(false);
                }

                SwitchDataView(true, Constant.SYNC_TYPE_ACTIVE);
            }
        }

    };

    /**
     * 进入全屏文档模式
     */
    public void fullScreenDouble() {
        // Enters full screen once; a call while already full is ignored. barTool toggles, so
        // visible bars are hidden here.
        if (!mIsFullScreen) {
            mIsFullScreen = true;
            videoFragment.mIsFullScreen = mIsFullScreen;
            dataPresenter.showDataFullScreen(true);
            videoFragment.updateVideoLayout();
            barTool(false);
        }
    }

    // 管理员下全屏
    public void fullScreenHideAdmin() {
        // Same steps as fullScreenHide(true), except the exit is synced through
        // syncLayoutFullAdmin.
        if (mIsFullScreen) {
            fullScreeTipTv.setVisibility(View.GONE);
            LayoutMng.getInstance().setFullScreenVideoFull(null);
            videoFragment.moveFlag = false;
            mIsFullScreen = false;
            videoFragment.mIsFullScreen = mIsFullScreen;
            if (tabMode == Constant.TAB_MODE_DATA) {
                videoFragment.updateV(videoFragment.lastDataType);
            } else {
                videoFragment.updateV(Constant.VIDEO_LAYOUT_TYPE_NORMAL);
            }
            videoFragment.updateVideoLayout();
            LayoutMng.getInstance().syncLayoutFullAdmin(0, 0);
        }
    }

    public void fullScreenHide() {
        // The no-argument form syncs the exit.
        fullScreenHide(true);
    }

    // 取消全屏，按需同步
    public void fullScreenHide(boolean bflag) {
        if (mIsFullScreen) {
            fullScreeTipTv.setVisibility(View.GONE);
            LayoutMng.getInstance().setFullScreenVideoFull(null);
            videoFragment.moveFlag = false;
            mIsFullScreen = false;
            videoFragment.mIsFullScreen = mIsFullScreen;
            // The video fragment goes back to its data-side layout or to the normal video layout,
            // depending on the current tab.
            if (tabMode == Constant.TAB_MODE_DATA) {
                videoFragment.updateV(videoFragment.lastDataType);
            } else {
                videoFragment.updateV(Constant.VIDEO_LAYOUT_TYPE_NORMAL);
            }
            videoFragment.updateVideoLayout();
            if (bflag) {
                LayoutMng.getInstance().syncLayoutFull(0, 0);
            }
        }
    }

    // 取消全屏，按需同步
    public void fullScreenHide(boolean bflag, int synType) {
        // Unlike the other variants, no updateV is made; changeLayout calls this and then sets the
        // layout through layoutSwicth.
        if (mIsFullScreen) {
            fullScreeTipTv.setVisibility(View.GONE);
            LayoutMng.getInstance().setFullScreenVideoFull(null);
            videoFragment.moveFlag = false;
            mIsFullScreen = false;
            videoFragment.mIsFullScreen = mIsFullScreen;
            videoFragment.updateVideoLayout();
            if (bflag) {
                LayoutMng.getInstance().syncLayoutFull(0, 0, synType);
            }
        }
    }

    /**
     * 刷新人员列表
     */
    public void refreshUserList() {
        // Users are listed in the video manager dialog, so refreshing that dialog refreshes the
        // list.
        refreshVideoDialog();
    }

    /**
     * 刷新视频列表
     */
    public void refreshVideoDialog() {
        // Only an open dialog is refreshed.
        if (videoManagerDialog != null && videoManagerDialog.isShowing()) {
            videoManagerDialog.notifyDataChange();
            videoManagerDialog.updateOperationDialog();
        }
    }

    /**
     * 根据身份设置不同的刷新模式
     */
    public void setRefreshMode() {
        if (selectDocDialog != null) {
            // With authority management on, setPullRefresh is used; otherwise setCanPullRefresh.
            if (ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
                selectDocDialog.setPullRefresh();
            } else {
                selectDocDialog.setCanPullRefresh();
            }
        }
    }

    /**
     * 刷新文档列表
     */
    public void setRefreshDoc() {
        // Both document refreshers do nothing until the dialog exists; this one reloads the
        // library with getDataLibDoc(true, true), setRefreshLib with refreshLibDoc.
        if (selectDocDialog != null) {
            selectDocDialog.refreshDoc();
            selectDocDialog.getDataLibDoc(true, true);
        }
    }

    /**
     * 刷新教材列表
     */
    public void setRefreshLib() {
        if (selectDocDialog != null) {
            selectDocDialog.refreshDoc();
            selectDocDialog.refreshLibDoc();
        }
    }

    public ContainerInfo getContainerInfo() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display width and height are read on every call, so after rotation the same object
        // reports the new size.
        containerInfo.containerWidth = display.getWidth();
        containerInfo.containerHeight = display.getHeight();
        return containerInfo;
    }

    public void removeFadeOut() {
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Same as hideToolBar. Neither turns window full screen on, which only barTool's hide branch
     * does, and removing FADE_OUT stops the timer from firing on bars already hidden.
     */
    public void hideToolBarNoAnim() {
        toolBar.setVisibility(View.GONE);
        statusBarLl.setVisibility(View.GONE);
        fullScreeTipTv.setVisibility(View.GONE);
        tabLl.setVisibility(View.GONE);

        mHandler.removeMessages(FADE_OUT);
    }

    public void updateToolBar() {
        // The open-document button exists only in the data tab.
        if (cbBarData.isChecked()) {
            btnOpenDoc.setVisibility(View.VISIBLE);
        } else {
            btnOpenDoc.setVisibility(View.GONE);
        }
    }

    public void hideToolBar() {
        toolBar.setVisibility(View.GONE);
        statusBarLl.setVisibility(View.GONE);
        fullScreeTipTv.setVisibility(View.GONE);
        tabLl.setVisibility(View.GONE);

        mHandler.removeMessages(FADE_OUT);

    }

    // 隐藏或显示顶底工具条
    public void barTool(boolean bAnim) {
        // Toggles on the toolbar's visibility: visible bars are hidden with window full screen on
        // and no timer; hidden bars are shown with full screen off and a fresh 600000 ms FADE_OUT.
        if (toolBar.getVisibility() == View.VISIBLE) {
            // 隐藏
            toolBar.setVisibility(View.GONE);
            statusBarLl.setVisibility(View.GONE);
            fullScreeTipTv.setVisibility(View.GONE);
            tabLl.setVisibility(View.GONE);
            full(true);
            mHandler.removeMessages(FADE_OUT);
        } else {
            // The full-screen tip shows only to the chairman or leader while in full screen.
            if (mIsFullScreen) {
                if (ConferenceMng.getInstance().getConfig().isChairman() || ConferenceMng.getInstance().getConfig()
                        .isLeading()) {
                    fullScreeTipTv.setVisibility(View.VISIBLE);
                }
            } else {
                fullScreeTipTv.setVisibility(View.GONE);
            }
            // 显示
            toolBar.setVisibility(View.VISIBLE);
            statusBarLl.setVisibility(View.VISIBLE);
            tabLl.setVisibility(View.VISIBLE);

            full(false);
            toolBar.bringToFront();
            // The toolbar is raised above its siblings and the container is laid out as if the
            // status bar were hidden.
            container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            mHandler.removeMessages(FADE_OUT);
            mHandler.sendEmptyMessageDelayed(FADE_OUT, OVERLAY_TIMEOUT);
        }
    }

    public void full(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN through the attributes and adds FLAG_LAYOUT_NO_LIMITS;
        // disabling clears both.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams
                    .FLAG_LAYOUT_INSET_DECOR);
        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Confirming leaves the conference through the presenter, the same exit the error dialog
        // and the reconnect back key use.
        UIUtil.showAlertDialog(MeetActivity.this, R.string.exit_conf, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetPresenter.exit(true);
            }
        });
    }

    /**
     * Left empty, as onCreate builds the presenter directly.
     */
    @Override
    public void setPresenter(MeetContract.Presenter presenter) {

    }

    @Override
    public boolean isActive() {
        // Active until the base class marks the activity destroyed.
        return !isDestory;
    }

    @Override
    public void showTip(String msg) {
        showToast(msg);
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void showProgress(String msg) {
        // The message is set before the dialog is shown so it appears with it.
        setMsgForLoading(msg);
        showLoadingDialog();
    }

    @Override
    public void dismissProgress() {
        hiddenLoadingDialog();
    }

    public void onSpeechChanged(boolean isSpeech) {
        // In speech mode both fragments stop sending video, and leaving it restarts sending; the
        // data layout is refreshed in both cases.
        if (isSpeech) {
            videoFragment.stopSendVideo();
            dataFragment.stopSendVideo();
        } else {
            videoFragment.startSendVideo();
            dataFragment.startSendVideo();
        }

        dataFragment.updateDataLayout();
    }
}
