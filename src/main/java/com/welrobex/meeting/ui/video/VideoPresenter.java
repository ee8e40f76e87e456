/*
 * Connects the meeting screen's video view to the conference, media, audio and capture managers,
 * and drives local camera capture, encoding and the list of remote video windows. onCreate must
 * run first, because init fetches the manager singletons, registers the two message handlers and
 * builds the capture device; login then calls initVideo, which opens capture, logs into media and
 * sets isLogin. Conference and media events arrive on the handlers and are routed into broadcast
 * handling, bit-rate changes and send-flag updates. Two sets kept by ConferenceMng are shared
 * state: broadcast IDs and shown-video IDs. loginout unregisters the handlers before tearing
 * everything down.
 */
package com.welrobex.meeting.ui.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.VideoInfo;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.PauseTaskMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.mng.layout.WinLayout;
import com.welrobex.meeting.ui.MeetActivity;
import com.rensabex.ConfManager;
import com.rensabex.ConfManagerState;
import com.rensabex.MediaManager;
import com.rensabex.PreSpeak;
import com.rensabex.UserInfo;
import com.rensabex.VideoCaptureDevice;
import com.belmezo.videocore.CameraPreviewParams;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 会议视频presenter
 */

public class VideoPresenter implements VideoContract.Presenter {
    /**
     * The manager fields are fetched in init, so they stay null until onCreate has run.
     */
    private ConferenceMng conferenceMng;
    private VideoMng videoMng;
    private AudioMng audioMng;
    /** 视频采集处理类 */
    private VideoCaptureDevice videoCaptureDevice = null;
    /**
     * Preferences file "VideoConfig", handed to the capture device when it is constructed.
     */
    private SharedPreferences mSharedPreferences;
    /** 采集参数 */
    private CameraPreviewParams mCameraParams = new CameraPreviewParams();
    /**
     * Receives layout and show/hide callbacks; the constructor registers this presenter with it.
     */
    private final VideoContract.View view;

    private AppConfig appConfig;

    /**
     * True only while switchCamera restarts capture, so that wndSizeChange re-encodes even when
     * the target rate is unchanged.
     */
    private boolean mSwitchCamera = false;   // 切换前后摄像头

    /**
     * When false, window-size grades are ignored and encoding uses the full configured maximum
     * rate.
     */
    private boolean mVisualEffect = true;

    /**
     * Starts true so the first hasVideo check in initVideo can pass; initVideo then replaces it
     * with the startCapture result, and a false value turns hasVideo off.
     */
    boolean bLocalVideo = true; // 是否有本地视频

    /**
     * Gates showAll; it is set at the end of initVideo and cleared in loginout.
     */
    private boolean isLogin = false;

    /**
     * Index from getCameraFacing; getCurrentCameraIndex treats -1 as no camera with that facing.
     */
    int currentCameraIndex = 0;

    /**
     * Private chat group of the local user, captured in showAll and compared against each remote
     * user to decide audio reception.
     */
    private int localGroupID;

    /**
     * Window mode chosen by setOpenVideo from the number of broadcast IDs.
     */
    private int mWinModes = 0;

    /**
     * Broadcast IDs packed by setOpenVideo in iteration order; slots without an ID stay 0.
     */
    private short[] mOpenVideoShort = new short[WinLayout.MAX_VIDEO_NUM];

    private MeetActivity meetActivity;

    /**
     * The context must be a MeetActivity; any other Context makes the cast throw
     * ClassCastException.
     */
    public VideoPresenter(Context context, VideoContract.View view) {
        this.view = view;
        this.meetActivity = (MeetActivity)context;
        view.setPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All manager fields and the capture device are created here, so no other method may run
        // before onCreate.
        init();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Handlers are added before the capture device is built, so conference and media events can
     * reach this presenter from the start.
     */
    private void init(){
        conferenceMng = ConferenceMng.getInstance();
        videoMng = VideoMng.getInstance();
        conferenceMng.addHandler(conferenceHandler);
        videoMng.addHandler(mediaManagerHandler);
        audioMng = AudioMng.getInstance();
        appConfig = AppConfig.getInstance();
        mSharedPreferences = meetActivity.getSharedPreferences("VideoConfig",Context.MODE_PRIVATE);
        // The capture device posts to mHandleEncodeQuality; a message with what 1000 re-applies
        // the stored quality grade.
        videoCaptureDevice = new VideoCaptureDevice(mSharedPreferences,mHandleEncodeQuality);
        mVisualEffect = appConfig.getBoolean("visualEffect", true);
    }

    @Override
    public void switchCamera() {
        // Runs only with two or more cameras; capture is fully stopped and closed before the
        // device is reopened on the other facing.
        if (videoCaptureDevice.NumberOfDevices() > 1) {
            videoCaptureDevice.StopCapture();
            videoCaptureDevice.stopEncode();
            videoCaptureDevice.Close();
            // Raised around startCapture so the switchEncode/wndSizeChange chain inside it
            // restarts the encoder even when the computed rate matches the current one.
            mSwitchCamera = true;
            // The stored flag defaults to true, so the first switch selects the back camera and
            // flips the flag to false.
            boolean frontVideo =  appConfig.getBoolean("frontVideo", true);
            if (frontVideo){
                appConfig.setBoolean("frontVideo", false);
                currentCameraIndex = videoCaptureDevice.getCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            }else {
                currentCameraIndex = videoCaptureDevice.getCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
                appConfig.setBoolean("frontVideo", true);
            }
            startCapture();
            mSwitchCamera = false;
        }
    }

    /**
     * 处理远端信息
     */
    private void handleRemoteInfo(int wUserId,int videoAuto,int netStatus){
        // Only users known to UserMng are handled; videoAuto 2 or more enables automatic rate, and
        // 0 or 1 disables it.
        if(UserMng.getInstance().isExistUser(wUserId))
        {
            SettingMng.getInstance().setRateAuto(videoAuto > 1);
        }
    }

    /**
     * 取掩码中最低的置位序号，没有则返回-1
     */
    private int getMask(short mask) {
        // Scans bits 0 to 6 only; for example, mask 0b0110 returns 1, and a mask with only bit 7
        // or higher set returns -1.
        for (int i = 0; i < 7; i++) {
            if (((1 << i) & mask) > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从用户列表中收集广播视频
     */
    private void getOpenVideo() {
        // Adds the base UserID, not UserID plus the stream bit, for each user that has any of bits
        // 0 to 6 set in VideoBroadcast.
        UserInfo[] users = conferenceMng.getUsers();
        for (int i = 0; i < users.length; i++) {
            UserInfo user = users[i];
            int openIndex = getMask(user.VideoBroadcast);
            if (openIndex >= 0) {
                conferenceMng.addBroadcastinfo(user.UserID);
            }
        }
    }

    /**
     * 依据广播视频数量计算窗口模式
     */
    private void setOpenVideo() {
        // The broadcast set is rebuilt from the user list only when it is empty.
        if (conferenceMng.getBroadcastInfoSize() <= 0) {
            getOpenVideo();
        }
        short[] openVideoShort = new short[WinLayout.MAX_VIDEO_NUM];
        HashSet<Integer> openVideo = conferenceMng.getBroadcastInfo();
        Iterator<Integer> iterator = openVideo.iterator();
        int index = 0;
        int winModes = LayoutMng.WINMODE_1B;
        // Modes by set size: 1 gives WINMODE_1B, 2 gives WINMODE_2B, 3–4 give WINMODE_4, 5–9 give
        // WINMODE_9 and 10–16 give WINMODE_16. With 6 IDs, slots 0–5 are filled and the mode is
        // WINMODE_9; with more than 16, no slot is written and the mode stays WINMODE_1B. HashSet
        // order is not insertion order.
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            if (openVideo.size() == 1) {
                winModes = LayoutMng.WINMODE_1B;
                openVideoShort[index] = next.shortValue();
            } else if (openVideo.size() == 2) {
                openVideoShort[index] = next.shortValue();
                winModes = LayoutMng.WINMODE_2B;
            } else if (openVideo.size() > 2 && openVideo.size() <= 4) {
                openVideoShort[index] = next.shortValue();
                winModes = LayoutMng.WINMODE_4;
            } else if (openVideo.size() > 4 && openVideo.size() <= 9) {
                openVideoShort[index] = next.shortValue();
                winModes = LayoutMng.WINMODE_9;
            } else if (openVideo.size() > 9 && openVideo.size() <= 16) {
                openVideoShort[index] = next.shortValue();
                winModes = LayoutMng.WINMODE_16;
            }
            index++;
        }
        // Both fields are replaced together, so callers never see a new mode with the old ID
        // array.
        mWinModes = winModes;
        mOpenVideoShort = openVideoShort;
    }

    /**
     * 显示或关闭视频
     */
    @Override
    public void showVideo(boolean isShow, int wUserID, int pwd, int broadcastStatus) {
        // The local user's own ID opens only when the camera setting is on; remote IDs always go
        // on to openVideo.
        if (isShow) {
            LogUtil.debug("broadcastStatus=" + broadcastStatus + "接收视频" + wUserID);
            if (wUserID != ConferenceMng.getInstance().getUserId() || SettingMng.getInstance().isCamera()) {
                openVideo(wUserID, pwd, broadcastStatus);
            }
        } else {
            LogUtil.debug("broadcastStatus=" + broadcastStatus + "关闭视频" + wUserID);
            closeVideo(wUserID, broadcastStatus);
        }
    }

    private void openVideo(int wUserID, int pwd, int broadcastStatus) {
        // Skipped in speech mode and for IDs whose remainder modulo 8 is 7. A known ID is only
        // refreshed, and only when broadcastStatus is 1. An unknown ID is recorded first and then
        // announced to the view, so repeated calls do not add duplicate windows.
        if (!AppConfig.getInstance().isSpeechMode() && wUserID % 8 != 7) {
            if (conferenceMng.hasVideoInfo(wUserID)) {
                if (broadcastStatus == 1) {
                    view.refreshVideo(wUserID, broadcastStatus);
                }
            } else {
                conferenceMng.addVideoInfo(wUserID);
                view.onVideoShow(true, wUserID, pwd, broadcastStatus);
            }
        }
    }

    private void closeVideo(int wUserID, int broadcastStatus) {
        // isSave is true for the local user's own ID, or when the local side is chairman and is
        // either not following or is leading. With status 0 a saved record is kept, so a later
        // openVideo only refreshes it; any other status always removes the record. The view is
        // told to hide in both cases.
        if (!AppConfig.getInstance().isSpeechMode() && wUserID % 8 != 7 && conferenceMng.hasVideoInfo(wUserID)) {
            // 自己的视频或主持人（非跟随状态）的视频信息保留
            boolean isSave = !(conferenceMng.getUserId() != wUserID && (!conferenceMng.getConfig().isChairman()
                    || SettingMng.getInstance().isFollow() && !conferenceMng.getConfig().isLeading()));
            if (broadcastStatus == 0) {
                if (!isSave) {
                    conferenceMng.removeVideoinfo(wUserID);
                }
            } else {
                conferenceMng.removeVideoinfo(wUserID);
            }
            view.onVideoShow(false, wUserID, 0, broadcastStatus);
        }
    }

    @Override
    public int getVideoCount() {
        // Counts the IDs currently recorded as shown, not the windows the view holds.
        return conferenceMng.getVideoInfoSize();
    }

    @Override
    public void broadcastVideo(boolean isBroadcast, int wUserID) {
        // Hides the video with status 0 before removing the broadcast entry, so saved records
        // survive a stop.
        if (isBroadcast) {
            onBroadcast(wUserID);
        } else {
            showVideo(false, wUserID, 0, 0);
            offBroadcast(wUserID);
        }
    }

    private void onBroadcast(int wUserID) {
        // Adds the ID to the broadcast set if absent, for local and remote IDs alike; speech mode
        // and IDs whose remainder modulo 8 is 7 are left out.
        if (!AppConfig.getInstance().isSpeechMode() && wUserID % 8 != 7) {
            if (wUserID == conferenceMng.getUserId()) {
                if (!conferenceMng.hasBroadcastinfo(wUserID)) {
                    conferenceMng.addBroadcastinfo(wUserID);
                }
            } else if (wUserID % 8 != 7 && !conferenceMng.hasBroadcastinfo(wUserID)) {
                conferenceMng.addBroadcastinfo(wUserID);
            }
        }
    }

    private void offBroadcast(int wUserID) {
        // Mirror of onBroadcast: removes the ID if present, under the same mode and ID filters.
        if (!AppConfig.getInstance().isSpeechMode() && wUserID % 8 != 7) {
            if (wUserID == conferenceMng.getUserId()) {
                if (conferenceMng.hasBroadcastinfo(wUserID)) {
                    conferenceMng.removeBroadcastInfo(wUserID);
                }
            } else if (wUserID % 8 != 7 && conferenceMng.hasBroadcastinfo(wUserID)) {
                conferenceMng.removeBroadcastInfo(wUserID);
                LogUtil.debug("移除广播===========size=" + conferenceMng.getBroadcastInfo().size());
            }
        }
    }

    /**
     * 处理视频广播
     */
    @Override
    public void handleBroadcastVideo(int wUserID, int type, int dwVideoPassword, int bBroadcast) {
        // Checks whether the broadcast concerns the leading user, because leading changes also
        // trigger exchangeForLeading when that user is local.
        UserInfo leadingUser = UserMng.getInstance().getLeadingUser();
        boolean isLeadingChanged = false;
        if (leadingUser != null && leadingUser.UserID == wUserID) {
            LogUtil.debug("广播用户是主讲用户===============");
            isLeadingChanged = true;
        } else {
            LogUtil.debug("广播用户非主讲用户===============");
        }
        // Start branch. An ID already in the set only makes sure its video is shown and resubmits
        // the layout, and it returns before refreshVideoDialog runs.
        if (bBroadcast > 0) {
            // In this early-return path, a leading local user is exchanged into the leading
            // position before the layout is submitted.
            if (conferenceMng.hasBroadcastinfo(wUserID)) {
                if (isLeadingChanged) {
                    if (!conferenceMng.getConfig().isNeedExchange()) {}
                    if (!conferenceMng.hasVideoInfo(wUserID)) {
                        showVideo(true, wUserID, dwVideoPassword, bBroadcast);
                    }
                    if (wUserID == conferenceMng.getUserId()) {
                        view.getLayoutUtil().exchangeForLeading();
                    }
                    view.getLayoutUtil().submitLocalToRemote();
                    return;
                }
                // Not leading: the window is opened only when no record exists, then the layout is
                // submitted.
                if (!conferenceMng.hasVideoInfo(wUserID)) {
                    showVideo(true, wUserID, dwVideoPassword, bBroadcast);
                }
                view.getLayoutUtil().submitLocalToRemote();
                return;
            }
            if (!conferenceMng.getConfig().isNeedExchange() && isLeadingChanged) {}
            // When the config needs exchange, the window opens immediately; otherwise the ID is
            // only added to the broadcast set.
            if (conferenceMng.getConfig().isNeedExchange()) {
                showVideo(true, wUserID, dwVideoPassword, bBroadcast);
                LogUtil.debug("加入布局===============");
            }
            onBroadcast(wUserID);
            // The exchange for the leading position happens only when the newly broadcast leading
            // user is the local user.
            if (isLeadingChanged && wUserID == conferenceMng.getUserId()) {
                view.getLayoutUtil().exchangeForLeading();
            }
        } else {
            // Stop branch: unknown IDs return early with no dialog refresh or layout submit.
            if (!conferenceMng.hasBroadcastinfo(wUserID)) {
                LogUtil.debug("该用户未被广播，不需要取消");
                return;
            }
            if (conferenceMng.getConfig().isNeedExchange()) {
                // If the stopped user fills the screen, full-screen mode is left before the window
                // is closed.
                VideoInfo fullScreenVideo = LayoutMng.getInstance().getFullScreenVideoFull();
                if (fullScreenVideo != null && fullScreenVideo.userId == wUserID) {
                    meetActivity.fullScreenHide(false);
                }
                // bBroadcast is 0 or negative here; 0 lets closeVideo keep saved records, while a
                // negative value removes them.
                showVideo(false, wUserID, dwVideoPassword, bBroadcast);
            }
            offBroadcast(wUserID);
        }
        // Every path that changed the broadcast set ends here, so the dialog and the remote layout
        // match the local state.
        meetActivity.refreshVideoDialog();
        view.getLayoutUtil().submitLocalToRemote();
    }

    /**
     * 处理码流设置推送
     */
    public void handleMediaInfo(int wUserId, int videoGrade, int netStatus) {
        // Grade is clamped to 0..6, saved as Quality and sent to the conference plus one; for
        // example, 9 becomes 6, and the conference receives 7.
        if (findUser(wUserId)) {
            if (videoGrade < 0) {
                videoGrade = 0;
            }
            if (videoGrade > 6) {
                videoGrade = 6;
            }
            appConfig.setInt("Quality", videoGrade);
            SettingMng.getInstance().setVideoFec(netStatus > 0);
            conferenceMng.setBitRateGrade((byte) (videoGrade + 1));
            switchEncode(videoGrade);
        }
    }

    /**
     * Linear scan of the conference user list; it returns false for an empty array.
     */
    private boolean findUser(int wUserId) {
        UserInfo[] users = conferenceMng.getUsers();
        for (int i = 0; i < users.length; i++) {
            if (users[i].UserID == wUserId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 会议handle
     */
    @SuppressLint("HandlerLeak")
    private Handler conferenceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The event int indexes ConfManagerState; only values below the enum count are
            // dispatched.
            int value = msg.getData().getInt("event");
            if (value< ConfManagerState.values().length){
                ConfManagerState  state = ConfManagerState.values()[value];
                int param1 = msg.getData().getInt("param1");
                int param2 = msg.getData().getInt("param2");
                int param3 = msg.getData().getInt("param3");
                int param4 = msg.getData().getInt("param4");
                LogUtil.debug("state"+state+"param1 ="+param1+"param2="+param2+"param3="+param3+"param4="+param4);
                switch (state){
                    //码流设置推送
                    case STATE_REMOTE_VIDEO_AUDIO_SET:
                        // param1 is the user ID, param2 the video grade and param3 the network
                        // status, where any value above 0 turns video FEC on.
                        handleMediaInfo(param1,param2,param3);
                        break;

                    //远端信息
                    case STATE_REMOTE_INFO:
                        handleRemoteInfo(param1,param2,param3);
                        break;

                    // 视频广播下推，序号为7的流不按视频处理
                    case STATE_VIDEO_BROADCAST:
                        if (param1 % 8 != 7){
                            handleBroadcastVideo(param1,param2,param3,param4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Counts outstanding start-send events; the device's send flag is cleared only when the count
     * drops back to zero.
     */
    private int mSendVideoCount = 0;
    /**
     * 多媒体handle
     */
    @SuppressLint("HandlerLeak")
    private Handler mediaManagerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int value = msg.getData().getInt("event");
            if (value< MediaManager.MediaManagerState.values().length){
                MediaManager.MediaManagerState  state = MediaManager.MediaManagerState.values()[value];

                LogUtil.debug("state"+state);
                switch (state){
                    // 视频服务器连接结果
                    case STATE_MEDIA_CONNECT:
                        // param1 equal to 1 means connected; any other value is treated as a
                        // disconnect, which onMediaConnected ignores.
                        boolean isConnect = (msg.getData().getInt("param1") == 1);
                        LogUtil.debug(isConnect?"多媒体连接上了============":"多媒体断开============");
                        onMediaConnected(isConnect);
                        break;

                    // 开启发送
                    case STATE_MEDIA_STARTSEND_VIDEO:
                    {
                        // The counter increments even with no capture device, while the stop case
                        // decrements only when a device exists.
                        mSendVideoCount++;
                        if (videoCaptureDevice != null){
                            videoCaptureDevice.setSendVideoFlag(true);
                        }
                    }
                    break;

                    // 关闭发送
                    case STATE_MEDIA_STOPSEND_VIDEO:
                    {
                        if (videoCaptureDevice != null){
                            mSendVideoCount--;
                            // Clamped at zero so extra stop events cannot drive the count
                            // negative; after two starts and one stop, sending continues.
                            if (mSendVideoCount <= 0){
                                mSendVideoCount = 0;
                                videoCaptureDevice.setSendVideoFlag(false);
                            }
                        }
                    }
                    break;

                    // 码流改变
                    case STATE_MEDIA_SWITCH_ENCODE:
                    {
                        // The pushed rate becomes the remote limit that later wndSizeChange calls
                        // respect.
                        int bitRate = msg.getData().getInt("param1");//强行设置码率
                        LogUtil.debug("更新码流="+bitRate);
                        switchEncodeBitRate(bitRate);
                    }
                    break;

                    case STATE_MEDIA_SIZE_CHANGE:
                            // param1 is a window-size grade, passed to wndSizeChange and stored as
                            // mGrade when visual effect is on.
                            int newGrade = msg.getData().getInt("param1");
                        LogUtil.debug("新的码率="+newGrade);
                            wndSizeChange(newGrade);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * 修改视频流量
     */
    private Handler mHandleEncodeQuality = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-applies the stored Quality grade, default 1: it clears the remote limit, rebuilds
            // the params for that grade, sets the system rate and restarts encoding.
            if (1000 == msg.what) {
                int value = appConfig.getInt("Quality", 1);
                mCameraParams.mRemoteNeedBitRate = 0;
                int bitRate = mCameraParams.getBitRateByGrade(value);
                mCameraParams.initByBitRate(bitRate);
                videoMng.setSystemBitRate(bitRate);
                /** 设置码流和前向纠错率 */
                switchEncode(value);
            }
        }
    };

    /**
     * 初始化视频
     */
    public void initVideo(){
        // Does nothing once loginout has nulled the capture device. The order is: leading and
        // chairman flags, camera index, capture, media open, media login, then delayed audio.
        if (null != videoCaptureDevice) {
            UserInfo[] users = conferenceMng.getUsers();
            for (int i = 0; i < users.length; i++) {
                UserInfo user = users[i];
                // The first user with leading status wins; later ones are not checked.
                if (user != null && user.LeadingStatus == ConferenceConfig.LEADING_STATUS_YES) {
                    conferenceMng.getConfig().setHasLeading(true);
                    conferenceMng.getConfig().setLeadingUserId(user.UserID);
                    break;
                }
            }
            if (conferenceMng.isChair()) {
                // 主持人进入
                conferenceMng.getConfig().setChairman(true);
            }
            // Called for its side effects: it sets currentCameraIndex, the FEC and auto-rate
            // settings and the conference bit-rate grade before capture starts.
            getCurrentCameraIndex();
            // 初始化采集信息
            if (hasVideo()) {
                // Capture is closed before reopening so an earlier session's device is released.
                videoCaptureDevice.StopCapture();
                videoCaptureDevice.stopEncode();
                videoCaptureDevice.Close();
                // In speech setting startCapture returns true without opening the camera, so
                // bLocalVideo stays true.
                bLocalVideo = startCapture();
                if (bLocalVideo) {
                    if (!appConfig.isSpeechMode()){
                        // The capture handle is passed only outside speech mode; 0 opens media
                        // with no capture device.
                        videoMng.open(meetActivity.getApplicationContext(), videoCaptureDevice.GetHandle());
                    }else{
                        videoMng.open(meetActivity.getApplicationContext(), 0);
                    }
                } else {
                    view.showTip(meetActivity.getString(R.string.camera_open_failure));
                    videoMng.open(meetActivity.getApplicationContext(), 0);
                }
            } else {
                videoMng.open(meetActivity.getApplicationContext(), 0);
            }
            // 视频登录
            videoMng.login(conferenceMng.getHandle());
            // 初始化耳机相关
            AudioManager audioManager = (AudioManager) meetActivity.getSystemService(Context.AUDIO_SERVICE);
            boolean isHeadsetPlugged = audioManager.isWiredHeadsetOn();
            // 延迟开启已发言用户的音频接收
            new Handler().postDelayed(sendInsertSpeek, 300);
            int mWinModes = ConfManager.shareInstance().param4Send;
            LogUtil.debug("当前布局模式="+mWinModes);
            if (conferenceMng.getConfig().isHasLeading()) {
                int wFullVideoID = ConfManager.shareInstance().param2Send;
                int bIsFullMode = ConfManager.shareInstance().param3Send;
                int bDisplayMode = ConfManager.shareInstance().param4Send;
            }
            // Set even when capture failed, so showAll and isLogin work for receive-only sessions.
            isLogin = true;
        }
    }

    /**
     * 发送插入信息
     */
    private Runnable sendInsertSpeek = new Runnable() {
        @Override
        public void run() {
            // The loop stops at the first null entry; the long password is narrowed to int for
            // startRecvAudio.
            PreSpeak[] speaks = conferenceMng.getAlreadySpeakUser();  // 设置插入信息
            for (int i = 0; i < speaks.length && null!=speaks[i]; i++) {
                int dwUserID = speaks[i].mUserId;
                long dwPreSpeakPassword = speaks[i].mPassword;
                audioMng.startRecvAudio(dwUserID, (int) dwPreSpeakPassword);
            }
        }
    };

    /** 是否有视频 */
    @Override
    public boolean hasVideo() {
        // All conditions are needed: no speech mode, API level JELLY_BEAN or higher, a device with
        // at least one camera, and local capture not marked failed.
        return !appConfig.isSpeechMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && videoCaptureDevice != null && videoCaptureDevice.NumberOfDevices() != 0 && bLocalVideo;
    }

    /**
     * 多媒体连接上，依据结果而定
     */
    private void onMediaConnected(boolean isConnect) {
        // Only a connect is handled. The device info announces the camera only when speech is off,
        // the camera setting is on and the license allows at least one uploaded video; otherwise
        // it is sent with the video flags cleared.
        if (isConnect) {
            if (hasVideo()) {
                if (!SettingMng.getInstance().isSpeech() && SettingMng.getInstance().isCamera() && conferenceMng.getConfig().getConferenceLicense().mMaxUpVideos > 0) {
                    conferenceMng.updateDeviceInfo(true, true, 1, 1, 1, 1);
                } else {
                    conferenceMng.updateDeviceInfo(true, false, 0, 0, 1, 1);
                }
            } else {
                conferenceMng.updateDeviceInfo(true, false, 0, 0, 1, 1);
            }
            showAll(true, true);
        }
    }

    /**
     * 展示所有广播需要广播视频
     */
    private void showAll(boolean isConnect, boolean isShow) {
        // Ignored until initVideo has set isLogin, so media events that arrive earlier show
        // nothing.
        if (isLogin) {
            UserInfo[] userInfos = conferenceMng.getUsers();
            if (isConnect) {
                // The local user's group is found first, because the audio decisions below compare
                // against it.
                for (UserInfo userInfo : userInfos) {
                    if (userInfo.UserID == conferenceMng.getUserId()) {
                        localGroupID = userInfo.dwPrivateChatGroupID;
                        break;
                    }
                }
            }
            if (isConnect) {
                // On connect, the broadcast set is cleared and rebuilt from the user list below.
                conferenceMng.getBroadcastInfo().clear();
            }
            for (int j = 0; j < userInfos.length; j++) {
                UserInfo user = userInfos[j];
                // 同组开音频
                if (isConnect && conferenceMng.getUserId() != user.UserID) {
                    // Only remote users with UserSpeek 2 are touched: audio starts in the same
                    // private group and stops otherwise.
                    if (user.UserSpeek == 2) {
                        if (localGroupID == user.dwPrivateChatGroupID) {
                            audioMng.startRecvAudio(user.UserID, user.MediaPassword);
                        } else {
                            audioMng.stopRecvAudio(user.UserID);
                        }
                    }
                }

                // Each bit i of 0..6 is a stream with ID UserID + i; bit 0 needs no HasVideo bit.
                // For example, UserID 16 with VideoBroadcast 0b101 and HasVideo 0b100 shows IDs 16
                // and 18. Status -1 makes openVideo skip refreshes and makes closeVideo always
                // remove.
                if (user.VideoBroadcast != 0)  // 有广播视频
                    for (int i = 0; i < 7; i++) {
                        // 判断用户是否有该路视频
                        boolean isHasVideo = (user.HasVideo & (1 << i)) == (1 << i);
                        if ((i == 0 || isHasVideo) && (user.VideoBroadcast & (1 << i)) == (1 << i)) {// 如果发送了视频
                            LogUtil.debug("广播用户ID=" + (user.UserID + i));
                            showVideo(isShow, user.UserID + i, user.MediaPassword, -1);
                            if (isConnect) {
                                // 多视频广播
                                conferenceMng.addBroadcastinfo(user.UserID + i);
                            }
                        }
                    }
            }
            // The local preview is shown last, and only when local video is available.
            if (hasVideo()) {   // 显示自己
                showVideo(isShow, conferenceMng.getUserId(), 0, -1);
            }
            if (isConnect) {
                // With a leading user, the remote layout is pulled into the local one before its
                // values are read.
                if (conferenceMng.getConfig().isHasLeading()) {
                    view.getLayoutUtil().syncRemoteToLocal();
                }

                // The full-screen ID, full mode and display mode from the current WinLayout are
                // applied to the activity, then the progress indicator is dismissed.
                int wFullVideoID = LayoutMng.getInstance().getWinLayout().wFullVideoID;
                int isFullScreen = LayoutMng.getInstance().getWinLayout().bIsFullMode;
                int bDisplayMode = LayoutMng.getInstance().getWinLayout().bDisplayMode;
                LogUtil.debug("wFullVideoID=" + wFullVideoID + "isFullScreen=" + isFullScreen + "bDisplayMode=" + bDisplayMode);
                meetActivity.changeLayout(wFullVideoID, isFullScreen, bDisplayMode);
                view.dismissProgress();
            }
        }
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void login() {
        //开启多媒体登录
        initVideo();
    }

    @Override
    public void loginout() {
        // 移除会议回调
        conferenceMng.removeHandler(conferenceHandler);
        // 移除视频回调
        videoMng.removeHandler(mediaManagerHandler);
        // 退出会议
        conferenceMng.logoutConf();
        // 退出视频
        videoMng.logout();

        // 销毁音频
        audioMng.destory();
        // Handlers are removed before logout so no callbacks reach this presenter during teardown;
        // managers are destroyed before capture stops.
        PauseTaskMng.getInstance().destory();
        // 销毁布局信息
        LayoutMng.getInstance().destroy();
        // 销毁设置相关
        SettingMng.getInstance().destory();
        stopCatpure();
        // Both Exception and Throwable are caught, so a device failure cannot stop isLogin from
        // being cleared and the device reference from being nulled.
        try {
            videoCaptureDevice.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Throwable e) {
            e.printStackTrace();
        }
        isLogin = false;
        // 销毁视频
        videoCaptureDevice = null;
    }

    @Override
    public boolean startCapture() {
        // Delegates to StartCapture, whose result reflects whether the camera opened.
        return StartCapture();
    }

    @Override
    public void stopCatpure() {
        StopCatpure();
    }

    public int getCurrentCameraIndex(){
        // With several cameras the front one is chosen and the frontVideo flag is reset to true;
        // with one camera, front is tried first and back is used when front yields -1.
        if (videoCaptureDevice.NumberOfDevices() > 1){
            currentCameraIndex = videoCaptureDevice.getCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            // 默认前向摄像头开启
            appConfig.setBoolean("frontVideo", true);
        }else{
            currentCameraIndex = videoCaptureDevice.getCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if(-1 == currentCameraIndex){
                currentCameraIndex = videoCaptureDevice.getCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }

        SettingMng.getInstance().setVideoFec(SettingMng.getInstance().isEnableVideoFec());
        SettingMng.getInstance().setRateAuto(SettingMng.getInstance().isEnableRateAuto());

        // Stored Quality defaults to 1, so the conference receives grade 2 unless changed.
        int grade = appConfig.getInt("Quality", 1) + 1;
        conferenceMng.setBitRateGrade((byte) grade);
        return currentCameraIndex;
    }

    boolean StartCapture(){
        // The speech setting reports success without opening any camera.
        if (SettingMng.getInstance().isSpeech()) {
            // 在语音模式即使有摄像头也不开启视频
            return true;
        }
        boolean startSuccess = false;
        try {
            // On Open failure the device is stopped and closed, and false is returned.
            if (!videoCaptureDevice.Open(currentCameraIndex)) {
                videoCaptureDevice.StopCapture();
                videoCaptureDevice.stopEncode();
                videoCaptureDevice.Close();
            } else {
                startSuccess = true;
                int value = appConfig.getInt("Quality", 1);
                // 默认为无限制
                mCameraParams.mRemoteNeedBitRate = 0;
                /** 设置码流 */
                int bitRate = mCameraParams.getBitRateByGrade(value);
                // Params are derived from the grade's bit rate, with the remote limit cleared
                // first, so capture size follows quality.
                mCameraParams.initByBitRate(bitRate);
                videoMng.setSystemBitRate(bitRate);
                // Preview goes to the view's local texture; a negative result skips switchEncode
                // but still reports success because Open succeeded.
                int ret = videoCaptureDevice.StartCapture(mCameraParams.mWidth, mCameraParams.mHeight, view.getLocalTextureView().getSurfaceTexture());
                if (ret >= 0){
                    /** 设置码流和前向纠错率 */
                    switchEncode(value);
                }
            }
        } catch (Exception e) {
            startSuccess = false;
        }
        return startSuccess;
    }

    void StopCatpure(){
        // Null check lets loginout and switchCamera call this after teardown.
        if (videoCaptureDevice != null) {
            videoCaptureDevice.StopCapture();
            videoCaptureDevice.stopEncode();
            videoCaptureDevice.Close();
        }
    }

    /**
     * 码流提示
     */
    private void switchEncodeBitRate(int bitRate) {
        // Builds fresh params sized for the pushed rate and caps their maximum at it; the same
        // rate is used as the FEC rate.
        CameraPreviewParams params = new CameraPreviewParams();
        params.initByBitRate(bitRate);
        params.mMaxBitRate = bitRate;
        // 远端需求码流
        mCameraParams.mRemoteNeedBitRate = bitRate;
        switchEncode(params, bitRate);
    }

    /**
     * The encoder is stopped before FEC is reset and restarted with the new size, rate, frame rate
     * and hardware flag; mCurBitRate records the rate that wndSizeChange compares against.
     */
    private void switchEncode(CameraPreviewParams param, int FecBitRate){
        LogUtil.debug("switchEncode设置码流参数mCameraParams="+param);
        videoCaptureDevice.stopEncode();
        if (videoMng != null){
            videoMng.closeVideoFEC();
            videoMng.openVideoFEC(FecBitRate);
        }
        videoMng.setCurrentBitRate(param.mMaxBitRate);
        mCameraParams.mCurBitRate = param.mMaxBitRate;
        LogUtil.debug("switchEncode设置码流参数param="+param);
        videoCaptureDevice.startEncode(param.mScaleWidth, param.mScaleHeight, param.mMaxBitRate, param.mFrameRate, param.mFrameInterval, param.mUseHardware);
    }

    /**
     * 设置质量等级
     */
    @Override
    public void switchEncode(int grade) {
        // The bit rate comes from the unclamped grade; the clamp to 6 only limits the value sent
        // to the conference, so grade 3 sends 4.
        int bitRate = mCameraParams.getBitRateByGrade(grade);
        mCameraParams.initByBitRate(bitRate);
        videoMng.setSystemBitRate(bitRate);
        if (grade > 6)
            grade = 6;
        // 传递到会议
        conferenceMng.setBitRateGrade((byte)(grade + 1));
        LogUtil.debug("当前码流级别=="+mCameraParams.mGrade);
        // A negative mGrade means no window-size grade has been applied yet, and with visual
        // effect off window sizes are not followed, so the full configured maximum is used.
        // Otherwise the window-size path re-derives the rate.
        if (mCameraParams.mGrade < 0 || !mVisualEffect) {
            switchEncode(mCameraParams, mCameraParams.mMaxBitRate);
        } else {
            wndSizeChange(mCameraParams.mGrade);
        }
    }

    /**
     * 设置视觉模式
     */
    @Override
    public void setVisualEffect(boolean status) {
        mVisualEffect = status;
    }


    /**
     * 窗口大小改变
     *
     * @param newGrade 码率强度
     */
    private void wndSizeChange(int newGrade) {
        LogUtil.debug("wndSizeChange设置码流参数=" + mCameraParams);
        // Skipped when visual effect is off. Say the window size asks for 800, the max is 600 and
        // the remote need is 500: the rate becomes 600, then 500.
        if (mCameraParams != null && mVisualEffect) {
            mCameraParams.mGrade = newGrade;
            // 需求码流
            int needBitRate = mCameraParams.getBitRateByWndSize(newGrade);
            // 取本地设置码流允许范围之内
            if (needBitRate > mCameraParams.mMaxBitRate) {
                needBitRate = mCameraParams.mMaxBitRate;
            }
            // 远端有码流限制时不超过远端需求
            if (mCameraParams.mRemoteNeedBitRate > 0) {
                // 相等
                if (needBitRate == mCameraParams.mRemoteNeedBitRate) {
                    // 如果前后摄像头切换
                    if (!mSwitchCamera) {
                        // An exact match with the remote need returns without re-encoding unless a
                        // camera switch is in progress.
                        return;
                    }
                    needBitRate = mCameraParams.mRemoteNeedBitRate;
                } else if (needBitRate >= mCameraParams.mRemoteNeedBitRate) {
                    // Rates above the remote need are lowered to it; rates below are kept.
                    if (needBitRate > mCameraParams.mRemoteNeedBitRate) {
                        needBitRate = mCameraParams.mRemoteNeedBitRate;
                    }
                }
            }
            // Re-encodes only when the target differs from the current rate or a camera switch
            // forces a restart.
            if (needBitRate != mCameraParams.mCurBitRate || mSwitchCamera) {
                CameraPreviewParams param = mCameraParams.getParam(needBitRate);
                switchEncode(param, param.mMaxBitRate);
            }
        }
    }

    @Override
    public boolean isShow(int userId) {
        // Answers from the view's windows, which can differ from the recorded video set used by
        // isReceive.
        return view.isShow(userId);
    }

    @Override
    public boolean isBroadcast(int userId) {
        // Membership in the broadcast set built by onBroadcast, getOpenVideo and showAll.
        return conferenceMng.hasBroadcastinfo(userId);
    }

    @Override
    public boolean isReceive(int userId) {
        // True when a video record exists, which for saved IDs includes hidden windows.
        return conferenceMng.hasVideoInfo(userId);
    }

}
