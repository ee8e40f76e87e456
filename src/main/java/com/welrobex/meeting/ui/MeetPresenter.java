/*
 * Runs the meeting screen. It joins a conference through ConferenceMng, turns the conference's
 * state events into view updates, audio receive changes and exit paths, and keeps an elapsed-time
 * timer and a background auto-exit timer. onCreate must run before login, because it assigns
 * conferenceMng and registers conferenceHandler, which receives every state event. Login work
 * reports back to handler as LOGIN_RESULT, and the success branch there starts the conference
 * timer. The pause and resume pair drives the wake lock, data video sending and the exit timer
 * through the shared stop and exitTime fields. onDestroy releases audio focus, stops both timer
 * threads and unregisters from ConferenceMng.
 */
package com.welrobex.meeting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.I18NUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.entity.StatusInfo;
import com.welrobex.meeting.entity.VideoInfo;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.view.dialog.ConfPasswordDialog;
import com.rensabex.ConfManagerState;
import com.rensabex.ConferenceInfo;
import com.rensabex.UserInfo;
import com.rensabex.WinLayoutData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter whose view is the MeetActivity itself. Most methods call mMeetActivity and mMeetView
 * directly, so both must be set by the constructor.
 */
public class MeetPresenter implements MeetContract.Presenter {
    private MeetContract.View mMeetView;
    /**
     * What codes for handler. The literal codes 1 (background exit) and 2 (timer tick) are used
     * beside these constants.
     */
    public static final int LOGIN_RESULT = 99;
    public static final int LOGINOUT_RESULT = 100;
    public static final int EXIT_CONF = 101;
    public static final int CONNECT_RESULT = 102;
    private Context mContext;
    private MeetActivity mMeetActivity;
    /**
     * Last ConferenceInfo passed to login, kept even when it is null.
     */
    private ConferenceInfo conferenceInfo;
    private ConferenceMng conferenceMng;
    /**
     * Login mode given to loginConf. joinConf picks it, and doLogin overwrites it with the mode
     * actually used, which is 2 on the password path.
     */
    private short mode;
    /**
     * Seconds counted by the startTimer thread and shown through message 2.
     */
    private int time;
    /**
     * Seconds spent in the background, counted by the exit timer thread and reset to 0 in onPause.
     */
    private int exitTime;
    private long mLastTime;
    /**
     * Loop flag for the exit timer thread. onPause sets it to false and onResume or onDestroy set
     * it to true. It is written on the UI thread and read on the timer thread.
     */
    private boolean stop;
    private Thread timeThread, timeExitThread;
    private StatusInfo statusInfo;
    /**
     * Password typed into the conference password dialog.
     */
    private String pwd;
    /**
     * Set by join and exit private chat events. While true, handleInsertSpeek ignores
     * insert-speech events.
     */
    private boolean m_IsPrivateChat;
    /**
     * Created in onCreate only when a MeetActivity was given. onResume acquires it and onPause
     * releases it.
     */
    PowerManager.WakeLock wakeLock = null;
    private AudioManager mAudioManager = null;
    /**
     * Local user id, filled in only after a successful login.
     */
    public int localUserID;
    private int mSystemVol = 0;
    private int mCulVol = 0;
    /**
     * Shared pool that runs the handleAudio scans off the calling thread.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Gain resumes media, and full or transient loss pauses the mic and speaker. Ducking and other
     * values are only logged. Pause and resume pair up through micStatusChanged and
     * speakerStatusChanged, so only the devices this listener switched off are switched back on.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    resumeMediaControl();
                    LogUtil.debug("ccc focusChange = AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseMediaControl();
                    LogUtil.debug("ccc focusChange = AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.debug("ccc focusChange = AUDIOFOCUS_LOSS_TRANSIENT");
                    pauseMediaControl();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.debug("ccc focusChange = AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    LogUtil.debug("ccc focusChange = " + focusChange);
                    break;
            }
        }
    };

    /**
     * Main dispatcher for login results, exit requests and timer ticks posted by this class's own
     * threads and runnables.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // On success it stores the user id and copies the server's maximum broadcast count
            // into Constant.VIDEO_BROADCAST_MAX, which handleLeadingStatus later uses as its cap.
            // It then tells the view, copies the licence into the config and starts the elapsed
            // timer. Any nonzero code is handed to the view as the failure reason.
            if (msg.what == LOGIN_RESULT) {//登录会议结果
                int ret = msg.arg1;
                if (ret == 0) {
                    localUserID = ConferenceMng.getInstance().getUserId();
                    LogUtil.debug("最大广播数=" + conferenceMng.getMaxBroadcastVideos());
                    Constant.VIDEO_BROADCAST_MAX = conferenceMng.getMaxBroadcastVideos();
                    mMeetView.onLoginResult(0);
                    LogUtil.debug("最大上行路数=" + (int) conferenceMng.getConferenceLicense().mMaxUpVideos);
                    conferenceMng.getConfig().setConferenceLicense(conferenceMng.getConferenceLicense());
                    startTimer();
                } else {
                    mMeetView.onLoginResult(ret);
                }
            } else if (msg.what == LOGINOUT_RESULT) {
                // Sent by handleServerDisconnect 1000 ms after its tip, so the tip is visible
                // before the loading exit starts.
                exit(true);
            } else if (msg.what == CONNECT_RESULT) {
                reConnect();
            } else if (msg.what == 1) {
                // Message 1 comes from the exit timer after the app has stayed in the background
                // long enough, and shuts the app down.
                AppMng.getInstance().appExit(mMeetActivity);
            } else if (msg.what == 2) {
                // arg1 carries the elapsed seconds. They are formatted by StringUtil.secToHM
                // before the status view is refreshed.
                statusInfo.setConfTime(StringUtil.secToHM(msg.arg1));
                mMeetView.updateStatusInfo(statusInfo);
            } else if (msg.what == EXIT_CONF) {
            }

        }
    };


    /**
     * Only a MeetActivity context wires the view and registers this presenter with it. With any
     * other context, mMeetActivity and mMeetView stay null.
     */
    public MeetPresenter(Context context) {
        this.mContext = context;
        if (context instanceof MeetActivity) {
            this.mMeetActivity = (MeetActivity) context;
            mMeetView = mMeetActivity;
            mMeetView.setPresenter(this);
        }
        statusInfo = new StatusInfo();
    }

    @Override
    public void login(ConferenceInfo info) {
        this.conferenceInfo = info;
        if (info != null) {
            statusInfo.setConfName(info.ConfName);
            joinConf(info);
        }
    }

    /**
     * Chooses the login mode. Mode 1 or 5 with a non-public conference asks for a password and
     * logs in with mode 2; a public one uses mode 1. For other modes, NeedTransConf or Mode 2
     * gives mode 2 and anything else gives 0. Examples: Mode 5 public gives 1, Mode 3 without
     * NeedTransConf gives 0, and Mode 3 with NeedTransConf gives 2. Every path except the password
     * dialog logs in with info.UserPassword.
     */
    public void joinConf(final ConferenceInfo info) {
        if (info.Mode == 1 || info.Mode == 5) {
            if (!info.isPublic) {
                // The dialog is not cancelable, so login continues only when submit receives a
                // non-empty password.
                final ConfPasswordDialog dialog = new ConfPasswordDialog(mMeetActivity);
                dialog.setCancelable(false);
                dialog.setTitleText(R.string.conf_pwd_title);
                dialog.setCallback(new ConfPasswordDialog.DialogCallback() {
                    @Override
                    public void submit() {
                        // An empty entry leaves the dialog open and shows a toast. Non-empty input
                        // dismisses it, shows progress and logs in with mode 2 and the typed
                        // password.
                        if (dialog.getInputText().length() == 0) {
                            UIUtil.showSelfToast(mMeetActivity, R.string.conf_pwd_empty);
                        } else {
                            dialog.dismiss();
                            mMeetView.showProgress(mMeetActivity.getResources().getString(R.string.is_login_ing));
                            pwd = dialog.getInputText();
                            doLogin(info, (short) 2, dialog.getInputText());
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.show();
                // Returns here so the default progress and login below do not also run; the
                // dialog's submit callback continues the login.
                return;
            } else {
                mode = 1;
            }
        } else {
            if (info.NeedTransConf) {//需要透传会议
                mode = 2;
            } else {
                if (info.Mode == 2) {
                    mode = 2;
                } else {
                    mode = 0;
                }
            }
        }
        mMeetView.showProgress(mMeetActivity.getResources().getString(R.string.is_login_ing));
        doLogin(info, mode, info.UserPassword);

    }

    /**
     * Posts the login with a 100 ms delay on a Handler tied to the calling thread's looper, so
     * loginConf runs on that thread, not in the pool. The return code travels back as arg1 of
     * LOGIN_RESULT. conferenceMng must already be set by onCreate.
     */
    void doLogin(final ConferenceInfo info, final short mode, final String pwd) {
        this.mode = mode;
        Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                conferenceMng.setConfInfo(info);
                int ret = conferenceMng.loginConf(info.UserName, pwd, info.ConfID, info.ServerIP, info.ServerPort, mode);
                Message msg = Message.obtain();
                msg.what = LOGIN_RESULT;
                msg.arg1 = ret;
                handler.sendMessage(msg);
            }
        };
        new Handler().postDelayed(mRunnable, 100);
    }

    /**
     * 会议服务器挂了，显示错误信息并退出会议
     */
    private void handleServerDisconnect() {
        mMeetView.showTip(mMeetActivity.getString(R.string.server_disconnect));
        // The one-second delay keeps the tip on screen before exit(true) runs through
        // LOGINOUT_RESULT.
        handler.sendEmptyMessageDelayed(LOGINOUT_RESULT, 1000);
    }

    /**
     * On a separate pool it logs out the video and data presenters and clears user state.
     * Exceptions are only logged, so the activity still finishes. The result extra is 0 here,
     * while exit sets 1.
     */
    public void reConnect() {//服务器断开，执行重连
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mMeetActivity.getVideoPresenter().loginout();
                    mMeetActivity.getDataPresenter().loginout();
                    UserMng.getInstance().onDestroy();
                } catch (Exception e) {
                    LogUtil.debug("退出异常" + e);
                }
                Intent intent = new Intent();
                intent.putExtra("result", 0);
                mMeetActivity.setResult(Activity.RESULT_OK, intent);
                mMeetActivity.finish();
            }
        });
    }

    /**
     * 退出会议
     */
    @Override
    public void exit(final boolean showLoading) {
        // onPreExecute and onPostExecute run on the UI thread, and the logouts run in
        // doInBackground. A failing logout is caught, so the activity is still finished with
        // result 1.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress is shown only when requested, but onPostExecute dismisses it in
                // both cases.
                if (showLoading) {//为true，才显示
                    mMeetView.showProgress(mMeetActivity.getResources().getString(R.string.is_loginout_ing));
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mMeetActivity.getVideoPresenter().loginout();
                    mMeetActivity.getDataPresenter().loginout();
                    UserMng.getInstance().onDestroy();
                } catch (Exception e) {
                    LogUtil.debug("退出异常" + e);
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mMeetView.dismissProgress();
                Intent intent = new Intent();
                intent.putExtra("result", 1);
                mMeetActivity.setResult(Activity.RESULT_OK, intent);
                mMeetActivity.finish();
            }
        };
        asyncTask.execute();
    }

    /**
     * Unregisters conferenceHandler first, so no more conference events are handled while exiting.
     * The tip receives time multiplied by 60; for example param1 2 gives 120. A time of 0 exits
     * without a tip.
     */
    private void handleKickOut(int time) {
        conferenceMng.removeHandler(conferenceHandler);
        if (time != 0) {
            mMeetView.showTip(I18NUtil.getInstance().getString(mMeetActivity, R.string.kick_tips, time * 60));
        }
        exit(false);
    }

    /**
     * The user cache is reloaded before the lookup, so info reflects the latest server list. There
     * are three cases: a present user with video may need its broadcast requested, a present user
     * without video has its tile and full screen removed, and an absent user is taken offline. The
     * user list is refreshed in every case.
     */
    private void onUserUpdate(int wUserID) {

        UserMng.getInstance().initUserinfo();
        UserInfo info = UserMng.getInstance().getUserinfoByUserId(wUserID, true);
        if (info != null) {
            if (info.HasVideo == 1) {
                // Only the leading user re-requests a broadcast, and only when the user is listed
                // as broadcasting but has no video info yet.
                if (conferenceMng.hasBroadcastinfo(wUserID)
                        && !conferenceMng.hasVideoInfo(wUserID)
                        && conferenceMng.getConfig().isLeading()) {
                    ConferenceMng.getInstance().requestBroadcastVideo(wUserID, (short) 1);
                }
            } else {
                VideoInfo videoinfo = LayoutMng.getInstance().getFullScreenVideoFull();
                if (videoinfo != null && videoinfo.userId == wUserID) {//取消区域广播后，隐藏全屏
                    mMeetActivity.fullScreenHide(false);
                }
                if (conferenceMng.hasVideoInfo(wUserID)) {
                    mMeetActivity.getVideoPresenter().showVideo(false, wUserID, 0, -1);//隐藏没有视频用户的视频
                    // After hiding the tile, the local layout is pushed to the remote side so both
                    // stay in step.
                    mMeetActivity.videoFragment.getLayoutUtil().submitLocalToRemote();
                }
            }
        } else {
            // A user missing from the list is taken off broadcast if listed there. Otherwise any
            // plain video tile is hidden.
            if (conferenceMng.hasBroadcastinfo(wUserID)) {
                mMeetActivity.getVideoPresenter().handleBroadcastVideo(wUserID, 0, 0, Constant.BROADCAST_TYPE_OFFLINE);
            } else {
                if (conferenceMng.hasVideoInfo(wUserID))
                    mMeetActivity.getVideoPresenter().showVideo(false, wUserID, 0, -1);
            }
        }
        mMeetView.refreshUserList();
    }


    /**
     * Checks ids wUserID to wUserID+7; for example, user 1000 clears 1000 through 1007. Each id
     * goes offline from broadcast if listed there, otherwise its video tile is hidden. Then the
     * user's screen share is cleared with zero arguments.
     */
    private void onUserDel(int wUserID) {
        //wUserID + i表示子卡
        for (int i = 0; i < 8; i++) {
            if (conferenceMng.hasBroadcastinfo(wUserID + i)) {//删除广播信息
                mMeetActivity.getVideoPresenter().handleBroadcastVideo(wUserID + i, 0, 0, Constant.BROADCAST_TYPE_OFFLINE);
            } else {
                if (conferenceMng.hasVideoInfo(wUserID + i))
                    mMeetActivity.getVideoPresenter().showVideo(false, wUserID + i, 0, -1);
            }
        }
        mMeetActivity.getDataPresenter().screenShare(wUserID, 0, 0);
        mMeetView.refreshUserList();
    }

    /**
     * Compares the local leading flag before and after updateLeadingStatus to find transitions. A
     * repeat event that confirms the local user is already leading returns at once, so broadcasts
     * are not requested twice.
     */
    private void handleLeadingStatus(int wUserID, int bSpeekStatus, int bOldSpeekStatus) {
        if (ConferenceMng.getInstance().getConfig().isLeading()
                && wUserID == conferenceMng.getUserId()
                && bSpeekStatus == ConferenceConfig.LEADING_STATUS_YES) {
            LogUtil.debug("已经是主持=====");
            return;
        }
        boolean isLastLeading = ConferenceMng.getInstance().getConfig().isLeading();
        conferenceMng.getConfig().updateLeadingStatus(wUserID, bSpeekStatus, bOldSpeekStatus);
        boolean leading = ConferenceMng.getInstance().getConfig().isLeading();
        if (!isLastLeading && leading) { // 该用户由非主持变为主持
            if (!SettingMng.getInstance().isFollow() && conferenceMng.getConfig().isChairman()) {
                // A chairman who is not following restores its saved display and window modes into
                // the shared layout before refreshing and switching the main view. Anyone else
                // switches only when the current display is media.
                LayoutMng.getInstance().getWinLayout().bDisplayMode = LayoutMng.getInstance().getbDisplayMode();
                LayoutMng.getInstance().getWinLayout().bWinMode = LayoutMng.getInstance().getbWinMode();
                mMeetActivity.videoFragment.updateVideo(2);
                if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
                    mMeetActivity.SwitchDataView(true, Constant.SYNC_TYPE_ACTIVE);
                } else if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_VIDEO) {
                    mMeetActivity.SwitchVideoView(true, Constant.SYNC_TYPE_ACTIVE);
                }
            } else {
                if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_MEDIA) { // 演示
                    mMeetActivity.SwitchDataView(true, Constant.SYNC_TYPE_ACTIVE);
                }
            }

            // isChangeStatus means the previous leader had no broadcast, and isLastLeadingChairman
            // means it was a chairman. A non-chairman previous leader also loses its speech right
            // and broadcast.
            boolean isChangeStatus = false, isLastLeadingChairman = false;
            // 主持人变更 如果原主持人不是主席，则取消原主持人的广播
            if (ConferenceMng.getInstance().getConfig().getLastLeadingUserId() != 0) {
                LogUtil.debug("原主持ID==" + conferenceMng.getConfig().getLastLeadingUserId());
                if (!conferenceMng.hasBroadcastinfo(ConferenceMng.getInstance().getConfig().getLastLeadingUserId())) {
                    isChangeStatus = true;
                    LogUtil.debug("原主持没有广播==");
                } else {
                    LogUtil.debug("取消原主持广播==");
                }
                if (UserMng.getInstance().isChairman(conferenceMng.getConfig().getLastLeadingUserId())) {
                    isLastLeadingChairman = true;
                } else {
                    conferenceMng.requestAwardSpeek(conferenceMng.getConfig().getLastLeadingUserId(), (short) 0);
                    conferenceMng.requestBroadcastVideo(conferenceMng.getConfig().getLastLeadingUserId(), (short) 0);
                }
            }
            // In those two cases the new leader is broadcast only while the count is below
            // VIDEO_BROADCAST_MAX. For example, with a limit of 4 and 4 broadcasts, it only logs.
            // Otherwise there was no previous leader, or that leader's broadcast was just asked to
            // stop, so the request goes out without the check.
            if (isChangeStatus || isLastLeadingChairman) {
                if (ConferenceMng.getInstance().getBroadcastInfo().size() < Constant.VIDEO_BROADCAST_MAX) {
                    conferenceMng.requestAwardSpeek(wUserID, (short) 1);
                    conferenceMng.requestBroadcastVideo(wUserID, (short) 1);
                } else {
                    LogUtil.debug("新主持广播,已达到最大数==");
                }
            } else {
                LogUtil.debug("新主持广播==");
                conferenceMng.requestAwardSpeek(wUserID, (short) 1);
                conferenceMng.requestBroadcastVideo(wUserID, (short) 1);
            }
            mMeetView.refreshUserList();
        }

        // A chairman whose leading role ends with no new leader switches back to following the
        // layout and gets a toast.
        if (conferenceMng.getConfig().isChairman()) {//主席在布局失去主持时跟随主持布局
            if (isLastLeading && !ConferenceMng.getInstance().getConfig().isLeading()) {//在主持人主持期间，主持人失去主持，但是没有主持生成
                SettingMng.getInstance().setFollow(true);
                String msg = mMeetActivity.getResources().getString(R.string.follow_tips);
                UIUtil.showSelfToast(mMeetActivity, msg, 3000L);
                mMeetActivity.videoFragment.updateVideo(0);
            }
        }

        mMeetView.updateLeadingStatus(wUserID, bSpeekStatus, bOldSpeekStatus);
    }

    /**
     * Only events for the local user change its chairman flag; user types 0 and 5 mean chairman.
     * Losing the role refreshes the video and forces follow mode, and gaining it sets follow mode
     * with a tip that depends on the leading flag. The list, chairman state and refresh mode are
     * updated for every user.
     */
    private void handleChairmanStatus(int wUserID, int userType) {
        LogUtil.debug("主席权限  wUserID=" + wUserID + "isChairman=" + userType);
        boolean lastChairman = ConferenceMng.getInstance().getConfig().isChairman();
        if (wUserID == ConferenceMng.getInstance().getUserId()) {
            // For example, userType 5 sets chairman and userType 2 clears it.
            conferenceMng.getConfig().setChairman(userType == 0 || userType == 5 ? true : false);
            if (lastChairman && !ConferenceMng.getInstance().getConfig().isChairman()) {
                if (ConferenceMng.getInstance().getConfig().isLeading()) {
                    mMeetActivity.videoFragment.updateVideo(0);
                }
                if (!SettingMng.getInstance().isFollow()) {
                    mMeetActivity.videoFragment.updateVideo(1);
                    SettingMng.getInstance().setFollow(true);
                }
                String msg = mMeetActivity.getResources().getString(R.string.chairman_giveup_tips);
                UIUtil.showSelfToast(mMeetActivity, msg);
            }
            if (!lastChairman && ConferenceMng.getInstance().getConfig().isChairman()) {
                SettingMng.getInstance().setFollow(true);
                String msg;
                if (!conferenceMng.getConfig().isLeading()) {
                    msg = mMeetActivity.getResources().getString(R.string.follow_tips);
                    UIUtil.showSelfToast(mMeetActivity, msg, 3000L);
                } else {
                    msg = mMeetActivity.getResources().getString(R.string.chairman_get_tips);
                    UIUtil.showSelfToast(mMeetActivity, msg);
                }
            }
        }
        mMeetView.refreshUserList();
        mMeetView.updateChairmanStatus(wUserID, userType);
        mMeetView.updateRefreshMode();//主持人时，根据权限更新刷屏模式
    }

    private void handleAudioStatus(int wUserID, int bSpeekStatus,
                                   int bOldSpeekStatus, int dwAudioPassword) {
        //更新音频状态
        mMeetView.updateSpeakStatus(wUserID, bSpeekStatus, bOldSpeekStatus);
        if (wUserID == conferenceMng.getUserId()) {
        }
        // Speech status 0 stops that user's received audio, unless a media share is active whose
        // id is wUserID+7. For example, user 1000 with media share id 1007 keeps playing.
        if (bSpeekStatus == 0) {
            if (!mMeetActivity.getDataPresenter().isMediaShare() || wUserID + 7 != mMeetActivity.getDataPresenter().getMediaShareInfo().mMediaShareId) {
                AudioMng.getInstance().stopRecvAudio(wUserID);
            }
        }
        // Receive state is then rebuilt for all users, so private chat grouping is applied again.
        handleAudio(1);
        if (mMeetActivity.getTabMode() == Constant.TAB_MODE_VIDEO) {
        }
        mMeetView.refreshUserList();
    }

    /**
     * On the pool it finds the local user's private chat group, or 0 if the local user is not
     * listed. For each other user whose UserSpeek is 2, audio is received when the groups match
     * and stopped otherwise. For example, local group 0 receives a group 0 speaker and stops a
     * group 5 speaker. Users with other speech values are left alone, and flag is only logged.
     */
    private void handleAudio(final int flag) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo[] = conferenceMng.getUsers();
                int localGroupID = 0;
                for (UserInfo info : userInfo) {
                    if (info.UserID == conferenceMng.getUserId()) {
                        localGroupID = info.dwPrivateChatGroupID;
                        break;
                    }
                }
                for (int i = 0; i < userInfo.length; i++) {
                    UserInfo info = userInfo[i];
                    if (conferenceMng.getUserId() != info.UserID) {
                        LogUtil.debug("tag：" + flag + "用户：" + info.UserID + "发言权：" + info.UserSpeek);
                        if (info.UserSpeek == 2) {
                            if (localGroupID == info.dwPrivateChatGroupID) {
                                AudioMng.getInstance().startRecvAudio(info.UserID, info.MediaPassword);
                                LogUtil.debug("开始发言" + info.UserID);
                            } else {
                                AudioMng.getInstance().stopRecvAudio(info.UserID);
                                LogUtil.debug("取消发言" + info.UserID);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Only raises the private chat flag that suppresses insert speech; the id is only logged.
     */
    private void joinPrivateChat(int dwUserID) {
        LogUtil.debug("加入私聊组=======" + dwUserID);
        m_IsPrivateChat = true;
    }

    /**
     * Clears the private chat flag; both arguments are only logged.
     */
    private void exitPrivateChat(int dwUserID, int bPrivateChatStatus) {
        LogUtil.debug("退出私聊组=======" + dwUserID);
        m_IsPrivateChat = false;
    }

    /**
     * A privateChatValue of exactly 0x01 is ignored. Any other value updates the group ids on the
     * local user record and on the matching entry of the users array, then rebuilds audio receive.
     */
    private void handleUserPrivateData(int wUserID, int dwPrivateChatGroupID,
                                       int dwOldPrivateChatGroupID, int privateChatValue) {
        LogUtil.debug("私聊组用户信息改变=======userId=" + wUserID + "/groupId=" + dwPrivateChatGroupID + "/oldGroupId=" + dwOldPrivateChatGroupID + "/param4=" + privateChatValue);
        // The high byte is split out as the status and the low byte as the mode. For example,
        // 0x0102 gives status 1 and mode 2.
        char privateChatStatus = (char) ((privateChatValue >> 8) & 0xFF);
        char privateChatMode = (char) (privateChatValue & 0xFF);
        if (privateChatValue != 0x01) {
            UserInfo[] userInfo = conferenceMng.getUsers();
            for (int i = 0; i < userInfo.length; i++) {
                UserInfo info = userInfo[i];
                if (info.UserID == conferenceMng.getUserId()) {//本人处理
                    if (UserMng.getInstance().getLocalUser() != null) {
                        UserMng.getInstance().getLocalUser().dwPrivateChatGroupID = dwPrivateChatGroupID;
                        UserMng.getInstance().getLocalUser().dwOldPrivateChatGroupID = dwOldPrivateChatGroupID;
                    }
                }
                if (info.UserID == wUserID) {
                    info.dwPrivateChatGroupID = dwPrivateChatGroupID;
                    info.dwOldPrivateChatGroupID = dwOldPrivateChatGroupID;
                }
            }
            handleAudio(2);
        }
    }

    /**
     * Ignored while the local user is in a private chat. A user who is missing, or who is already
     * a speaker, is skipped. A positive status starts receiving with the user's MediaPassword.
     */
    private void handleInsertSpeek(int wUserID, int bInsertStatus) {
        if (!m_IsPrivateChat) {
            UserInfo info = null;
            UserInfo[] userInfo = conferenceMng.getUsers();
            int i;
            for (i = 0; i < userInfo.length; i++) {
                info = userInfo[i];
                if (info.UserID == wUserID) {
                    break;
                }
            }
            // When the loop finishes without a break, i equals the array length and the user was
            // not found; an empty array returns here too.
            if (i == userInfo.length || conferenceMng.isSpeaker(wUserID)) {
                return;
            }
            if (bInsertStatus > 0) {
                LogUtil.debug("开始插话" + wUserID + "MediaPassword=" + info.MediaPassword);
                AudioMng.getInstance().startRecvAudio(wUserID, info.MediaPassword);
            } else {
                // Ending an insert keeps the audio if the user holds speech (UserSpeek 2) or owns
                // the media share with id UserID+7.
                if (info.UserSpeek != 2
                        && info.UserID + 7 != mMeetActivity.getDataPresenter().getMediaShareInfo().mMediaShareId) {
                    LogUtil.debug("取消插话" + wUserID);
                    AudioMng.getInstance().stopRecvAudio(wUserID);
                }
            }
            mMeetView.refreshUserList();
            return;
        }
        LogUtil.debug("local user in private chat, not handle insert speek");
    }

    /**
     * Clapping sound player. It is non-null only while playing, so clapping events that arrive
     * during playback are ignored; on completion it is released and set back to null.
     */
    private MediaPlayer mMediaPlayer = null;

    /**
     * Registered with ConferenceMng in onCreate. Each message carries "event" and "param1" to
     * "param4" in its data bundle.
     */
    @SuppressLint("HandlerLeak")
    private Handler conferenceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int nState = msg.getData().getInt("event");
            // Event 32 is checked before the ordinal lookup, so it never reaches the switch.
            // param1 selects the error text, and unknown codes fall back to a generic failure
            // message.
            if (nState == 32) {//授予临时主持人错误回调
                String msgString = "";
                int code = msg.getData().getInt("param1");
                if (code == ConferenceMng.RESULT_USER_ISCHAIR) {// 已经是主持人，不用设置
                    msgString = mMeetActivity.getResources().getString(R.string.error_msg_is_admin);
                } else if (code == ConferenceMng.RESULT_USER_NOT_EXISTED) {// 用户不在线
                    msgString = mMeetActivity.getResources().getString(R.string.error_msg_user_not_exist);
                } else if (code == ConferenceMng.RESULT_USER_ISNOT_TEMPCHAIR) {// 没有该用户临时主持人权限
                    msgString = mMeetActivity.getResources().getString(R.string.error_msg_not_temp_chair);
                } else {
                    msgString = mMeetActivity.getResources().getString(R.string.manager_failure);
                }
                LogUtil.debug("授予临时管理员失败param1=" + code);
                UIUtil.showSelfToast(mMeetActivity, msgString);
            } else if (nState < ConfManagerState.values().length) {
                int param1 = msg.getData().getInt("param1");
                int param2 = msg.getData().getInt("param2");
                int param3 = msg.getData().getInt("param3");
                int param4 = msg.getData().getInt("param4");
                ConfManagerState state = ConfManagerState.values()[nState];
                LogUtil.debug("state" + state + "param1 =" + param1 + "param2=" + param2 + "param3=" + param3 + "param4=" + param4);
                switch (state) {
                    case STATE_SERVER_DISCONNECT:
                        handleServerDisconnect();
                        break;
                    case STATE_DISMISS_CONF:
                        UIUtil.showSelfToast(mMeetActivity, mMeetActivity.getResources().getString(R.string.dismiss_tip));
                        exit(false);
                        break;
                    case STATE_CONF_MODE:
                        mMeetView.updateRefreshMode();//更新刷新模式
                        break;
                    case STATE_USER_KICKOUT:
                        handleKickOut(param1);
                        break;
                    case STATE_CONF_PRIVATEDATA:
                        // Only param1 values 272, 13 and 271 are handled; other private data codes
                        // are ignored.
                        if (param1 == 272) {
                            mMeetView.updateInsert();
                        } else if (param1 == 13) {
                            String text = conferenceMng.getLampData();
                            mMeetView.updateScrollText(text);//更新跑马灯
                        } else if (param1 == 271) {
                            mMeetView.updatePrivateData(param1);
                        }
                        break;
                    case STATE_USER_UPDATE:
                        onUserUpdate(param1);
                        break;
                    case STATE_USER_DEL:
                        onUserDel(param1);
                        break;
                    case STATE_USER_ADD://用户进入
                        mMeetView.refreshUserList();
                        break;
                    case STATE_CONF_LOCK:
                        statusInfo.setLock(conferenceMng.getConfig().isLock());
                        mMeetView.updateStatusInfo(statusInfo);
                        break;
                    case STATE_CONF_AUDIOSTATUS  : //用户发言状态更新
                        // param1 is the user, param2 the new speech status, param3 the old one and
                        // param4 the audio password.
                        handleAudioStatus(param1, param2, param3, param4);
                        break;
                    case STATE_USER_LEADINGSTATUS :  //主持模式
                        handleLeadingStatus(param1, param2, param3);
                        break;
                    case STATE_USER_TYPE :           //主席权限
                        handleChairmanStatus(param1, param2);
                        break;
                    case STATE_INSERT_SPEEK :        //插话
                        // This event carries the user in param2 and the insert status in param3,
                        // not in param1.
                        handleInsertSpeek(param2, param3);
                        break;
                    case STATE_JOIN_PRIVATE_CHAT : //加入私聊
                        joinPrivateChat(param1);
                        break;
                    case STATE_EXIT_PRIVATE_CHAT : //退出私聊
                        exitPrivateChat(param1, param2);
                        break;
                    case STATE_USER_PRIVATEDATA  : // 用户信息改变
                        handleUserPrivateData(param1, param2, param3, param4);
                        break;
                    case STATE_CONF_CLAPPING :
                        // Plays only while the speaker is enabled and no clip is already playing.
                        if (AudioMng.getInstance().isEnableSpeaker()) {
                            if (mMediaPlayer == null) {
                                mMediaPlayer = MediaPlayer.create(mMeetActivity, R.raw.clapping);
                                mMediaPlayer.setLooping(false);
                                mMediaPlayer.start();
                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                    }
                                });
                            }
                        }
                        break;
                    case STATE_CHAT :
                        mMeetView.handleStateChat(msg);
                        break;
                    case STATE_SUBCOMMAND_SYNCWNDLAYOUT:// 主持人布局切换
                        // param4 carries the new display mode. It is written into the server's
                        // layout when one exists, otherwise into the local one.
                        WinLayoutData winLayout = conferenceMng.getWinLayout();
                        LogUtil.debug("[winLayoutData]===" + winLayout);
                        if (winLayout != null) {
                            winLayout.bDisplayMode = param4;
                            LayoutMng.getInstance().setWinLayout(winLayout);
                        } else {
                            LayoutMng.getInstance().getWinLayout().bDisplayMode = param4;
                        }
                        // When no exchange is needed, only non-video modes refresh the data
                        // layout, and handling ends there. Otherwise the view gets the full-screen
                        // video id (param2), the full-screen flag (param3) and the mode.
                        if (!conferenceMng.getConfig().isNeedExchange()) {
                            if (param4 != LayoutMng.MAINDISPLAY_VIDEO) {
                                mMeetActivity.dataFragment.updateDataLayout();
                            }
                            return;
                        }
                        LogUtil.debug("布局切换bDisplayMode=" + param4);
                        LogUtil.debug("布局切换param1=" + param1 + "wFullVideoID=" + param2 + "isFullScreen=" + param3 + "bDisplayMode=" + param4);
                        mMeetView.updateLayout(param2, param3, param4);
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Set only when pauseMediaControl switched a device off, so resuming never turns on a mic or
     * speaker the user had already disabled. For example, a mic that was off before focus loss
     * stays off after gain.
     */
    private boolean micStatusChanged = false;
    private boolean speakerStatusChanged = false;

    private void pauseMediaControl() {
        if (AudioMng.getInstance().isEnableMic()) {
            AudioMng.getInstance().enableMic(false);
            micStatusChanged = true;
        }
        if (AudioMng.getInstance().isEnableSpeaker()) {
            AudioMng.getInstance().enableSpeaker(false);
            speakerStatusChanged = true;
        }
    }

    private void resumeMediaControl() {
        if (micStatusChanged) {
            AudioMng.getInstance().enableMic(true);
            micStatusChanged = false;
        }
        if (speakerStatusChanged) {
            AudioMng.getInstance().enableSpeaker(true);
            speakerStatusChanged = false;
        }
    }

    /**
     * Must run before login and before any conference event, because conferenceMng is assigned
     * here. The wake lock and audio focus are set up only for a MeetActivity. The focus result is
     * only logged, so the meeting continues without focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        conferenceMng = ConferenceMng.getInstance();
        conferenceMng.addHandler(conferenceHandler);
        if (mMeetActivity != null) {
            PowerManager pm = (PowerManager) mMeetActivity.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
            mAudioManager = (AudioManager) mMeetActivity.getSystemService(Context.AUDIO_SERVICE);
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                LogUtil.debug("ccc result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                LogUtil.debug("ccc result = AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            } else {
                LogUtil.debug("ccc result = " + result);
            }
        }
    }

    @Override
    public void onStart() {
        LogUtil.debug("onStart=========");


    }

    @Override
    public void onStop() {
        LogUtil.debug("onStop=========");

    }

    /**
     * Holds the screen awake and resumes data video sending unless speech mode is set. Setting
     * stop to true ends the exit timer loop at its next check, and the interrupt cuts short its
     * current sleep.
     */
    @Override
    public void onResume() {
        LogUtil.debug("meetpresenter ===onResume");
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        if (mMeetActivity.dataFragment != null && !SettingMng.getInstance().isSpeech()) {
            mMeetActivity.dataFragment.startSendVideo();
        }
        stop = true;
        try {
            if (timeExitThread != null && timeExitThread.isAlive()) {
                timeExitThread.interrupt();
                timeExitThread = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Releases the wake lock and stops data video sending, then starts a fresh exit countdown.
     */
    @Override
    public void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        LogUtil.debug("meetpresenter ===onPause");
        if (mMeetActivity.dataFragment != null) {
            mMeetActivity.dataFragment.stopSendVideo();
        }
        // exitTime restarts at 0 for each pause. The exit check is exitTime > 300, so the app exits
        // after 301 one-second ticks, about five minutes in the background.
        mLastTime = System.currentTimeMillis();
        stop = false;
        exitTime = 0;
        startExitTimer();
    }

    /**
     * Checks exitTime before each one-second sleep and sends message 1 once the limit is passed.
     * An interrupt from onResume is caught and the counter still advances, but the loop ends
     * because stop is already true.
     */
    private void startExitTimer() {
        timeExitThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!stop) {
                    if (exitTime > 300) {
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    exitTime++;
                }
            }
        });
        timeExitThread.start();

    }

    /**
     * Started from the successful LOGIN_RESULT branch. time is not reset here, so counting
     * continues from its current value.
     */
    private void startTimer() {
        timeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Each tick adds one to time and posts it as message 2 for the status bar. The
                // interrupt from onDestroy ends the loop.
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    time++;
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = time;
                    handler.sendMessage(msg);
                }
            }
        });
        timeThread.start();

    }


    /**
     * Drops pending handler messages so no tick or exit request is handled after teardown. It
     * clears the pause flags and turns the mic and speaker back on, so a focus loss pause does not
     * outlive the screen. It interrupts both timers, then unregisters from ConferenceMng, which
     * onCreate must have assigned.
     */
    @Override
    public void onDestroy() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(afChangeListener);
        }
        handler.removeCallbacksAndMessages(null);
        stop = true;
        micStatusChanged = false;
        speakerStatusChanged = false;
        try {
            AudioMng.getInstance().enableMic(true);
            AudioMng.getInstance().enableSpeaker(true);
        } catch (Exception e) {

        }
        try {
            if (timeExitThread != null && timeExitThread.isAlive()) {
                timeExitThread.interrupt();
                timeExitThread = null;
            }
            if (timeThread != null && timeThread.isAlive()) {
                timeThread.interrupt();
                timeThread = null;
            }
        } catch (Exception e) {

        }
        conferenceMng.removeHandler(conferenceHandler);
    }

}
