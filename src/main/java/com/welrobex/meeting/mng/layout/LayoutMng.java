/*
 * Single shared manager for the conference's window layout: it keeps the current WinLayout, the
 * display and window modes last saved for the video and data areas, and the local video list.
 * Layouts from the server enter through initWinLayout at login and through setWinLayout during the
 * meeting. setWinLayout unpacks the server's short user IDs and reconciles them with the local
 * broadcast set from ConferenceMng. Outgoing changes are built by the sync and switch methods and
 * adjusted in switchLayout by role and saved modes. submitLayout then stores them as current and
 * sends them on a background task. destroy clears the layout and drops the singleton, so the next
 * getInstance call builds a fresh manager.
 */
package com.welrobex.meeting.mng.layout;

import android.os.AsyncTask;

import com.welrobex.meeting.common.BytesTransUtils;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.VideoInfo;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.WinLayoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 布局管理类
 */
public class LayoutMng {
    /***屏幕显示方式***/
    public static final int MAINDISPLAY_VIDEO = 0x02;
    public static final int MAINDISPLAY_CHAT = 0x01;
    public static final int MAINDISPLAY_WB = 0x04;
    public static final int MAINDISPLAY_MEDIA = 0x08; //多媒体
    public static final int MAINDISPLAY_SCREEN = 0x10; //屏幕共享
    /**
     * 0x12 is not a single bit like the display values above; it shares bits with
     * MAINDISPLAY_SCREEN and MAINDISPLAY_VIDEO, and this class tests display modes only with == or
     * switch.
     */
    public static final int MAINDISPLAY_WEBSHARE = 0x12; //WEBSHARE

    /* 窗口排列方式 */
    public static final int WINMODE_1B = 0x00; //默认
    public static final int WINMODE_1B4L = 0x02;
    public static final int WINMODE_1B5L = 0x03;
    public static final int WINMODE_1B7L = 0x04;
    public static final int WINMODE_2B8L = 0x05;
    public static final int WINMODE_1B12L = 0x06;
    /**
     * Window-mode codes share one value space with the server's bWinMode field, which setWinLayout
     * copies in unchanged, so their numeric order does not follow their names.
     */
    public static final int WINMODE_4 = 0x01;
    public static final int WINMODE_9 = 0x08; //3*3画面
    public static final int WINMODE_16 = 0x09; //4*4画面
    public static final int WINMODE_25 = 0x0C; //5*5画面
    public static final int WINMODE_36 = 0x0D; //6*6画面
    public static final int WINMODE_20 = 0x0E;
    public static final int WINMODE_21 = 0x0F;


    /*
     * 大小画面半屏
     */
    public static final int WINMODE_2V_1D = 0x07;

    /*
     * 2个大画面
     */
    public static final int WINMODE_2B = 0x0B;

    /*
     * 全屏画面
     */
    public static final int WINMODE_SCREEN = 0x10;
    /*
     * 全视频画面
     */
    public static final int WINMODE_1B1L = 0x11;
    public static final int WINMODE_1B2L = 0x12;
    /*主要屏幕区域显示方式*/
    public int bDisplayMode = MAINDISPLAY_VIDEO;
    /*主要屏幕区域窗口排列方式*/
    public int bWinMode = WINMODE_1B5L;
    /*辅助屏幕区域显示方式*/
    public int bDataDisplayMode = MAINDISPLAY_WB;
    /*辅助屏幕区域窗口排列方式*/
    public int bDataWinMode = WINMODE_1B;
    /*视频区域显示方式*/
    public int bVideoDisplayMode = MAINDISPLAY_VIDEO;
    /*视频区域窗口排列方式*/
    public int bVideoWinMode = WINMODE_1B5L;

    /**
     * Current layout; setWinLayout fills it from each incoming layout and submitLayout replaces it
     * with each outgoing one, and destroy sets it to null, so this instance must not be used after
     * destroy.
     */
    private WinLayout mWinLayout = new WinLayout();

    //原始分布顺序（列表顺序）
    private ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

    public VideoInfo fullScreenVideoFull;
    /**
     * Only written here by destroy, which resets it to 0.
     */
    public int mMediaShareId;
    private boolean isFullScreenBroadcast;
    private static LayoutMng mInstance = null;

    private LinkedHashMap<Integer, VideoInfo> videoinfos;
    private ConferenceMng conferenceMng;

    /**
     * Caches the ConferenceMng singleton, which every role check and broadcast-set lookup below
     * goes through.
     */
    private LayoutMng() {
        if (conferenceMng == null) {
            conferenceMng = ConferenceMng.getInstance();
        }
    }

    /**
     * Lazily creates the instance under the class lock; because destroy nulls mInstance, a call
     * after destroy returns a new manager rather than the destroyed one.
     */
    public static synchronized LayoutMng getInstance() {
        if (mInstance == null) {
            mInstance = new LayoutMng();
        }
        return mInstance;
    }

    public boolean isFullScreenBroadcast() {
        return isFullScreenBroadcast;
    }

    public void setFullScreenBroadcast(boolean fullScreenBroadcast) {
        isFullScreenBroadcast = fullScreenBroadcast;
    }

    /**
     * Acts only when the config reports no exchange is needed: it sets the main display mode and
     * restores the window mode saved for that area. For example, MAINDISPLAY_WB with bDataWinMode
     * = WINMODE_1B sets bWinMode to 0x00, while any mode other than video or whiteboard leaves
     * bWinMode unchanged.
     */
    public void setDisplayWinMode(int displayMode) {
        if (!conferenceMng.getConfig().isNeedExchange()) {
            bDisplayMode = displayMode;

            switch (displayMode) {
                case LayoutMng.MAINDISPLAY_VIDEO:
                    bWinMode = bVideoWinMode;
                    break;
                case LayoutMng.MAINDISPLAY_WB:
                    bWinMode = bDataWinMode;
                    break;
                default:
                    break;
            }
            LogUtil.debug("管理员+不跟随bDisplayMode=" + bDisplayMode + "////bWinMode=" + bWinMode);
        }
    }

    public int getbDisplayMode() {
        return bDisplayMode;
    }

    public int getbWinMode() {
        return bWinMode;
    }

    /**
     * Returns the live list, so callers that modify it change this manager's state directly.
     */
    public ArrayList<VideoInfo> getVideos() {
        return videos;
    }

    /**
     * Replaces the contents in place, so lists already obtained from getVideos see the new items;
     * a null argument leaves the list unchanged.
     */
    public void setVideos(ArrayList<VideoInfo> videos) {
        if (videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
        }
    }

    public WinLayout getWinLayout() {
        return mWinLayout;
    }

    /**
     * Login-time load: reset clears the IDs, size and full-screen data, and then only the
     * full-mode flag, full video ID, window mode and display mode are copied. Unlike setWinLayout,
     * the user-ID list stays empty and the saved per-area modes are not touched.
     */
    public void initWinLayout(WinLayoutData winLayoutData) {
        if (winLayoutData != null) {
            mWinLayout.reset();
            LogUtil.debug("登录-服务器获取 [winLayoutData]===" + winLayoutData);

            mWinLayout.bIsFullMode = winLayoutData.bIsFullMode;
            mWinLayout.wFullVideoID = winLayoutData.wFullVideoID;
            mWinLayout.bWinMode = winLayoutData.bWinMode;

            mWinLayout.bDisplayMode = winLayoutData.bDisplayMode;

            LogUtil.debug("登录-设置布局参数winLayout=" + mWinLayout);

        }
    }

    /**
     * Returns true only when the layout's user IDs and the local broadcast set, each zero-padded
     * to MAX_VIDEO_NUM and sorted, are equal slot by slot. For example, remote [5,3,0,...] and
     * local {3,5} both sort to [0,...,0,3,5], giving true. A null layout or an empty broadcast set
     * gives false.
     */
    private boolean isSame(WinLayout winLayout) {
        if (winLayout == null) return false;
        if (conferenceMng.getBroadcastInfo().isEmpty()) return false;
        boolean bRet = false;
        // copyOf pads with zeros or cuts to MAX_VIDEO_NUM, so both arrays have the same length and
        // empty slots sort to the front on both sides.
        int[] mUserIds = Arrays.copyOf(winLayout.mUserIds, WinLayout.MAX_VIDEO_NUM);
        LogUtil.debug("远端排序前=" + Arrays.toString(mUserIds));
        Arrays.sort(mUserIds);
        LogUtil.debug("远端排序后=" + Arrays.toString(mUserIds));
        int[] localUserIds = new int[WinLayout.MAX_VIDEO_NUM];
        int i = 0;
        for (Iterator<Integer> it = conferenceMng.getBroadcastInfo().iterator(); it.hasNext(); ) {
            localUserIds[i] = it.next();
            i++;
        }
        LogUtil.debug("本地排序前=" + conferenceMng.getBroadcastInfo());
        Arrays.sort(localUserIds);
        LogUtil.debug("本地排序后=" + Arrays.toString(localUserIds));

        try {
            // Walks from the highest slot down; the first mismatch breaks out with false, and the
            // result is true only if every slot matched.
            for (i = mUserIds.length - 1; i >= 0; i--) {
                if (mUserIds[i] == localUserIds[i]) {
                    bRet = true;
                    continue;
                } else {
                    bRet = false;
                    break;
                }
            }
        } catch (Exception e) {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Returns the first entry in videos with that user ID, or null if none matches.
     */
    private VideoInfo getVideoInfoByUserId(int userId) {
        VideoInfo videoInfo = null;
        for (VideoInfo wnd : videos) {
            if (wnd.userId == userId) {
                videoInfo = wnd;
                break;
            }
        }
        return videoInfo;
    }

    //整理广播队列：先保留远端队列中的画面，再追加本地广播中不在远端队列里的用户
    private void sortBroadcast(final WinLayout winLayout) {
        // Builds the merged order: the layout's own IDs come first in their order, followed by
        // local broadcast users that are missing from it. For example, remote [9,4,0,...] and
        // local {4,12} give [9,4,12,0,...].
        ArrayList<Integer> lstBroadcast = new ArrayList<Integer>();

        ArrayList<Integer> lstWnds = new ArrayList<Integer>();
        ArrayList<Integer> lstHistoryWnds = new ArrayList<Integer>();
        int[] mUserIds = Arrays.copyOf(winLayout.mUserIds, WinLayout.MAX_VIDEO_NUM);
        for (int i = 0; i < mUserIds.length; i++) {
            // Zero marks an empty slot; IDs whose remainder modulo 8 is 7 are left out, as
            // setWinLayout also does.
            if (mUserIds[i] != 0 && mUserIds[i] % 8 != 0X07)
                lstWnds.add(mUserIds[i]);
        }
        for (Iterator<Integer> it = conferenceMng.getBroadcastInfo().iterator(); it.hasNext(); ) {
            int userId = it.next();
            if (!lstWnds.contains(userId))
                lstHistoryWnds.add(userId);//远端队列中不存在的用户
        }

        lstBroadcast.addAll(lstWnds);
        lstBroadcast.addAll(lstHistoryWnds);

        // The merged array is written only if it is non-empty and fits in MAX_VIDEO_NUM slots;
        // otherwise mUserIds keeps its previous contents. It writes to mWinLayout rather than to
        // the parameter.
        if (lstBroadcast.size() <= WinLayout.MAX_VIDEO_NUM && lstBroadcast.size() > 0) {
            int[] mergedUserIds = new int[WinLayout.MAX_VIDEO_NUM];
            for (int i = 0; i < lstBroadcast.size(); i++) {
                mergedUserIds[i] = lstBroadcast.get(i);
            }
            mWinLayout.mUserIds = mergedUserIds;
        }

        LogUtil.debug("重新初始化广播队列=" + Arrays.toString(mWinLayout.mUserIds));
    }

    /**
     * Applies a layout received during the meeting in four steps. It first sets the mode fields to
     * defaults and unpacks the server's user IDs into a zero-padded list. It then reconciles that
     * list with the local broadcast set. Finally it copies in the server's modes and remembers
     * them per area for later use by switchLayout.
     */
    public void setWinLayout(WinLayoutData winLayoutData) {
        if (winLayoutData != null) {
            mWinLayout.bWinMode = LayoutMng.WINMODE_1B5L;
            mWinLayout.bDisplayMode = 0;
            mWinLayout.size = 0;
            mWinLayout.bIsFullMode = 0;
            mWinLayout.wFullVideoID = 0;
            ArrayList<Integer> lstWnds = new ArrayList<Integer>();
            //按照广播队列顺序播放
            short[] userIdsUnsigned = Arrays.copyOf(winLayoutData.wVideoUserID, WinLayout.MAX_VIDEO_NUM);
            for (int i = 0; i < userIdsUnsigned.length; i++) {
                // Each short ID goes through a BytesTransUtils byte round trip to produce the int
                // that is filtered and stored.
                byte[] sourceUnsigned = BytesTransUtils.getInstance().getBytes(userIdsUnsigned[i]);
                int userIdUnsigned = BytesTransUtils.getInstance().getInt(sourceUnsigned);
                if (userIdUnsigned != 0 && userIdUnsigned % 8 != 0X07) {
                    lstWnds.add(userIdUnsigned);
                }
            }

            // The list is drawn from exactly MAX_VIDEO_NUM slots, so this check always passes;
            // mUserIds is replaced, with the unused tail left as 0.
            if (lstWnds.size() <= WinLayout.MAX_VIDEO_NUM) {
                int[] packedUserIds = new int[WinLayout.MAX_VIDEO_NUM];
                for (int i = 0; i < lstWnds.size(); i++) {
                    packedUserIds[i] = lstWnds.get(i);
                }
                mWinLayout.mUserIds = packedUserIds;
            }

            // When the server IDs match the local broadcast set, the packed server order is kept
            // as is; otherwise sortBroadcast rewrites mUserIds with the local extras appended.
            if (isSame(mWinLayout)) {
                LogUtil.debug("获取广播队列===" + Arrays.toString(mWinLayout.mUserIds));
            } else {
                sortBroadcast(mWinLayout);
                LogUtil.debug("远端广播用户和本地广播用户不一样");
            }

            // These overwrite the defaults set at the top of the method with the server's values.
            mWinLayout.bIsFullMode = winLayoutData.bIsFullMode;
            mWinLayout.wFullVideoID = winLayoutData.wFullVideoID;
            mWinLayout.bWinMode = winLayoutData.bWinMode;
            mWinLayout.bDisplayMode = winLayoutData.bDisplayMode;
            // Any non-video mode is remembered as the data area's display mode, but only
            // whiteboard also saves its window mode, so a media layout keeps the previous
            // bDataWinMode. A video layout saves both video fields.
            if (winLayoutData.bDisplayMode != MAINDISPLAY_VIDEO) {
                bDataDisplayMode = winLayoutData.bDisplayMode;
                if (winLayoutData.bDisplayMode == MAINDISPLAY_WB) {
                    bDataWinMode = winLayoutData.bWinMode;
                }
            } else {
                bVideoDisplayMode = winLayoutData.bDisplayMode;
                bVideoWinMode = winLayoutData.bWinMode;
            }

            LogUtil.debug("设置布局同步参数winLayout=" + mWinLayout);
        }
    }

    /**
     * Acts only for chair-and-follow or leading users. If the requested display mode differs from
     * the current one, the window mode comes from the saved area settings rather than from the
     * caller. If the display mode is the same, both mode fields are reset to the current ones, so
     * the window mode cannot change without a display change. Leading users submit with target 0;
     * chair-and-follow users submit to the leading user's ID.
     */
    public void switchLayout(WinLayout winLayout) {
        if (conferenceMng.getConfig().isChairAndFollow() || conferenceMng.getConfig().isLeading()) {
            //如果设置模式不一致
            if (mWinLayout.bDisplayMode != winLayout.bDisplayMode) {
                if (winLayout.bDisplayMode == LayoutMng.MAINDISPLAY_VIDEO) {
                    winLayout.bWinMode = bVideoWinMode;
                } else {//其他布局使用保存的数据区域参数
                    // A non-video request is replaced by the remembered data display mode. For
                    // example, if bDataDisplayMode is MAINDISPLAY_MEDIA, the request becomes a
                    // media layout with window mode 0, unless the user is leading, in which case
                    // it is sent as whiteboard with bDataWinMode.
                    winLayout.bDisplayMode = bDataDisplayMode;
                    winLayout.bWinMode = bDataWinMode;

                    if (bDataDisplayMode == MAINDISPLAY_MEDIA) {
                        winLayout.bWinMode = 0;
                        if (conferenceMng.getConfig().isLeading()) {
                            winLayout.bDisplayMode = MAINDISPLAY_WB;
                            winLayout.bWinMode = bDataWinMode;
                        }
                    }
                }
            } else {
                winLayout.bWinMode = mWinLayout.bWinMode;
                winLayout.bDisplayMode = mWinLayout.bDisplayMode;
            }

            if (conferenceMng.getConfig().isLeading()) {
                submitLayout(0, winLayout);
            } else if (conferenceMng.getConfig().isChairAndFollow()) {
                submitLayout(conferenceMng.getConfig().getLeadingUserId(), winLayout);
            }
        }
    }

    /**
     * Forces full mode when the conference license asks for it, then stores the layout as current.
     * init shares the caller's ID array and leaves mWinLayout.wFullVideoID at 0, whereas the
     * request itself still carries winLayout.wFullVideoID.
     */
    public void submitLayout(final int leadingUserId, final WinLayout winLayout) {
        if (conferenceMng.getConfig().getConferenceLicense() != null && conferenceMng.getConfig().getConferenceLicense().mFullMode) {
            winLayout.bIsFullMode = 1;
        }
        mWinLayout.init(winLayout);

        LogUtil.debug("提交布局到远端 leadingUserId" + leadingUserId + "winLayout=" + winLayout);
        short[] shortUserIds = new short[WinLayout.MAX_VIDEO_NUM];
        // The short cast keeps the low 16 bits, so IDs above 32767 become negative shorts, in the
        // same short form that setWinLayout receives from the server.
        for (int i = 0; i < mWinLayout.mUserIds.length; i++) {
            shortUserIds[i] = (short) mWinLayout.mUserIds[i];
        }
        final short[] mUserIds = Arrays.copyOf(shortUserIds, WinLayout.MAX_VIDEO_NUM);

        // The request runs off the calling thread and reads winLayout's mode, size and full-screen
        // fields only when it executes, so later changes to that object can reach the request; the
        // IDs are already fixed in the short array.
        new AsyncTask<Void, Void, Void>() {
            //请求多屏布局
            @Override
            protected Void doInBackground(Void... params) {
                conferenceMng.requestTransmitData(leadingUserId, winLayout.bWinMode, winLayout.bDisplayMode, mUserIds, winLayout.size, winLayout.bIsFullMode,
                        winLayout.wFullVideoID);
                return null;
            }
        }.execute();
    }

    public int getDisplayMode() {
        return mWinLayout.bDisplayMode;
    }

    /**
     * Changes only the current layout's display mode; nothing is sent.
     */
    public void setDisplayMode(final int bDisplayMode) {
        mWinLayout.bDisplayMode = bDisplayMode;
    }

    /**
     * Proceeds only when the video ID is 0 or belongs to the broadcast set. It copies the current
     * modes and shares the current ID array, then passes the layout to switchLayout, which applies
     * the role check and mode rules.
     */
    public void syncLayoutFull(final int bIsFullMode, final int wFullVideoID) {
        if (wFullVideoID == 0 || conferenceMng.hasBroadcastinfo(wFullVideoID)) {
            WinLayout winLayout = new WinLayout();
            winLayout.bWinMode = mWinLayout.bWinMode;
            winLayout.bDisplayMode = mWinLayout.bDisplayMode;
            winLayout.mUserIds = mWinLayout.mUserIds;
            winLayout.size = conferenceMng.getBroadcastInfoSize();
            winLayout.bIsFullMode = bIsFullMode;
            winLayout.wFullVideoID = wFullVideoID;
            switchLayout(winLayout);
        }
    }

    /**
     * Behaves like the two-argument form, except that a chair-and-follow user ignores calls with
     * syncType 2.
     */
    public void syncLayoutFull(final int bIsFullMode, final int wFullVideoID, final int syncType) {
        if (conferenceMng.getConfig().isChairAndFollow() && syncType == 2) {
            return;
        }

        if (wFullVideoID == 0 || conferenceMng.hasBroadcastinfo(wFullVideoID)) {
            WinLayout winLayout = new WinLayout();
            winLayout.bWinMode = mWinLayout.bWinMode;
            winLayout.bDisplayMode = mWinLayout.bDisplayMode;
            winLayout.mUserIds = mWinLayout.mUserIds;
            winLayout.size = conferenceMng.getBroadcastInfoSize();
            winLayout.bIsFullMode = bIsFullMode;
            winLayout.wFullVideoID = wFullVideoID;
            switchLayout(winLayout);
        }
    }

    /**
     * Only for a chairman with following enabled in SettingMng; it submits straight to the leading
     * user, skipping switchLayout's mode adjustments.
     */
    public void syncLayoutFullAdmin(final int bIsFullMode, final int wFullVideoID) {
        if (conferenceMng.getConfig().isChairman() && SettingMng.getInstance().isFollow()) {
            if (wFullVideoID == 0 || conferenceMng.hasBroadcastinfo(wFullVideoID)) {
                WinLayout winLayout = new WinLayout();
                winLayout.bWinMode = mWinLayout.bWinMode;
                winLayout.bDisplayMode = mWinLayout.bDisplayMode;
                winLayout.mUserIds = mWinLayout.mUserIds;
                winLayout.size = conferenceMng.getBroadcastInfoSize();
                winLayout.bIsFullMode = bIsFullMode;
                winLayout.wFullVideoID = wFullVideoID;
                submitLayout(conferenceMng.getConfig().getLeadingUserId(), winLayout);
            }
        }
    }

    /**
     * 获取会议期间，全屏的视频画面
     */
    public VideoInfo getFullScreenVideoFull() {
        return fullScreenVideoFull;
    }

    public void setFullScreenVideoFull(VideoInfo fullScreenVideoFull) {
        this.fullScreenVideoFull = fullScreenVideoFull;
    }

    /**
     * Resends the current layout with full screen cleared; because the display mode is unchanged,
     * switchLayout keeps the current modes.
     */
    public void syncLayout() {
        if (conferenceMng.getConfig().isChairAndFollow() || conferenceMng.getConfig().isLeading()) {
            WinLayout winLayout = new WinLayout();
            winLayout.bWinMode = mWinLayout.bWinMode;
            winLayout.bDisplayMode = mWinLayout.bDisplayMode;
            winLayout.mUserIds = mWinLayout.mUserIds;
            winLayout.size = conferenceMng.getBroadcastInfoSize();
            winLayout.bIsFullMode = 0;
            winLayout.wFullVideoID = 0;
            switchLayout(winLayout);
        }
    }

    /**
     * Requests the data area as whiteboard with a single window. switchLayout then chooses the
     * final modes, taking the saved data settings when the current display differs and the current
     * ones otherwise.
     */
    public void switchDocLayout(int synType) {
        if (conferenceMng.getConfig().isChairAndFollow() && synType == 2) {
            return;
        }

        WinLayout dataLayout = new WinLayout();
        dataLayout.bWinMode = LayoutMng.WINMODE_1B;
        dataLayout.bDisplayMode = LayoutMng.MAINDISPLAY_WB;
        dataLayout.mUserIds = mWinLayout.mUserIds;
        dataLayout.size = conferenceMng.getBroadcastInfoSize();

        LogUtil.debug("广播数据=" + conferenceMng.getBroadcastInfoSize());

        dataLayout.bIsFullMode = 0;
        dataLayout.wFullVideoID = 0;
        switchLayout(dataLayout);
    }

    public void switchVideoLayout(int synType) {
        if (conferenceMng.getConfig().isChairAndFollow() && synType == 2) {
            return;
        }

        WinLayout videoLayout = new WinLayout();

        HashSet<Integer> mSet = conferenceMng.getBroadcastInfo();
        // Picks the window mode from the broadcast count: 0 to 5 users give WINMODE_1B5L and 6 or
        // more give WINMODE_2B8L. For example, 7 users give 2B8L. switchLayout then applies its
        // own window-mode rule before submitting.
        if (mSet.size() >= 1 && mSet.size() <= 5) {
            videoLayout.bWinMode = LayoutMng.WINMODE_1B5L;
        } else if (mSet.size() >= 6) {
            videoLayout.bWinMode = LayoutMng.WINMODE_2B8L;
        } else {
            videoLayout.bWinMode = LayoutMng.WINMODE_1B5L;
        }

        videoLayout.bDisplayMode = LayoutMng.MAINDISPLAY_VIDEO;
        videoLayout.mUserIds = mWinLayout.mUserIds;
        videoLayout.size = mSet.size();

        videoLayout.bIsFullMode = 0;
        videoLayout.wFullVideoID = 0;
        switchLayout(videoLayout);
    }

    /**
     * reset must run before mWinLayout is nulled. The saved area modes and fullScreenVideoFull are
     * not cleared, because the next getInstance call builds a new manager anyway.
     */
    public void destroy() {
        mWinLayout.reset();
        mWinLayout = null;
        mInstance = null;
        videos.clear();

        mMediaShareId = 0;
    }
}
