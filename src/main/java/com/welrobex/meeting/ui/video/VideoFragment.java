/*
 * Shows a meeting's video tiles and reacts to presenter events that open, close or reorder them.
 * The local camera preview is a view from the fragment's own layout, and each remote user gets an
 * inflated tile; both are kept in dragViewsMap keyed by user id. onVideoShow, refreshVideo and
 * updateVideo add or drop tiles and may ask layoutUtil to exchange positions. They then call
 * updateVideoLayout, which picks a grid mode from the video count and lays tiles out inside the
 * container size read from MeetActivity. updateV resizes the lower-left data area according to the
 * static scaleType. Each tile's touch listener swaps tiles by dragging or goes full screen on a
 * double click, using the shared viewPre and moveFlag. setPresenter must run before onCreate,
 * because every lifecycle callback forwards to mPresenter.
 */
package com.welrobex.meeting.ui.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.LayoutUtil;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseFragment;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.VideoInfo;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.ContainerInfo;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.mng.layout.WinLayout;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.ExplosionView;
import com.rensabex.RemoteVideoInfo;
import com.rensabex.UserInfo;
import com.belmezo.videocore.LocalTextureView;
import com.belmezo.videocore.RemoteTextureView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends BaseFragment implements VideoContract.View {
    /**
     * Looked up in initView; nothing in this class reads it afterwards.
     */
    public RelativeLayout mTextureView;
    private LocalTextureView mLocalTextureView;
    /**
     * Tiles by user id in insertion order. viewTouchEvent adds entries, and updateVideo types 1
     * and 2 rebuild the map so that layout users come first and the remaining tiles follow.
     */
    public LinkedHashMap<Integer, VideoInfo> dragViewsMap = new LinkedHashMap<>();
    /**
     * Injected through setPresenter and used from onCreate onward, so it must be set before the
     * fragment is created.
     */
    private VideoContract.Presenter mPresenter;
    public LayoutUtil layoutUtil;

    private TextView tv_LocalUserName;
    private RelativeLayout rLocalTextureView;
    /**
     * Read from ConferenceMng in initExtras when the view is created. Incoming ids are compared
     * with it to tell the local preview from remote tiles.
     */
    public int localUserID;

    private RelativeLayout bg_border, bg_borderTwo, bg_p2p;
    private FrameLayout container;

    /**
     * Set to true by fullScreen; nothing in this class sets it back to false.
     */
    public boolean mIsFullScreen = true;

    private ExplosionView imageDraw;
    //更新区域整个宽高
    private int containerWidth, containerHeight;
    /**
     * Set by refreshVideo and onVideoShow, then consumed by updateVideoLayout, which passes it to
     * layoutUtil and resets it to -1. A later layout pass is therefore a normal one unless a new
     * status is set first.
     */
    public int broadcastStatus = -1;//-1:正常布局  1:设置广播 0:取消广播
    private ConferenceMng conferenceMng;

    /**
     * Derived from the video count in updateVideoLayout. A value of 2 makes the touch listener
     * hit-test with getViewP2P instead of getView.
     */
    public int radioType = 0;//0：正常几宫格，1：3人1，2：p2p
    /**
     * Written in updateVideoLayout when there are two or three videos; it is not read in this
     * class.
     */
    private int selectRadio = 0;
    /**
     * Remembers the last mode other than VIDEO_LAYOUT_TYPE_NORMAL that was passed to updateV.
     */
    public int lastDataType = Constant.VIDEO_LAYOUT_TYPE_ONE;
    /**
     * Set by fullScreen and cleared by syncWndLayout with id 0. While it is true, a drag does not
     * swap tiles on ACTION_UP and a double click cannot start another full-screen layout.
     */
    public boolean moveFlag = false;
    /**
     * Tile that took the current ACTION_DOWN. Every tile listener shares it, so touches on other
     * tiles are ignored until ACTION_UP clears it.
     */
    private View viewPre = null;
    private MeetActivity mMeetActivity;
    private View loadingView, speechView;
    /**
     * Static, so its value outlives a fragment instance; onDestroy resets it to normal so the next
     * fragment starts in the normal mode.
     */
    public static int scaleType = Constant.VIDEO_LAYOUT_TYPE_NORMAL;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeetActivity; any other activity makes this cast throw
        // ClassCastException.
        mMeetActivity = (MeetActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutUtil is built here, before any view exists, and receives this fragment.
        // updateVideoLayout rebuilds it if it is ever null.
        layoutUtil = new LayoutUtil(this);
        conferenceMng = ConferenceMng.getInstance();
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
        // Page start and end events for the analytics library are paired across onResume and
        // onPause under the same simple class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflater and container arguments are not used: the layout is inflated with the
        // fragment's activity and no parent, and initExtras reads the local user id before the
        // views are wired.
        mView = View.inflate(mActivity, R.layout.fragment_video, null);
        initExtras();
        initView();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset the shared static mode so a new fragment does not inherit the full-screen or
        // scaled state.
        scaleType = Constant.VIDEO_LAYOUT_TYPE_NORMAL;
        mPresenter.onDestroy();
    }

    public static VideoFragment newInstance() {
        LogUtil.debug("VideoFragment 创建了===================");
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initExtras() {
        // Taken once, so a user id that changes later in ConferenceMng is not seen here.
        localUserID = ConferenceMng.getInstance().getUserId();
    }

    /**
     * 显示本地摄像头
     */
    public void setVisiLocal() {
        rLocalTextureView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mLocalTextureView = (LocalTextureView) findViewById(R.id.localTextureView);
        // The listener decides camera handling when the local preview surface appears or goes
        // away.
        mLocalTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        tv_LocalUserName = (TextView) findViewById(R.id.tv_LocalUserName);
        rLocalTextureView = (RelativeLayout) findViewById(R.id.rlocalTextureView);
        loadingView = findViewById(R.id.loadingView);
        speechView = findViewById(R.id.speechView);

        // Speech mode is sampled only at view creation; stopSendVideo and startSendVideo toggle
        // the overlay later.
        if (SettingMng.getInstance().isSpeech()) {
            speechView.setVisibility(View.VISIBLE);
        } else {
            speechView.setVisibility(View.GONE);
        }
        findViewById(R.id.scaleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click in the quarter-size mode switches to VIDEO_LAYOUT_TYPE_SCALE; in any
                // other mode the click changes nothing.
                if (scaleType == Constant.VIDEO_LAYOUT_TYPE_ONE) {
                    updateV(Constant.VIDEO_LAYOUT_TYPE_SCALE);
                } else if (scaleType == Constant.VIDEO_LAYOUT_TYPE_SCALE) {
                }
            }
        });
        mTextureView = (RelativeLayout) findViewById(R.id.mTextureView);
        imageDraw = (ExplosionView) findViewById(R.id.imageDraw);
        bg_border = (RelativeLayout) findViewById(R.id.bg_border);
        bg_borderTwo = (RelativeLayout) findViewById(R.id.bg_borderTwo);
        bg_p2p = (RelativeLayout) findViewById(R.id.bg_p2p);
        container = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    public void setPresenter(VideoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // When logged in, switchCamera is called twice in a row. When not logged in and the
            // presenter reports video, the local tile is hidden instead.
            if (mPresenter.isLogin()) {
                for (int i = 0; i < 2; i++) {
                    mPresenter.switchCamera();
                }
            } else {
                LogUtil.debug("视频预览====onSurfaceTextureAvailable=");
                if (mPresenter.hasVideo()) {
                    rLocalTextureView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Capture is stopped when the preview surface is torn down. Returning false tells
            // TextureView not to release the SurfaceTexture itself.
            mPresenter.stopCatpure();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    private void updateContainerInfo() {
        // Copies the activity's current container size into the fields used by updateV, fullScreen
        // and updateVideoLayout. Callers run it just before laying out so a resized container is
        // picked up.
        ContainerInfo containerInfo = mMeetActivity.getContainerInfo();
        containerWidth = containerInfo.containerWidth;
        containerHeight = containerInfo.containerHeight;
    }

    private void closeDrawView(int wUserID, boolean isSetBroadcast) {
        layoutUtil.closeDrawView(wUserID, isSetBroadcast);
    }

    /**
     * 同步窗口布局
     *
     * @param bScreenShare true 屏幕共享
     * @param wFullVideoID 全屏用户id
     */
    public void syncWndLayout(boolean bScreenShare, int wFullVideoID) {
        // Acts only when no screen is shared. A nonzero id that has a tile switches to normal
        // mode, goes full screen on that tile and reports it with SYNC_TYPE_UNACTIVE; an unknown
        // id is ignored. Id 0 clears moveFlag, which allows drags and double clicks again.
        if (!bScreenShare) {
            if (wFullVideoID != 0) {
                if (dragViewsMap != null && dragViewsMap.size() > 0 && layoutUtil != null) {
                    VideoInfo videoInfo = dragViewsMap.get(wFullVideoID);
                    if (videoInfo != null) {
                        mMeetActivity.videoFragment.updateV(Constant.VIDEO_LAYOUT_TYPE_NORMAL);
                        fullScreen(videoInfo);
                        LayoutMng.getInstance().syncLayoutFull(0, videoInfo.userId, Constant.SYNC_TYPE_UNACTIVE);
                    }
                }
            } else {
                moveFlag = false;
            }
        }
    }

    @Override
    public LayoutUtil getLayoutUtil() {
        return layoutUtil;
    }

    /**
     * 更新视频画面
     *
     * @param userId
     * @param broadcastStatus 1:设置广播 0:取消广播
     */
    @Override
    public void refreshVideo(int userId, int broadcastStatus) {
        // The order matters here: the status is stored first, then exchanged if needed, then
        // consumed and reset to -1 by updateVideoLayout, and only after that is the dialog
        // refreshed.
        this.broadcastStatus = broadcastStatus;

        if (conferenceMng.getConfig().isNeedExchange()) {
            layoutUtil.exchange(userId, broadcastStatus);
        }

        updateVideoInfo(userId, broadcastStatus);

        updateVideoLayout();

        mMeetActivity.refreshVideoDialog();
    }

    public void updateVideoInfo(int userId, int broadcastStatus) {
        // do nothing
    }

    @Override
    public void onVideoShow(boolean isShow, int wUserID, int pwd, int broadcastStatus) {

        // Stored before opening or closing the video, because openVideo and closeVideo both branch
        // on it.
        this.broadcastStatus = broadcastStatus;

        if (isShow) {
            LogUtil.debug("接收视频" + wUserID);
            openVideo(wUserID, pwd);
        } else {
            LogUtil.debug("关闭视频" + wUserID);
            closeVideo(wUserID);
        }

        // 刷新监控视频没有收视频的菜单列表
        mMeetActivity.refreshVideoDialog();
    }

    private void openVideo(int wUserID, int pwd) {
        // Refreshes user info so the name lookups below see current data.
        UserMng.getInstance().initUserinfo();
        if (wUserID == localUserID) {//是本地自己
            // The label is built from getUserName, but the check below takes the first character
            // of getUserNameByUserId. A null name throws NullPointerException and an empty one
            // throws StringIndexOutOfBoundsException, and either one switches the label to NoName.
            tv_LocalUserName.setText(UserMng.getInstance().getUserName(localUserID) + getResources().getString(R.string.video_local));
            try {
                UserMng.getInstance().getUserNameByUserId(localUserID).substring(0, 1);
            } catch (Exception e) {
                tv_LocalUserName.setText("NoName" + getResources().getString(R.string.video_local));
            }
            // The id of the local preview is set to the user id, because touch handling and hit
            // tests compare tiles by view id. The preview starts hidden with a 4:3 default aspect
            // and isInit false.
            rLocalTextureView.setId(wUserID);
            rLocalTextureView.setVisibility(View.GONE);
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.view = rLocalTextureView;
            videoInfo.userId = wUserID;
            videoInfo.widthRate = 4;
            videoInfo.heightRate = 3;
            videoInfo.isInit = false;
            videoInfo.userInfo = UserMng.getInstance().getUserinfoByUserId(wUserID, true);
            // Also registers the tile in dragViewsMap.
            viewTouchEvent(videoInfo, wUserID);

            // Positions are exchanged only when a broadcast is being set.
            if (broadcastStatus == 1 && conferenceMng.getConfig().isNeedExchange()) {
                layoutUtil.exchange(wUserID, broadcastStatus);
            }

            updateVideoLayout();

        } else {
            // Remote users get a newly inflated tile, opened with the given media password.
            initDragViews(wUserID, pwd, true);
            if (broadcastStatus == 1) {
                if (conferenceMng.getConfig().isNeedExchange()) {
                    layoutUtil.exchange(wUserID, broadcastStatus);
                }
            }

            updateVideoLayout();
        }
    }

    private void closeVideo(int wUserID) {
        boolean isSpecialMeet = false;//是否保留视频窗口

        // The window is kept for the local user, and for a chairman unless follow mode is on and
        // the user is not leading. For example, a chairman with follow on who is not leading gets
        // false, so that user's remote tiles are closed.
        if (localUserID == wUserID || (conferenceMng.getConfig().isChairman() && !(SettingMng.getInstance().isFollow() && !conferenceMng.getConfig().isLeading()))) {
            isSpecialMeet = true;
        }

        if (wUserID == localUserID) {

            // Status -1 is a plain close: the preview is hidden and the tile is removed. Status 0
            // exchanges positions and removes the tile only when it is not kept. Any other status
            // only triggers the layout pass below.
            if (broadcastStatus == -1) {
                boolean isVisible = rLocalTextureView.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    rLocalTextureView.setVisibility(View.GONE);
                }
                closeDrawView(wUserID, true);
            } else if (broadcastStatus == 0) {

                if (conferenceMng.getConfig().isNeedExchange()) {
                    layoutUtil.exchange(wUserID, broadcastStatus);
                }
                if (!isSpecialMeet) {
                    closeDrawView(wUserID, true);
                }
                updateVideoInfo(wUserID, broadcastStatus);
            }

            updateVideoLayout();
        } else {

            // A plain close always removes the remote tile. With a broadcast status, the tile is
            // removed after any exchange unless it is kept, but BROADCAST_TYPE_OFFLINE removes it
            // even when it is kept.
            if (broadcastStatus == -1) {// 关闭视频
                closeDrawView(wUserID, false);
            } else {

                if (conferenceMng.getConfig().isNeedExchange()) {
                    layoutUtil.exchange(wUserID, broadcastStatus);
                }

                if (!isSpecialMeet || broadcastStatus == Constant.BROADCAST_TYPE_OFFLINE) {
                    closeDrawView(wUserID, false);
                }
                updateVideoInfo(wUserID, broadcastStatus);
            }

            updateVideoLayout();
        }
    }

    @Override
    public boolean isShow(int userId) {
        // Returns false until layoutUtil exists.
        return layoutUtil != null ? layoutUtil.isShow(userId) : false;
    }

    public VideoInfo getVideoInfoByUserId(int userId) {
        Iterator<Map.Entry<Integer, VideoInfo>> noBroadAndOpenViewsIter;
        VideoInfo videoInfo = null;
        // Scans the entries in order. key == userId unboxes the Integer, so ids are compared by
        // value, and the result is null when no tile has that id.
        noBroadAndOpenViewsIter = dragViewsMap.entrySet().iterator();
        while (noBroadAndOpenViewsIter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = noBroadAndOpenViewsIter.next();
            Integer key = entry.getKey();
            if (key == userId) {
                videoInfo = entry.getValue();
                break;
            }
        }

        return videoInfo;
    }

    /**
     * 接收视频
     *
     * @param type 0：关闭非广播用户的视频，1、2：按同步布局接收，3：关闭全部视频，4：同步布局且上面自由，5：接收还未接收的广播用户
     */
    @Override
    public void updateVideo(int type) {
        // The open-video ids are copied into a list first, so the loops below do not iterate the
        // conference collection while showVideo calls are made.
        List<Integer> openUsers = new ArrayList<>();
        Iterator<Integer> openIter = conferenceMng.getOpenVideoInfo().iterator();
        while (openIter.hasNext()) {
            openUsers.add(openIter.next());
        }

        // Type 0 hides every open remote user that is not broadcasting. Type 3 hides every open
        // user, including the local one.
        if (type == 0) {
            for (int i = 0; i < openUsers.size(); i++) {
                int userId = openUsers.get(i);
                if (userId != localUserID) {
                    if (!mPresenter.isBroadcast(userId)) {
                        mPresenter.showVideo(false, userId, 0, -1);
                    }
                }
            }
        } else if (type == 3) {
            for (int i = 0; i < openUsers.size(); i++) {
                int userId = openUsers.get(i);
                mPresenter.showVideo(false, userId, 0, -1);
            }
        } else if (type == 2 || type == 1) {
            // Users with a layout slot, taken from the window layout in slot order, with empty
            // slots (0) skipped.
            List<Integer> broadUsers = new ArrayList<>();//广播用户
            UserInfo userInfo;

            //同步布局的业务
            WinLayout winlayout = LayoutMng.getInstance().getWinLayout();//当前布局
            LogUtil.debug("wFullVideoID=" + winlayout.wFullVideoID);
            if (winlayout != null && winlayout.mUserIds != null) {
                for (int i = 0; i < winlayout.mUserIds.length; i++) {
                    if (winlayout.mUserIds[i] != 0) {
                        broadUsers.add(winlayout.mUserIds[i]);
                    }
                }
            }
            UserMng.getInstance().initUserinfo();
            VideoInfo localVideoInfo = null;
            VideoInfo videoInfo;
            VideoInfo fullVideoInfo = null;
            LinkedHashMap<Integer, VideoInfo> noBroadAndOpenViews = new LinkedHashMap<>();//保存上面的自由用户
            LinkedHashMap<Integer, VideoInfo> copyViews = new LinkedHashMap<>();//副本
            LinkedHashMap<Integer, VideoInfo> newViews = new LinkedHashMap<>();//保存重新刷新以后的自由用户

            // Goes through a copy of the current tiles and handles users without broadcast info.
            // Type 2 sets them aside to show again later. Type 1 hides the remote ones and keeps
            // only the local tile.
            copyViews.putAll(dragViewsMap);//保留原来已经显示的在自由布局中的用户
            Iterator<Map.Entry<Integer, VideoInfo>> allViewsIter = copyViews.entrySet().iterator();
            while (allViewsIter.hasNext()) {
                Map.Entry<Integer, VideoInfo> entry = allViewsIter.next();
                Integer key = entry.getKey();
                if (!conferenceMng.hasBroadcastinfo(key)) {
                    if (type == 2) {
                        noBroadAndOpenViews.put(key, entry.getValue());//保存还在自由布局中的流
                    } else if (type == 1) {
                        if (key != localUserID) {
                            mPresenter.showVideo(false, key, 0, -1);
                        } else {
                            localVideoInfo = entry.getValue();
                        }
                    }
                }//如果收着其他人的视频，就什么也不干
            }

            // For each layout user that has video but is not yet received, the video is opened.
            // The tile is then collected if one exists, and the tile whose user matches
            // wFullVideoID is remembered for full screen.
            for (int i = 0; i < broadUsers.size(); i++) {
                int userId = broadUsers.get(i);
                if (!conferenceMng.hasVideoInfo(userId)) {
                    userInfo = UserMng.getInstance().getUserinfoByUserId(userId, true);
                    if (userInfo != null && userInfo.HasVideo == 1) {
                        if (type == 2) {
                            mPresenter.showVideo(true, userId, userInfo.MediaPassword, -1);
                        } else if (type == 1) {
                            mPresenter.showVideo(true, userId, userInfo.MediaPassword, -1);
                        }
                    }
                }
                videoInfo = getVideoInfoByUserId(userId);
                if (videoInfo != null) {
                    LogUtil.debug("wFullVideoID=" + LayoutMng.getInstance().getWinLayout().wFullVideoID);
                    if (videoInfo.userId == LayoutMng.getInstance().getWinLayout().wFullVideoID) {//找到了全屏的用户id
                        fullVideoInfo = videoInfo;
                    }
                    newViews.put(userId, videoInfo);
                }
            }

            // Type 2 appends the kept free tiles after the layout users. For example, slots {5, 0,
            // 7} plus a free tile for 9 give the order 5, 7, 9. Type 1 appends the local tile
            // instead, opening local video first if no tile existed.
            if (type == 2) {
                newViews.putAll(noBroadAndOpenViews);//将刚才还在自由布局中的流继续显示
            } else if (type == 1) {
                if (localVideoInfo == null) {
                    UserInfo localInfo = UserMng.getInstance().getUserinfoByUserId(localUserID, true);
                    if (localInfo != null && localInfo.HasVideo == 1) {
                        mPresenter.showVideo(true, localUserID, localInfo.MediaPassword, -1);
                    }
                    localVideoInfo = getVideoInfoByUserId(localUserID);
                }

                if (localVideoInfo != null) {
                    newViews.put(localUserID, localVideoInfo);
                }
            }

            // The contents are replaced inside the same map object, so every reference to
            // dragViewsMap sees the new order.
            dragViewsMap.clear();//清除所有接收表
            dragViewsMap.putAll(newViews);
            // The current mode is applied again. If the layout names a full-screen user, normal
            // mode is set and that tile is double-clicked with zero sizes.
            updateV(scaleType);//更新容器的大小


            if (fullVideoInfo != null) {//有全屏的用户
                updateV(Constant.VIDEO_LAYOUT_TYPE_NORMAL);
                layoutUtil.doubleClick(fullVideoInfo, 0, 0);
            }
        } else if (type == 4) {//同步布局且上面自由
            // Type 4 only opens layout users that are still missing and leaves the tile map as it
            // is.
            UserMng.getInstance().initUserinfo();
            //同步布局的业务
            WinLayout winlayout = LayoutMng.getInstance().getWinLayout();//当前布局
            LogUtil.debug("wFullVideoID=" + winlayout.wFullVideoID);
            if (winlayout != null && winlayout.mUserIds != null) {
                for (int i = 0; i < winlayout.mUserIds.length; i++) {
                    if (winlayout.mUserIds[i] != 0 && !conferenceMng.hasVideoInfo(winlayout.mUserIds[i])) {
                        UserInfo userInfo = UserMng.getInstance().getUserinfoByUserId(winlayout.mUserIds[i], true);
                        if (userInfo != null && userInfo.HasVideo == 1) {
                            mPresenter.showVideo(true, winlayout.mUserIds[i], userInfo.MediaPassword, -1);
                        }
                        LogUtil.debug("同步布局还有未接收的====" + userInfo);
                    }
                }
            }
        } else if (type == 5) {//接收还未接收的广播用户
            // Type 5 opens broadcast users that are still missing, using each user's media
            // password.
            UserMng.getInstance().initUserinfo();
            List<Integer> broadUsers = new ArrayList<>();//广播用户
            Iterator<Integer> broadIter = conferenceMng.getBroadcastInfo().iterator();
            while (broadIter.hasNext()) {
                broadUsers.add(broadIter.next());
            }

            int userId;
            UserInfo userInfo;
            for (Integer vUserId : broadUsers) {
                userId = vUserId;
                if (!conferenceMng.hasVideoInfo(userId)) {
                    userInfo = UserMng.getInstance().getUserinfoByUserId(userId, true);
                    if (userInfo != null && userInfo.HasVideo == 1) {
                        mPresenter.showVideo(true, userId, userInfo.MediaPassword, -1);
                    }
                    LogUtil.debug("提交布局还有未接收的====" + userInfo);
                }
            }
        }
    }

    /**
     * 更新视频布局
     */
    public void updateVideoLayout() {
        if (layoutUtil == null) {
            LogUtil.debug("layoutUtil =============== null");
            layoutUtil = new LayoutUtil(this);
        }
        int videoCount = mPresenter.getVideoCount();
        // The count picks the grid: 1 or 4 videos give 0, 2 give 2 (P2P) and 3 give 1. Any other
        // count keeps the previous radioType. For example, three videos set radioType to 1 and
        // selectRadio to 3.
        if (videoCount == 1) {
            radioType = 0;
        } else if (videoCount == 2) {
            radioType = 2;
            selectRadio = mPresenter.getVideoCount();
        } else if (videoCount == 3) {
            radioType = 1;
            selectRadio = mPresenter.getVideoCount();
        } else if (videoCount == 4) {
            radioType = 0;
        }

        updateContainerInfo();
        // Afterwards the status is reset to -1 so it applies to this one pass only.
        layoutUtil.setVideoRenderLayout(broadcastStatus, containerWidth, containerHeight);//布局视频
        broadcastStatus = -1;
    }

    /**
     * 更新视频播放的布局-这一步没有更新所有视频播放器的大小 只有本地自己和文档共享的是一个人的(这个的情况下会更新布局)，这两个时候
     * 这是是左下角小视频布局的改变===注意点，左下角的本地自己是在xml布局里，和其他用户的单独xml不一样
     *
     * @param type
     */
    public void updateV(int type) {
        LogUtil.debug("type = " + type);

        // The mode is stored in the static field, and any mode other than normal is also kept in
        // lastDataType.
        scaleType = type;
        if (type != Constant.VIDEO_LAYOUT_TYPE_NORMAL) {
            lastDataType = type;
        }
        //=====================左下角数据区域
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // In speech mode the data area collapses to zero size. Otherwise it is a quarter of the
        // container height, at the aspect of the first tile (16:9 if that aspect is unknown),
        // anchored at the bottom. For example, height 1080 gives 1080 / 4 = 270 (integer division
        // first), a width of 270 × 16/9 = 480 and a top margin of 810.
        if (type == Constant.VIDEO_LAYOUT_TYPE_ONE) {// 比例1/4
            if (mMeetActivity.scaleIv != null) {
                mMeetActivity.scaleIv.setVisibility(View.GONE);
            }

            // 语音模式下，缩小显示，不可见
            if (SettingMng.getInstance().isSpeech()) {
                params.width = 0;
                params.height = 0;
                params.setMargins(0, 0, 0, 0);
            } else {
                VideoInfo viewZhuXi = layoutUtil.getFirstVideoInfo();
                float size = 16F / 9;
                if (viewZhuXi != null && viewZhuXi.widthRate != 0 && viewZhuXi.heightRate != 0) {
                    size = (float) (viewZhuXi.widthRate) / viewZhuXi.heightRate;
                }
                params.width = (int) (containerHeight / 4 * size);
                params.height = containerHeight / 4;
                params.setMargins(0, containerHeight - containerHeight / 4, 0, 0);
            }
            // getResources throws when the fragment is not attached; the empty catch then leaves
            // the background unchanged.
            try {
                container.setBackgroundColor(getResources().getColor(R.color.transparent));
            } catch (Exception e) {

            }
        } else if (type == Constant.VIDEO_LAYOUT_TYPE_SCALE) {
            // Outside speech mode the scale icon is shown and the data area collapses. In speech
            // mode only the icon is hidden and the area keeps its size.
            if (SettingMng.getInstance().isSpeech()) {
                if (mMeetActivity.scaleIv != null) {
                    mMeetActivity.scaleIv.setVisibility(View.GONE);
                }
            } else {
                if (mMeetActivity.scaleIv != null) {
                    mMeetActivity.scaleIv.setVisibility(View.VISIBLE);
                }
                params.width = 0;
                params.height = 0;
                params.setMargins(0, 0, 0, 0);
            }
            try {
                container.setBackgroundColor(getResources().getColor(R.color.transparent));
            } catch (Exception e) {

            }

        } else if (type == Constant.VIDEO_LAYOUT_TYPE_NORMAL) {
            if (mMeetActivity.scaleIv != null) {
                mMeetActivity.scaleIv.setVisibility(View.GONE);
            }
            //=========================这是是双击全屏时的位置
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            try {
                container.setBackgroundColor(getResources().getColor(R.color.black));
            } catch (Exception e) {

            }
        }
        container.setLayoutParams(params);
        // Here the mode type is passed as the first argument, while updateVideoLayout passes
        // broadcastStatus in the same position. The sizes are the ones from the last
        // updateContainerInfo call, because this method does not refresh them.
        layoutUtil.setVideoRenderLayout(type, containerWidth, containerHeight);//更新容器大小
    }

    /**
     * 新建序列控件，刷新视图
     */
    private void initDragViews(final int userId, int password, boolean isOpen) {
        long begin = System.currentTimeMillis();
        View view = null;

        //加载多人View
        view = View.inflate(mActivity, R.layout.remotetextureview, null);

        // The view id equals the user id so tiles can be matched by id. The 4:3 aspect is a
        // default until the stream reports its real size.
        view.setId(userId);
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.view = view;
        videoInfo.userId = userId;
        videoInfo.widthRate = 4;
        videoInfo.heightRate = 3;
        videoInfo.isInit = isOpen;
        videoInfo.userInfo = UserMng.getInstance().getUserinfoByUserId(userId, true);

        view.findViewById(R.id.scaleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("切换缩放========");
                if (scaleType == Constant.VIDEO_LAYOUT_TYPE_ONE) {
                    updateV(Constant.VIDEO_LAYOUT_TYPE_SCALE);
                } else if (scaleType == Constant.VIDEO_LAYOUT_TYPE_SCALE) {
                }
            }
        });
        final RemoteTextureView remoteTextureView = view.findViewById(R.id.remoteTextureView);
        remoteTextureView.setSizeChangedListener(new RemoteTextureView.OnSizeChangedListener() {
            @Override
            public void onSizeChange(RemoteVideoInfo remoteVideoInfo) {
                // Runs only while the fragment is active. Progress is dismissed on any size
                // report, but the aspect changes only when both sides are nonzero. For example, a
                // 1280×720 stream sets widthRate 1280 and heightRate 720, and then everything is
                // laid out again with status -1.
                if (isActive() && remoteVideoInfo != null) {
                    mMeetActivity.dismissProgress();
                    if (remoteVideoInfo.getmVideoWidth() != 0 && remoteVideoInfo.getmVideoHeight() != 0) {
                        videoInfo.widthRate = remoteVideoInfo.getmVideoWidth();
                        videoInfo.heightRate = remoteVideoInfo.getmVideoHeight();
                        LogUtil.debug("用户名=" + videoInfo.userInfo.UserName + "宽/高=" + videoInfo.widthRate + "/" + videoInfo.heightRate);
                        layoutUtil.setVideoRenderLayout(-1, 0, 0);
                    }
                }
            }
        });
        TextView tv_userName = view.findViewById(R.id.tv_userName);
        // Starts receiving this user's stream through the media manager with the user's media
        // password. Speech mode is copied from the settings.
        remoteTextureView.setStartVideo(VideoMng.getInstance().getMediaManager(), userId, password);
        remoteTextureView.setSpeech(SettingMng.getInstance().isSpeech());
        LogUtil.debug("时间1=" + (System.currentTimeMillis() - begin));
        tv_userName.setText(UserMng.getInstance().getUserNameByUserId(userId));
        try {
            // Taking the first character throws on a null or empty name, and the label then falls
            // back to NoName.
            UserMng.getInstance().getUserNameByUserId(userId).substring(0, 1);
        } catch (Exception e) {
            tv_userName.setText("NoName");//用户名可能为空
        }
        viewTouchEvent(videoInfo, userId);
        LogUtil.debug("时间2=" + (System.currentTimeMillis() - begin));
    }

    /**
     * 视频窗口的触摸事件（拖动交换、双击全屏）
     *
     * @param videoInfo
     * @param wUserID   用户id
     */
    private void viewTouchEvent(final VideoInfo videoInfo, final int wUserID) {
        // Adding the tile replaces any earlier tile with the same id. The drag icon view is
        // brought to the front so it draws above the tiles.
        dragViewsMap.put(wUserID, videoInfo);
        LogUtil.debug("videoFragment=" + this);
        LogUtil.debug("添加布局1====" + wUserID + "dragViewsMap=" + dragViewsMap + "dragViewsMap.SIZE=" + dragViewsMap.size());
        imageDraw.bringToFront();
        videoInfo.view.setOnTouchListener(new View.OnTouchListener() {
            // Per-tile gesture state: the last raw touch position, whether this touch started a
            // full-screen layout, and the tiles under the start and end points.
            int lastX;
            int lastY;
            boolean isFullScreen;
            VideoInfo StartView;
            VideoInfo EndView = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                boolean isDoubleClick = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下
                        // 避免同时触发多个TextureView的事件
                        if (viewPre == null || viewPre.getId() == videoInfo.view.getId()) {
                            viewPre = videoInfo.view;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            isDoubleClick = layoutUtil.doubleClickTime(System.currentTimeMillis());
                            if (!isDoubleClick || mMeetActivity.isDouble) {//移动双击布局
                                if (radioType != 2) {
                                    StartView = layoutUtil.getView(lastX, lastY);
                                } else {
                                    StartView = layoutUtil.getViewP2P(lastX, lastY, 0);
                                }
                            } else {//双击全屏布局
                                //之前是全屏的不允许双击做全屏布局
                                if (!moveFlag && (ConferenceMng.getInstance().getConfig().isChairman() || ConferenceMng.getInstance().getConfig().isLeading()) && scaleType == Constant.VIDEO_LAYOUT_TYPE_NORMAL) {
                                    if (ConferenceMng.getInstance().getConfig().isLeading()) {
                                        oneVideoFullScreen(videoInfo);
                                    } else {
                                        oneVideoFullScreenAdmin(videoInfo);
                                    }
                                    isFullScreen = true;
                                }
                            }
                            if (mMeetActivity != null) {
                                mMeetActivity.isDouble = false;
                            }
                            // Returning true for ACTION_DOWN is what makes Android deliver the
                            // MOVE and UP events of this touch to the listener. An ignored press
                            // returns false.
                            flag = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://手指移动
                        imageDraw.setLocation(lastX, lastY);
                        // The distance is measured from the previous event, not from the press
                        // point. For example, a move from (100,100) to (130,140) is 50: more than
                        // 30 marks isDouble, so the next press is not taken as a double click, and
                        // more than 5 shows the drag icon 10 px off the finger.
                        float x = (int) event.getRawX() - lastX;
                        float y = (int) event.getRawY() - lastY;
                        float moveDistance = (float) Math.sqrt(x * x + y * y);
                        if (moveDistance > 30) {
                            if (mMeetActivity != null) {
                                mMeetActivity.isDouble = true;
                            }
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        imageDraw.setLocation(lastX + 10, lastY + 10);
                        if (moveDistance > 5) {//移动超过5的距离就显示拖动图标
                            imageDraw.setBackgroundResource(R.drawable.dragicon);
                            imageDraw.setVisibility(View.VISIBLE);
                        }
                        flag = true;
                        break;
                    case MotionEvent.ACTION_UP://离开屏幕
                        imageDraw.setVisibility(View.INVISIBLE);
                        // When not in full screen, the tile under the release point is found. If
                        // it differs from the start tile the two are swapped, and the method
                        // returns early after clearing viewPre.
                        if (!moveFlag) {
                            if (radioType != 2) {
                                EndView = layoutUtil.getView(lastX, lastY);
                            } else {
                                EndView = layoutUtil.getViewP2P(lastX, lastY, 0);
                            }
                            if (StartView != null && EndView != null) {
                                if (StartView.view.getId() != EndView.view.getId()) {
                                    layoutUtil.move(StartView, EndView);
                                    viewPre = null;
                                    return true;
                                }
                            }
                        }
                        viewPre = null;
                        // A touch that started full screen ends by asking the activity to remove
                        // its pending handler messages.
                        if (isFullScreen) {
                            mMeetActivity.removeMsgForHandler();
                            flag = true;
                            isFullScreen = false;
                        }
                        break;
                }
                return flag;
            }
        });
    }

    @Override
    public void oneVideoFullScreen(VideoInfo view) {
        // The interface entry point always notifies other participants through syncLayoutFull.
        oneVideoFullScreen(view, true);
    }

    /**
     * 管理端的单视频布局
     *
     * @param view
     */
    public void oneVideoFullScreenAdmin(VideoInfo view) {
        fullScreen(view);
        // Same layout as fullScreen, but reported through the admin sync call.
        LayoutMng.getInstance().syncLayoutFullAdmin(0, view.userId);
    }

    public void oneVideoFullScreen(VideoInfo view, boolean isSendNotify) {
        fullScreen(view);
        if (isSendNotify) {
            LayoutMng.getInstance().syncLayoutFull(0, view.userId);
        }
    }

    /**
     * 双击全屏布局
     *
     * @param view
     */
    private void fullScreen(VideoInfo view) {
        // The order matters: the activity's flag and LayoutMng are updated first, then the
        // container size is refreshed so doubleClick fills the current size. The toolbar is hidden
        // and moveFlag blocks drags until syncWndLayout receives id 0.
        mMeetActivity.mIsFullScreen = true;
        LayoutMng.getInstance().setFullScreenVideoFull(view);

        updateContainerInfo();
        layoutUtil.doubleClick(view, containerWidth, containerHeight);
        mMeetActivity.hideToolBarNoAnim();
        moveFlag = true;
        mIsFullScreen = true;


    }

    // 停止发送视频数据
    public void stopSendVideo() {
        // The local UI switches to speech before remote views are updated in a later UI pass.
        speechView.setVisibility(View.VISIBLE);
        // updateV reads the speech setting, so in the quarter-size mode the data area collapses
        // only if that setting was switched before this call.
        mPresenter.stopCatpure();
        updateV(scaleType);

        // The tiles are changed on the UI thread, which alone adds and removes them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoInfo videoInfo;
                RemoteTextureView remoteTextureView;
                Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, VideoInfo> entry = iter.next();
                    videoInfo = entry.getValue();
                    remoteTextureView = null;
                    if (videoInfo != null && videoInfo.view != null) {
                        remoteTextureView = videoInfo.view.findViewById(R.id.remoteTextureView);
                    }
                    if (remoteTextureView != null) {
                        remoteTextureView.setSpeech(true);
                    }
                }
                mHandler.sendEmptyMessage(SPEECH_SWITCH_FINISH);
            }
        });

    }

    // 启动发送视频数据
    public void startSendVideo() {
        speechView.setVisibility(View.GONE);
        updateV(scaleType);

        // A new cached pool is created on each call. switchCamera is called twice off the UI
        // thread while logged in.
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mPresenter.isLogin()) {
                    for (int i = 0; i < 2; i++) {
                        mPresenter.switchCamera();
                    }
                }

                // The tiles are changed on the UI thread, which alone adds and removes them.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoInfo videoInfo;
                        RemoteTextureView remoteTextureView;
                        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<Integer, VideoInfo> entry = iter.next();
                            videoInfo = entry.getValue();
                            // Only tiles that have user info are switched back from speech.
                            if (videoInfo != null && videoInfo.view != null && videoInfo.userInfo != null) {
                                remoteTextureView = videoInfo.view.findViewById(R.id.remoteTextureView);
                                if (remoteTextureView != null) {
                                    remoteTextureView.setSpeech(false);
                                }
                            }
                        }
                    }
                });

                // This message is sent from the pool thread right after the tile update is posted.
                mHandler.sendEmptyMessage(SPEECH_SWITCH_FINISH);
            }
        });
    }

    /**
     * Message code that marks the end of a speech or video switch.
     */
    private static final int SPEECH_SWITCH_FINISH = 100;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only this code is handled; it calls onSwitchFinish(1) on the activity's dialog if
            // the dialog exists.
            if (msg.what == SPEECH_SWITCH_FINISH) {
                if (mMeetActivity != null && mMeetActivity.confManagerDialog != null) {
                    mMeetActivity.confManagerDialog.onSwitchFinish(1);
                }
            }
        }
    };

    @Override
    public boolean isActive() {
        // Reports the isActive field it inherits.
        return isActive;
    }

    @Override
    public void showProgress() {
        // do nothing.
    }

    @Override
    public void showProgress(String msg) {
        mMeetActivity.showProgress(msg);
    }

    @Override
    public void dismissProgress() {
        // Hides this fragment's own loading view as well as the activity's progress.
        loadingView.setVisibility(View.GONE);
        mMeetActivity.dismissProgress();
    }

    @Override
    public void showTip(String message) {
        showError(message);
    }

    @Override
    public LocalTextureView getLocalTextureView() {
        // Null until onCreateView has run initView.
        return mLocalTextureView;
    }
}
