/*
 * Computes and applies the on-screen sizes and positions of the meeting's video tiles, and keeps
 * their order in step with the shared broadcast layout. The tile set is the fragment's
 * dragViewsMap, a LinkedHashMap keyed by user id. Its insertion order decides each tile's slot:
 * layoutView turns that order into sizes and margins, while exchangePosition, syncLayout and
 * closeDrawView reorder or prune it in place. Outgoing, initUserIds copies broadcast user ids into
 * LayoutMng's WinLayout before LayoutMng syncs it. Incoming, syncRemoteToLocal debounces through
 * the handler, which rebuilds the map from WinLayout and lays it out again. Touch helpers hit-test
 * tiles, detect double clicks and enlarge one tile to fill the container.
 */
package com.welrobex.meeting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.VideoInfo;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.UserMng;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.mng.layout.WinLayout;
import com.welrobex.meeting.ui.video.VideoFragment;
import com.rensabex.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutUtil {
    private float rate = 0.75f;
    private VideoFragment videoFragment;
    /**
     * Most methods reassign this from videoFragment.dragViewsMap before use, so it refers to the
     * fragment's own map rather than holding a copy. The clear and putAll calls below therefore
     * change what the fragment sees.
     */
    private LinkedHashMap<Integer, VideoInfo> dragViewsMap;
    /**
     * Scratch map reused by exchangePosition to build the swapped order; it is created lazily and
     * emptied after each swap.
     */
    private LinkedHashMap<Integer, VideoInfo> dragViewsMapCopy;
    /**
     * Tiles in map order as of the last layoutView pass. getFirstVideoInfo and isShow read this
     * snapshot, so they lag behind any map change until the next pass.
     */
    private ArrayList<VideoInfo> videoInfos = new ArrayList<>();
    private ConferenceMng conferenceMng;
    /**
     * Filled once from Constant.SCREEN_WIDTH and SCREEN_HEIGHT in the constructor; every size and
     * margin computed below is derived from these two fields.
     */
    private int containerWidth;
    private int containerHeight;
    private long mLastTime;// 上次有效点击的时间
    private final long MIN_TIME_SPACE = 10;//可进行有效点击的最小时间间隔
    public final long MAX_TIME_SPACE = 400;//可进行有效点击的最大时间间隔

    /**
     * syncRemoteToLocal uses this wait to debounce: each call cancels the pending sync and
     * restarts the wait.
     */
    public final long SYNC_DURATION = 300;//同步布局的间隔时间
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object. LayoutUtil must therefore be built on a thread that has a Looper, and both messages
     * are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Runs the same steps as submitLocalToRemote(true): refresh the videos, write the
            // broadcast ids into WinLayout, then push either the full-screen tile or the whole
            // layout.
            if (msg.what == MSG_SUBMIT_LAYOUT) {
                //检测本地广播
                if (conferenceMng.getConfig().isLeading() || conferenceMng.getConfig().isChairAndFollow()) {// 主讲会议
                    videoFragment.updateVideo(5);
                    initUserIds();

                    VideoInfo fullScreenVideoInfo = LayoutMng.getInstance().getFullScreenVideoFull();
                    if (fullScreenVideoInfo != null) {
                        LayoutMng.getInstance().syncLayoutFull(0, fullScreenVideoInfo.userId);
                    } else {
                        LayoutMng.getInstance().syncLayout();
                    }
                }
            } else if (msg.what == MSG_SYNC_LAYOUT) {
                // Remote layout as last stored in LayoutMng. copyOf pads with zeros or truncates
                // to MAX_VIDEO_NUM slots, so isSame always receives a fixed-length array.
                WinLayout mWinLayout = LayoutMng.getInstance().getWinLayout();
                int[] mUserIds = Arrays.copyOf(mWinLayout.mUserIds, WinLayout.MAX_VIDEO_NUM);
                // The comparison result is only logged; the steps below run whether or not the two
                // id sets match.
                if (!isSame(mUserIds)) {
                    //远端与本地广播数量不同
                    LogUtil.debug("本地广播数据量不一致");
                }

                // isEmpty gets the uncopied array, so a wrong length or an all-zero array leaves
                // the local map and layout untouched.
                if (!isEmpty(mWinLayout.mUserIds)) {
                    // syncLayout must run before layoutView, because layoutView iterates the
                    // dragViewsMap that syncLayout rebuilds.
                    if (conferenceMng.getConfig().isNeedExchange()){//非完美同步时
                        syncLayout(mUserIds);
                        layoutView(8);
                    }
                }
            }
        }
    };
    private static final int MSG_SUBMIT_LAYOUT = 100;
    private static final int MSG_SYNC_LAYOUT = 101;

    //空构函数
    public LayoutUtil() {
    }

    /**
     * Captures the container size and the ConferenceMng singleton once; a later screen-size change
     * is not seen by this instance.
     */
    public LayoutUtil(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
        containerWidth = Constant.SCREEN_WIDTH;
        containerHeight = Constant.SCREEN_HEIGHT;
        conferenceMng = ConferenceMng.getInstance();
    }

    /**
     * 分屏布局，只涉及分屏操作
     */
    public void setVideoRenderLayout(int duration, int container_width, int container_height) {
        locateViews(duration, container_width, container_height);
    }

    private void locateViews(int duration, int container_width, int container_height) {
        // Refreshes the field from the fragment first, because layoutView iterates the field
        // directly.
        dragViewsMap = videoFragment.dragViewsMap;
        layoutView(duration);
    }

    /**
     * Returns the first tile of the last layout pass, which is the large tile in the multi-tile
     * layouts. Returns null before any tile has been laid out.
     */
    public VideoInfo getFirstVideoInfo() {
        if (videoInfos != null && videoInfos.size() > 0) {
            return videoInfos.get(0);
        }
        return null;
    }

    /**
     * Linear scan of the last layout snapshot. A user without a tile, or one pushed past the
     * visible slots, yields false.
     */
    public boolean isShow(int userId) {
        int videoSize = videoInfos.size();
        for (int i = 0; i < videoSize; i++) {
            if (videoInfos.get(i).userId == userId) {
                return videoInfos.get(i).isShow;
            }
        }
        return false;
    }


    private void layoutView(int duration) {
        // While LayoutMng holds a full-screen tile the whole pass is skipped. Map changes made
        // during that time only appear after full screen ends and layout runs again.
        if (LayoutMng.getInstance().fullScreenVideoFull == null) {// 不处于分屏前提下才能进行重新布局

            // 先把每个view的小窗口平铺
            int viewSize = dragViewsMap.size();
            Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
            videoInfos.clear();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoInfo> entry = iter.next();
                VideoInfo videoInfo = entry.getValue();
                Integer userId = entry.getKey();
                // The local user's tile is made visible on every pass, before its geometry is
                // recomputed.
                if (userId == videoFragment.localUserID) {//本地用户窗口设为可见
                    videoFragment.setVisiLocal();
                }
                // Geometry and isShow are zeroed first, so a tile that the branches below leave
                // unassigned keeps no stale size from the previous pass.
                videoInfo.width = 0;
                videoInfo.height = 0;
                videoInfo.topMargin = 0;
                videoInfo.leftMargin = 0;
                videoInfo.tempWidth = 0;
                videoInfo.tempHeight = 0;
                videoInfo.isShow = false;

                // New tiles get fresh WRAP_CONTENT params. Existing tiles reuse the params already
                // on their view, which must be RelativeLayout.LayoutParams or the cast fails.
                if (videoInfo.isInit) {//第一次加载时，没有规划好参数
                    videoInfo.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {//后期参数每一次重新加载
                    videoInfo.layoutParams = (RelativeLayout.LayoutParams) videoInfo.view.getLayoutParams();
                }

                videoInfos.add(videoInfo);
            }
            // LayoutMng is handed the tile list before the sizes below are filled in; those sizes
            // are written onto the same VideoInfo objects afterwards.
            LayoutMng.getInstance().setVideos(videoInfos);

            float totalWidth = 0;
            float totalHeight = 0;
            float tempHeight=0;
            int maxViewSize = 0;
            //三个及以上窗口：第一个为大窗口，其余以相同宽度竖排在右侧，大窗口高度等于右侧总高度
            if (viewSize >= 3) {

                // With three tiles, three are shown. With four or more, four are shown and the
                // rest are hidden in the second pass.
                if (viewSize >= 3) {
                    maxViewSize = 3;
                }
                if (viewSize >= 4) {
                    maxViewSize = 4;
                }
                // The first pass builds the layout in abstract units. Each right-column tile takes
                // the widthRate of the last shown tile as its width and derives its height from
                // its own aspect ratio; the big tile's height equals the column's summed height.
                // Example with three tiles, all widthRate 16 and heightRate 9: the two small tiles
                // are 16×9 each, so the column is 18 high. The big tile becomes 32×18, giving
                // totalWidth 48 and totalHeight 18.
                int smallWidth = videoInfos.get(maxViewSize - 1).widthRate;
                // Runs from the last shown tile down to index 0, so the right column's total
                // height is already known when the big tile is sized at i == 0.
                for (int i = maxViewSize - 1; i >= 0; i--) {
                    if (i == 0) {
                        totalHeight = tempHeight;
                        totalWidth = smallWidth
                                + totalHeight * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                        videoInfos.get(i).tempWidth=totalHeight
                                * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                        videoInfos.get(i).tempHeight=totalHeight;
                        break;
                    }

                    videoInfos.get(i).tempWidth=smallWidth;
                    videoInfos.get(i).tempHeight = (float)smallWidth * videoInfos.get(i).heightRate
                            / videoInfos.get(i).widthRate;
                    tempHeight += (float) smallWidth * videoInfos.get(i).heightRate
                            / videoInfos.get(i).widthRate;
                }
            }

            for (int i = 0; i < viewSize; i++) {
                boolean isInit = videoInfos.get(i).isInit;
                RelativeLayout.LayoutParams layout_params = videoInfos.get(i).layoutParams;
                // One tile: fit it inside the container keeping its aspect ratio, and centre it on
                // the axis that has spare room. Integer division truncates. Example: a 16:9 tile
                // in 1920×1200 gives 16/9 ≥ 1.6, so width 1920, height 1920*9/16 = 1080 and
                // topMargin (1200-1080)/2 = 60.
                if (viewSize == 1) {
                    if (((float) videoInfos.get(0).widthRate / videoInfos.get(0).heightRate) >= ((float) containerWidth / containerHeight)) {
                        videoInfos.get(i).width = containerWidth;
                        videoInfos.get(i).height = containerWidth * videoInfos.get(i).heightRate / videoInfos.get(i).widthRate;
                        videoInfos.get(i).topMargin = (containerHeight - (containerWidth * videoInfos.get(i).heightRate / videoInfos.get(i).widthRate)) / 2;
                        videoInfos.get(i).leftMargin = 0;
                    } else {
                        videoInfos.get(i).width = containerHeight * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                        videoInfos.get(i).height = containerHeight;
                        videoInfos.get(i).topMargin = 0;
                        videoInfos.get(i).leftMargin = (containerWidth - (containerHeight * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate)) / 2;
                    }
                    videoInfos.get(i).isShow = true;
                    videoInfos.get(i).setPause(false);

                } else if (viewSize == 2) {
                    // Two tiles: the first fills the container as in the one-tile case. The second
                    // becomes a thumbnail a quarter of the container's height, with its
                    // bottom-left corner on the first tile's bottom-left corner, and bringToFront
                    // raises it above the first.
                    if (((float) videoInfos.get(0).widthRate / videoInfos.get(0).heightRate) >= ((float) containerWidth / containerHeight)) {
                        if (i == 0) {
                            videoInfos.get(i).width = containerWidth;
                            videoInfos.get(i).height = containerWidth * videoInfos.get(i).heightRate / videoInfos.get(i).widthRate;
                            videoInfos.get(i).topMargin = (containerHeight - (containerWidth * videoInfos.get(i).heightRate / videoInfos.get(i).widthRate)) / 2;
                            videoInfos.get(i).leftMargin = 0;

                        } else {
                            // containerHeight / 4 is divided before scaling. With a 1200-high
                            // container and a 16:9 tile this gives height 300 and width 300*16/9 =
                            // 533.
                            videoInfos.get(i).width = containerHeight / 4 * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                            videoInfos.get(i).height = containerHeight / 4;
                            // Aligns the bottom edges. Continuing the example: 60 + 1080 - 300 =
                            // 840.
                            videoInfos.get(i).topMargin = videoInfos.get(0).topMargin + videoInfos.get(0).height - videoInfos.get(1).height;
                            videoInfos.get(i).leftMargin = 0;
                            videoInfos.get(i).view.bringToFront();
                        }
                    } else {
                        if (i == 0) {
                            videoInfos.get(i).width = containerHeight * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                            videoInfos.get(i).height = containerHeight;
                            videoInfos.get(i).topMargin = 0;
                            videoInfos.get(i).leftMargin = (containerWidth - (containerHeight * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate)) / 2;

                        } else {
                            videoInfos.get(i).width = containerHeight / 4 * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                            videoInfos.get(i).height = containerHeight / 4;
                            // The first tile's top is 0 here, so its height minus the thumbnail's
                            // height again aligns the bottoms; the thumbnail also shares the first
                            // tile's left edge.
                            videoInfos.get(i).topMargin = videoInfos.get(0).height - videoInfos.get(1).height;
                            videoInfos.get(i).leftMargin = videoInfos.get(0).leftMargin;
                            videoInfos.get(i).view.bringToFront();
                        }
                    }
                    videoInfos.get(i).isShow = true;
                    videoInfos.get(i).setPause(false);

                } else if (viewSize >= 3) {
                    // Three or more tiles: scale the abstract layout to fit. When the layout is
                    // relatively wider than the container, width limits: every size is multiplied
                    // by containerWidth / totalWidth and the block is centred vertically. Example:
                    // 48×18 in 1920×1080 gives 2.67 ≥ 1.78 and a factor of 40. The big tile
                    // becomes 1280×720, the small tiles 640×360, and topMargin (1080-720)/2 = 180.
                    if ((totalWidth / totalHeight) >= ((float) containerWidth / containerHeight)) {

                        if (i < maxViewSize) {
                            videoInfos.get(i).width = (int) (videoInfos.get(i).tempWidth
                                    * containerWidth / totalWidth);
                            videoInfos.get(i).height = (int) (videoInfos.get(i).tempHeight
                                    * containerWidth / totalWidth);
                            videoInfos.get(i).isShow = true;
                            videoInfos.get(i).setPause(false);
                        } else {
                            // Tiles past the shown count get zero size and are marked hidden and
                            // paused.
                            videoInfos.get(i).width = 0;
                            videoInfos.get(i).height = 0;
                            videoInfos.get(i).isShow = false;
                            videoInfos.get(i).setPause(true);
                        }

                        if (i == 0) {
                            videoInfos.get(i).topMargin = (int) (containerHeight
                                    - (containerWidth * totalHeight / totalWidth)) / 2;
                            videoInfos.get(i).leftMargin = 0;
                        } else if (i == 1) {
                            videoInfos.get(i).topMargin = (int) (containerHeight
                                    - (containerWidth * totalHeight / totalWidth)) / 2;
                            // The right column starts at the big tile's right edge. In the
                            // example, tile 1 sits at left 1280, top 180, and tile 2 at top 180 +
                            // 360 = 540.
                            videoInfos.get(i).leftMargin = videoInfos.get(0).width;
                        } else if (i == 2) {
                            videoInfos.get(i).topMargin = (int) (containerHeight
                                    - (containerWidth * totalHeight / totalWidth)) / 2
                                    + videoInfos.get(1).height;
                            videoInfos.get(i).leftMargin = videoInfos.get(0).width;
                        } else if (i == 3) {
                            videoInfos.get(i).topMargin = (int) (containerHeight
                                    - (containerWidth * totalHeight / totalWidth)) / 2
                                    + videoInfos.get(1).height
                                    + videoInfos.get(2).height;
                            videoInfos.get(i).leftMargin = videoInfos.get(0).width;
                        } else {
                            // Hidden tiles sit at the origin with zero size.
                            videoInfos.get(i).topMargin = 0;
                            videoInfos.get(i).leftMargin = 0;
                        }
                    } else {
                        // Relatively taller layout: height limits. The factor is containerHeight /
                        // totalHeight, and the block is centred horizontally instead, so the right
                        // column's tops start at 0.
                        if (i < maxViewSize) {
                            videoInfos.get(i).width = (int) (videoInfos.get(i).tempWidth
                                    * containerHeight / totalHeight);
                            videoInfos.get(i).height = (int) (videoInfos.get(i).tempHeight
                                    * containerHeight / totalHeight);
                            videoInfos.get(i).isShow = true;
                            videoInfos.get(i).setPause(false);
                        } else {
                            videoInfos.get(i).width = 0;
                            videoInfos.get(i).height = 0;
                            videoInfos.get(i).isShow = false;
                            videoInfos.get(i).setPause(true);
                        }

                        if (i == 0) {
                            videoInfos.get(i).topMargin = 0;
                            videoInfos.get(i).leftMargin = (int) (containerWidth
                                    - (containerHeight * totalWidth / totalHeight)) / 2;
                        } else if (i == 1) {
                            videoInfos.get(i).topMargin = 0;
                            videoInfos.get(i).leftMargin = (int) (containerWidth
                                    - (containerHeight * totalWidth / totalHeight)) / 2
                                    + videoInfos.get(0).width;
                        } else if (i == 2) {
                            videoInfos.get(i).topMargin = videoInfos.get(1).height;
                            videoInfos.get(i).leftMargin = (int) (containerWidth
                                    - (containerHeight * totalWidth / totalHeight)) / 2
                                    + videoInfos.get(0).width;
                        } else if (i == 3) {
                            videoInfos.get(i).topMargin = videoInfos.get(1).height
                                    + videoInfos.get(2).height;
                            videoInfos.get(i).leftMargin = (int) (containerWidth
                                    - (containerHeight * totalWidth / totalHeight)) / 2
                                    + videoInfos.get(0).width;
                        } else {
                            videoInfos.get(i).topMargin = 0;
                            videoInfos.get(i).leftMargin = 0;
                        }
                    }
                }
                LogUtil.debug("VideoFragment.scaleType=" + VideoFragment.scaleType);

                // scaleType decides what is actually applied to the params. In TYPE_ONE only the
                // first tile shows, as a quarter-height thumbnail at the origin with scaleTv and
                // videoRl visible. Every other tile shrinks to zero with both children GONE. The
                // isShow and pause flags set above stay as computed.
                if (VideoFragment.scaleType == Constant.VIDEO_LAYOUT_TYPE_ONE) {
                    if (i == 0) {
                        videoInfos.get(i).view.findViewById(R.id.scaleTv).setVisibility(View.VISIBLE);
                        videoInfos.get(i).view.findViewById(R.id.videoRl).setVisibility(View.VISIBLE);
                        layout_params.width = containerHeight / 4 * videoInfos.get(i).widthRate / videoInfos.get(i).heightRate;
                        layout_params.height = containerHeight / 4;
                        layout_params.setMargins(0, 0, 0, 0);
                    } else {
                        videoInfos.get(i).view.findViewById(R.id.scaleTv).setVisibility(View.GONE);
                        videoInfos.get(i).view.findViewById(R.id.videoRl).setVisibility(View.GONE);
                        layout_params.width = 0;
                        layout_params.height = 0;
                        layout_params.setMargins(0, 0, 0, 0);
                    }

                } else if (VideoFragment.scaleType == Constant.VIDEO_LAYOUT_TYPE_SCALE) {
                    if (i == 0) {
                        videoInfos.get(i).view.findViewById(R.id.scaleTv).setVisibility(View.VISIBLE);
                        videoInfos.get(i).view.findViewById(R.id.videoRl).setVisibility(View.GONE);
                        layout_params.width = containerWidth / 8;
                        layout_params.height = containerWidth / 8;
                        layout_params.setMargins(0, 0, 0, 0);
                    } else {
                        videoInfos.get(i).view.findViewById(R.id.scaleTv).setVisibility(View.GONE);
                        videoInfos.get(i).view.findViewById(R.id.videoRl).setVisibility(View.GONE);
                        layout_params.width = 0;
                        layout_params.height = 0;
                        layout_params.setMargins(0, 0, 0, 0);
                    }

                    videoInfos.get(i).view.findViewById(R.id.scaleTv).setVisibility(View.GONE);
                    videoInfos.get(i).view.findViewById(R.id.videoRl).setVisibility(View.GONE);
                    layout_params.width = 0;
                    layout_params.height = 0;
                    layout_params.setMargins(0, 0, 0, 0);

                } else if (VideoFragment.scaleType == Constant.VIDEO_LAYOUT_TYPE_NORMAL) {
                    // NORMAL applies the computed geometry. For any scaleType outside these
                    // branches, the params keep whatever they held before this pass.
                    videoInfos.get(i).view.findViewById(R.id.scaleTv).setVisibility(View.GONE);
                    videoInfos.get(i).view.findViewById(R.id.videoRl).setVisibility(View.VISIBLE);
                    layout_params.width = videoInfos.get(i).width;
                    layout_params.height = videoInfos.get(i).height;
                    layout_params.setMargins(videoInfos.get(i).leftMargin, videoInfos.get(i).topMargin, 0, 0);
                }
                // The params are set before the view is added below, so a new tile enters the
                // container already sized.
                videoInfos.get(i).view.setLayoutParams(layout_params);


                // Clearing isInit also makes the next pass reuse the view's own params instead of
                // allocating new ones.
                if (isInit) {//加载初始化一遍就好，没必要每次都添加
                    RelativeLayout mTextureView = videoFragment.mTextureView;
                    mTextureView.addView(videoInfos.get(i).view);
                    videoInfos.get(i).isInit = false;
                }
            }
        }
    }

    /**
     * 主讲时生成布局并发送
     */
    public void submitLocalToRemote() {
        // Only the leading role triggers this overload, even though the overload it calls also
        // accepts chair-and-follow.
        if (conferenceMng.getConfig().isLeading()) {// 主讲会议
            submitLocalToRemote(true);
        }
    }

    /**
     * 提交本地提交到远端
     *
     * @param isReceive 是否先更新视频
     */
    public void submitLocalToRemote(boolean isReceive) {
        // Either role may push. isReceive chooses whether updateVideo(5) runs first.
        if (conferenceMng.getConfig().isLeading() || conferenceMng.getConfig().isChairAndFollow()) {// 主讲会议
            if (isReceive) {
                videoFragment.updateVideo(5);
            }

            // Must come before the sync, so that WinLayout carries the current broadcast ids when
            // LayoutMng syncs it.
            initUserIds();
            VideoInfo fullScreenVideoInfo = LayoutMng.getInstance().getFullScreenVideoFull();
            // When a full-screen tile exists, only that user is synced through syncLayoutFull;
            // otherwise the whole layout is synced.
            if (fullScreenVideoInfo != null) {
                LayoutMng.getInstance().syncLayoutFull(0, fullScreenVideoInfo.userId);
            } else {
                LayoutMng.getInstance().syncLayout();
            }
        }
    }
    /**
     * 从远端广播到本地
     */
    public void syncRemoteToLocal() {

        // Debounce: a burst of calls closer together than SYNC_DURATION collapses into one
        // MSG_SYNC_LAYOUT, handled SYNC_DURATION after the last call.
        handler.removeMessages(MSG_SYNC_LAYOUT);
        handler.sendEmptyMessageDelayed(MSG_SYNC_LAYOUT, SYNC_DURATION);// 延迟同步
    }




    public void closeDrawView(final int wUserID, boolean isNoClientCloseMode) {
        dragViewsMap = videoFragment.dragViewsMap;

        // Looked up before removal, so its view can still be detached after the map entry is gone.
        VideoInfo videoInfo = dragViewsMap.get(wUserID);
        synchronized (lock) {//多线程同时移除修改。防止多线程同时访问产生异常
            dragViewsMap.remove(wUserID);
            // In isNoClientCloseMode the map entry is dropped but the view stays in mTextureView.
            if (!isNoClientCloseMode && videoInfo != null) {
                videoFragment.mTextureView.removeView(videoInfo.view);
            }
        }
    }

    /**
     * Monitor for closeDrawView's removal. Instance initialisers run before the constructor body,
     * so it is ready even though it is declared below its use.
     */
    private Object lock = new Object();

    /**
     * 点到点中获取指定videoLayout
     *
     * @param pointX 坐标X
     * @param pointY 坐标Y
     * @return 坐标点所处的videoLayout
     */
    @SuppressLint("NewApi")
    public VideoInfo getViewP2P(int pointX, int pointY, int j) {

        // Hit-test for the two-tile layout, where the second tile overlays the first tile's
        // lower-left corner. Only the first two entries in map order are considered.
        VideoInfo selectedLayout = null;
        VideoInfo selectedLayout1 = null;
        VideoInfo selectedLayout2 = null;
        int n = 0;
        dragViewsMap = videoFragment.dragViewsMap;
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            VideoInfo videoInfo = entry.getValue();
            if (n == 0) {
                selectedLayout1 = videoInfo;
            } else if (n == 1) {
                selectedLayout2 = videoInfo;
            }
            n++;
        }

        // Fewer than two tiles, or two entries whose views share one id, give null.
        if (selectedLayout1 != null && selectedLayout2 != null) {

            if (selectedLayout1.view.getId() == selectedLayout2.view.getId()) {
                selectedLayout = null;
            } else if (pointX >= selectedLayout1.view.getX()
                    && pointX <= (selectedLayout1.view.getX() + selectedLayout1.view
                    .getWidth())
                    && pointY >= selectedLayout1.view.getY()
                    && pointY <= (selectedLayout1.view.getY()
                    + selectedLayout1.view.getHeight() - selectedLayout2.view
                    .getHeight())) {

                // Upper band: the first tile's full width, from its top down to its bottom minus
                // the overlay's height.
                selectedLayout = selectedLayout1;
            } else if (pointY >= selectedLayout1.view.getY()
                    && pointY <= (selectedLayout1.view.getY() + selectedLayout1.view.getHeight())
                    && pointX >= (selectedLayout2.view.getX() + selectedLayout2.view.getWidth())
                    && pointX <= (selectedLayout1.view.getX() + selectedLayout1.view.getWidth())) {
                // Strip to the right of the overlay's right edge, across the first tile's full
                // height.
                selectedLayout = selectedLayout1;
            } else if (pointX >= selectedLayout2.view.getX()
                    && pointX <= (selectedLayout2.view.getX() + selectedLayout2.view
                    .getWidth())
                    && pointY >= selectedLayout2.view.getY()
                    && pointY <= (selectedLayout2.view.getY() + selectedLayout2.view
                    .getHeight())) {
                // The overlay's own rectangle is tested only after both regions of the first tile
                // fail. Example: first tile at (0,60) sized 1920×1080, overlay at (0,840) sized
                // 533×300. Point (100,900) is below 840, so it misses the band; it is left of 533,
                // so it misses the strip; it lands in the overlay.
                selectedLayout = selectedLayout2;
            } else {
                selectedLayout = null;
            }
        } else {
            selectedLayout = null;
        }
        return selectedLayout;
    }

    /**
     * 获取指定videoLayout
     *
     * @param pointX 坐标X
     * @param pointY 坐标Y
     * @return 坐标点所处的videoLayout
     */
    @SuppressLint("NewApi")
    public VideoInfo getView(int pointX, int pointY) {

        // Reads the field as last assigned by another method instead of refreshing it, so such a
        // call must come first. The first tile in map order whose rectangle contains the point,
        // edges included, wins. In the two-tile layout, a point on the overlay that also lies
        // inside the first tile therefore returns the first tile; getViewP2P resolves that case
        // toward the overlay.
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            VideoInfo videoInfo = entry.getValue();

            if (pointX >= videoInfo.view.getX()
                    && pointX <= (videoInfo.view.getX() + videoInfo.view.getWidth())
                    && pointY >= videoInfo.view.getY()
                    && pointY <= (videoInfo.view.getY() + videoInfo.view.getHeight())) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * 判断广播原始数据WindowsLayout是否为空布局
     *
     * @param mUserId
     * @return
     */
    private boolean isEmpty(int[] mUserId) {
        // An array of the wrong length counts as empty, matching the fixed MAX_VIDEO_NUM slots
        // that initUserIds writes.
        if (mUserId == null || mUserId.length == 0 || mUserId.length != WinLayout.MAX_VIDEO_NUM) {
            return true;
        }
        // Sorting a copy leaves the caller's array order intact. After an ascending sort the last
        // slot holds the largest id, so the layout is non-empty exactly when some id is positive.
        // Example: slots holding 7 and zeros sort to zeros then 7, and 7 > 0 means not empty.
        int[] usersIds = Arrays.copyOf(mUserId, WinLayout.MAX_VIDEO_NUM);
        Arrays.sort(usersIds);
        LogUtil.debug("判断是否为空=" + Arrays.toString(usersIds));
        //按升序排序,检测最大值，是否为0
        if (usersIds.length > 0) {
            if (usersIds[mUserId.length - 1] > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断广播原始数据WindowsLayout是否与本地一致
     *
     * @param mUserId
     * @return
     */
    private boolean isSame(int[] mUserId) {
        if (mUserId == null || mUserId.length == 0 || mUserId.length != WinLayout.MAX_VIDEO_NUM) {
            return false;
        }
        int[] remoteUserIds = Arrays.copyOf(mUserId, WinLayout.MAX_VIDEO_NUM);
        Arrays.sort(remoteUserIds);
        LogUtil.debug("1远端=" + Arrays.toString(remoteUserIds));

        // Local broadcast ids go into a zero-padded array of the same length, so the two sides can
        // be compared slot by slot.
        int[] localUserIds = new int[WinLayout.MAX_VIDEO_NUM];
        Iterator<Integer> broadIter = conferenceMng.getBroadcastInfo().iterator();
        int size = 0;
        LogUtil.debug("1本地广播=" + conferenceMng.getBroadcastInfo());
        while (broadIter.hasNext()) {
            localUserIds[size] = broadIter.next();
            size++;
        }
        // Both arrays are sorted, so slot order doesn't matter. Remote ids 5, 0, 3 padded with
        // zeros, and local broadcast {3, 5}, both sort to zeros followed by 3, 5 and compare
        // equal. A missing or extra id shifts a slot and makes them differ.
        Arrays.sort(localUserIds);
        LogUtil.debug("1本地=" + Arrays.toString(localUserIds));
        //按照升序来比较是否相同
        try {

            for (int i = remoteUserIds.length - 1; i >= 0; i--) {
                if (remoteUserIds[i] != localUserIds[i]) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 根据广播原始数据WindowsLayout同步本地的广播数量
     */
    private LinkedHashMap<Integer, VideoInfo> broadcastCopy = new LinkedHashMap<Integer, VideoInfo>();
    /**
     * Scratch maps for syncLayout. The first holds tiles that appear in the broadcast, in remote
     * order; the second holds kept tiles outside it. Both are emptied at the start and end of each
     * call.
     */
    private LinkedHashMap<Integer, VideoInfo> openCopy = new LinkedHashMap<Integer, VideoInfo>();

    /**
     * Rebuilds dragViewsMap so that its order follows the remote broadcast, because layoutView
     * turns map order into slots. Broadcast users come first in remote order, followed by any kept
     * local tiles in their previous order.
     */
    private void syncLayout(int[] mUserIds) {

        broadcastCopy.clear();
        openCopy.clear();

        //1、判断是否已显示在指定本地中
        //2、判断是否需要在本地中删除,若需要则把本地存在的非广播数据存入备份
        //3、生成新的映射并清空原有映射

        LogUtil.debug("videoFragment=" + videoFragment);

        LogUtil.debug("本地同步布局 mUserIds=" + Arrays.toString(mUserIds)
                + "/本地数量=" + videoFragment.dragViewsMap.size()
                + "/dragViewsMap=" + videoFragment.dragViewsMap.hashCode());

        // Only ids that already have a local tile are kept; remote ids without a tile are skipped.
        // A repeated id keeps its first position, since put on an existing key doesn't move it in
        // a LinkedHashMap.
        if (mUserIds != null && mUserIds.length > 0) {
            if (mUserIds[0] != 0) {//首个用户id为0表示空布局

                for (int i = 0; i < mUserIds.length; i++) {
                    VideoInfo videoInfo = getVideoInfo(mUserIds[i]);
                    //将本地在广播中的存入备份
                    if (videoInfo != null) {
                        broadcastCopy.put(mUserIds[i], videoInfo);
                    }

                }
            }
        }
        dragViewsMap = videoFragment.dragViewsMap;
        LogUtil.debug("本地同步1 mUserIds=" + Arrays.toString(mUserIds)
                + "/本地数量=" + dragViewsMap.size()
                + "/dragViewsMap=" + dragViewsMap.hashCode());
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
        //此处若在迭代器循环中删除，则会抛出并发修改异常
        ArrayList<Integer> removeUserIdTemp = new ArrayList<Integer>();
        //2、判断是否需要在本地中删除,若需要则把本地存在的非广播数据存入备份
        boolean isOpenServerForMamager = conferenceMng.getConfig().isChairman()
                && (!SettingMng.getInstance().isFollow()//打开观看模式
                || conferenceMng.getConfig().isLeading());//主讲
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            Integer key = entry.getKey();
            //如果广播图中并没有，则判断是否需要删除或者隐藏
            if (!broadcastCopy.containsKey(key)) {
                LogUtil.debug("本地非广播id=" + key);//key是用户ID
                if (isOpenServerForMamager) {//只需要告诉管理员观看

                    openCopy.put(key, entry.getValue());
                } else if (key.intValue() == conferenceMng.getUserId()) {//本地用户保留，其他刷新掉

                    openCopy.put(key, entry.getValue());
                } else {//刷新掉
                    removeUserIdTemp.add(key);
                }
            }
        }
        // Removal runs after the iteration ends. closeDrawView also detaches the view, and
        // ConferenceMng's video info for that user is dropped when present.
        for (Integer userId : removeUserIdTemp) {
            closeDrawView(userId, false);//刷新掉
            if (conferenceMng.hasVideoInfo(userId)){
                conferenceMng.removeVideoinfo(userId);
            }
        }
        //3、生成新的映射并清空原有映射
		dragViewsMap.clear();
        // Clearing and refilling the fragment's own map applies the new order in place. Broadcast
        // entries go in before openCopy, so they take the leading slots.
        dragViewsMap.putAll(broadcastCopy);
        dragViewsMap.putAll(openCopy);
        broadcastCopy.clear();
        openCopy.clear();
        LogUtil.debug("本地数量=" + videoFragment.dragViewsMap.size());
    }


    //将主讲者窗口与首个窗口交换
    public void exchangeForLeading() {
        // 获取本地窗口
        UserMng.getInstance().initUserinfo();
        // Moves the leader's tile into the first map slot, which layoutView makes the large tile.
        // The first entry is the swap partner, whichever user it belongs to.
        VideoInfo localViewLayout = null;
        VideoInfo leadingViewLayout = null;
        int position = 0;
        boolean isLeader = false;
        dragViewsMap = videoFragment.dragViewsMap;
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            Integer key = entry.getKey();
            VideoInfo videoInfo = entry.getValue();
            UserInfo userinfo = UserMng.getInstance().getUserinfoByUserId(key, false);
            if (position == 0) {
                localViewLayout = videoInfo;
            }

            if (userinfo != null) {
                int leadingStatus = userinfo.LeadingStatus;

                // The search starts at the second slot and stops at the first match. If the leader
                // already holds the first slot, nothing is swapped.
                if (leadingStatus == ConferenceConfig.LEADING_STATUS_YES && position != 0) {//2表示主讲，且不在首位
                    isLeader = true;
                    leadingViewLayout = videoInfo;
                    break;
                }
            }
            position++;
        }

        // The relayout below runs even without a swap, and the leading-changed flag is cleared
        // afterwards.
        if (isLeader) {
            exchangePosition(localViewLayout, leadingViewLayout);
        }

        //重新布局
        locateViews(100, containerHeight, 1);
        //更新主讲者状态
        conferenceMng.getConfig().setLeadingChanged(false);
    }


    /**
     * 就用户ID获取VideoInfo实例
     *
     * @param userId
     * @return
     */
    public VideoInfo getVideoInfo(int userId) {
        VideoInfo videoInfo = null;
        dragViewsMap = videoFragment.dragViewsMap;
        Iterator<Map.Entry<Integer, VideoInfo>> iter
                = dragViewsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            Integer key = entry.getKey();
            // key is an Integer compared with an int, so it is unboxed and compared by value. The
            // result is null when the user has no tile.
            if (key == userId) {
                videoInfo = entry.getValue();
                break;
            }
        }
        return videoInfo;
    }


    /**
     * 获取最后一个广播布局
     */
    public VideoInfo getLastBroadcastVideo() {
        VideoInfo endPositionVideoInfo = null;
        dragViewsMap = videoFragment.dragViewsMap;
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            VideoInfo videoInfo = entry.getValue();
            //最后一个广播窗口作为结束位置
            if (conferenceMng.hasBroadcastinfo(videoInfo.userId)) {
                endPositionVideoInfo = videoInfo;
            }
        }
        return endPositionVideoInfo;
    }

    /**
     * 交换广播布局
     * <p>
     * 多画面广播（1）时与第一个非广播窗口交换；
     * 单画面或小窗口（0、-2）时与最后一个广播窗口交换。
     *
     * @param wUserID 需要移动的用户
     * @param nStatus 广播状态
     */

    public void exchange(int wUserID, int nStatus) {
        VideoInfo targetPositionVideoInfo = null;
        VideoInfo endPositionVideoInfo = null;

        dragViewsMap = videoFragment.dragViewsMap;
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            VideoInfo videoInfo = entry.getValue();
            // Matching uses the VideoInfo's userId field, not the map key. Any status other than
            // 1, 0 or -2 leaves both tiles null.
            if (nStatus == 1) {//多画面广播状态
                //第一个非广播窗口
                if (!conferenceMng.hasBroadcastinfo(videoInfo.userId) && endPositionVideoInfo == null) {
                    endPositionVideoInfo = videoInfo;
                }
                //需要移动的窗口
                if (videoInfo.userId == wUserID) {
                    targetPositionVideoInfo = videoInfo;
                }
            } else if (nStatus == 0 || nStatus == -2) {//单画面观看和小窗口布局
                //最后一个广播窗口作为结束位置
                if (conferenceMng.hasBroadcastinfo(videoInfo.userId)) {
                    endPositionVideoInfo = videoInfo;
                }
                //当前需要交换的窗口作为起始位置
                if (videoInfo.userId == wUserID) {
                    targetPositionVideoInfo = videoInfo;
                }
            }

        }

        //经过上面的赋值已经确定需要交换的窗口，此时在迭代中进行交换窗口赋值
        exchangePosition(targetPositionVideoInfo, endPositionVideoInfo);
    }


    private void exchangePosition(VideoInfo targetPositionVideoInfo, VideoInfo endPositionVideoInfo) {
        // Both tiles must be present and must differ in userId.
        if (targetPositionVideoInfo != null && endPositionVideoInfo != null && targetPositionVideoInfo.userId != endPositionVideoInfo.userId) {
            if (dragViewsMapCopy == null) {
                dragViewsMapCopy = new LinkedHashMap<>();
            }

            dragViewsMap = videoFragment.dragViewsMap;
            Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet()
                    .iterator();

            //迭代遍历
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoInfo> entry = iter.next();
                Integer key = entry.getKey();
                VideoInfo videoInfo = entry.getValue();

                if (videoInfo == targetPositionVideoInfo) {
                    dragViewsMapCopy.put(endPositionVideoInfo.userId, endPositionVideoInfo);

                }

                if (videoInfo == endPositionVideoInfo) {
                    dragViewsMapCopy.put(targetPositionVideoInfo.userId, targetPositionVideoInfo);
                }

                //添加其他
                if (videoInfo != targetPositionVideoInfo && videoInfo != endPositionVideoInfo) {
                    dragViewsMapCopy.put(key, videoInfo);
                }
            }

            //清空同步
            dragViewsMap.clear();
            // Refills the fragment's map in place, then empties the scratch map for the next swap.
            dragViewsMap.putAll(dragViewsMapCopy);

            dragViewsMapCopy.clear();
        }
    }

    /**
     * 移动窗口
     * <p>
     * 被拖动的窗口与指定窗口交换位置，满足交换条件时重新布局并提交到远端
     *
     * @param moveWnd 被拖动的窗口
     * @param toWnd   拖放到指定窗口后
     */
    public void move(VideoInfo moveWnd, VideoInfo toWnd) {
        if (moveWnd != null && toWnd != null && moveWnd.userId != toWnd.userId){
            // Both tiles need userInfo; otherwise the call does nothing.
            if (moveWnd.userInfo != null && toWnd.userInfo != null) {
                //判断是否允许交换
                if (conferenceMng.getConfig().isChairman()) {//主席
                    if (conferenceMng.getConfig().isLeading()) {//主讲
                        //两者都是广播或两者都不是广播
                        if ((conferenceMng.hasBroadcastinfo(moveWnd.userId) && conferenceMng.hasBroadcastinfo(toWnd.userId))
                                || (!conferenceMng.hasBroadcastinfo(moveWnd.userId) && !conferenceMng.hasBroadcastinfo(toWnd.userId))) {
                            //允许交换
                        } else {
                            return;
                        }
                    } else {//非自动跟随时允许交换，自动跟随时两者都是广播才允许交换
                        boolean isFollow = SettingMng.getInstance().isFollow();
                        if (isFollow) {//自动跟随状态
                            if (conferenceMng.hasBroadcastinfo(moveWnd.userId) && conferenceMng.hasBroadcastinfo(toWnd.userId)) {
                                //两者都是广播，允许交换

                            } else {
                                return;
                            }
                        }
                    }
                } else {//非主席：只有主讲且两者都是广播时允许交换
                    if (conferenceMng.getConfig().isLeading()) {//主讲
                        if (conferenceMng.hasBroadcastinfo(moveWnd.userId) && conferenceMng.hasBroadcastinfo(toWnd.userId)) {
                            //两者都是广播，允许交换
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }

                // After the swap comes a relayout, then a push with isReceive true. The push
                // itself only acts in the leading or chair-and-follow role.
                exchangePosition(moveWnd, toWnd);
                //更新本地窗口
                locateViews(100, containerHeight, 1);
                //把本地窗口提交到服务器
                submitLocalToRemote(true);
            }
        }
    }

    //初始化本地窗口
    private void initUserIds() {
        // Fixed MAX_VIDEO_NUM slots, zero-filled. Broadcast users are written in map order and
        // unused slots stay 0, the value isEmpty and syncLayout treat as no user. Broadcast tiles
        // beyond the last slot are left out. The new array replaces WinLayout.mUserIds.
        int userIds[] = new int[WinLayout.MAX_VIDEO_NUM];
        dragViewsMap = videoFragment.dragViewsMap;
        LogUtil.debug("dragViewsMap.size() =" + dragViewsMap.size());
        LogUtil.debug("getBroadcastInfo.size() =" + conferenceMng.getBroadcastInfo().size());
        Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
        int size = 0;
        while (iter.hasNext()) {
            Map.Entry<Integer, VideoInfo> entry = iter.next();
            int key = entry.getKey();
            if (conferenceMng.hasBroadcastinfo(key)) {
                if (size < userIds.length) {//超出数组长度的不写入
                    userIds[size] = key;
                }
                size++;
            }
        }
        LayoutMng.getInstance().getWinLayout().mUserIds = userIds;
    }

    public void doubleClick(VideoInfo clickedViewLayout, int container_width, int container_height) {
        RelativeLayout.LayoutParams layoutParams = null;
        if (clickedViewLayout != null) {
            layoutParams = (RelativeLayout.LayoutParams) clickedViewLayout.view.getLayoutParams();
            int topMargin = 0;
            int leftMargin = 0;
            int width = 0;
            int height = 0;
            // Uses the same fit as the one-tile layout in layoutView, computed from the stored
            // container size.
            if (((float) clickedViewLayout.widthRate / clickedViewLayout.heightRate) >= ((float) containerWidth / containerHeight)) {
                width = containerWidth;
                height = containerWidth * clickedViewLayout.heightRate / clickedViewLayout.widthRate;
                topMargin = (containerHeight - (containerWidth * clickedViewLayout.heightRate / clickedViewLayout.widthRate)) / 2;
                leftMargin = 0;

            } else {
                width = containerHeight * clickedViewLayout.widthRate / clickedViewLayout.heightRate;
                height = containerHeight;
                topMargin = 0;
                leftMargin = (containerWidth - (containerHeight * clickedViewLayout.widthRate / clickedViewLayout.heightRate)) / 2;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(leftMargin, topMargin, 0, 0);
            clickedViewLayout.view.setLayoutParams(layoutParams);
            clickedViewLayout.setPause(false);

            // Reads the field as last assigned by another method, without refreshing it.
            Iterator<Map.Entry<Integer, VideoInfo>> iter = dragViewsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, VideoInfo> entry = iter.next();
                Integer key = entry.getKey();
                VideoInfo noTouchViewInfo = entry.getValue();
                // A tile counts as the clicked one only when its unboxed map key equals the
                // clicked view's id. Every other tile is paused and shrunk to zero.
                if (key != clickedViewLayout.view.getId() && noTouchViewInfo != null) {
                    noTouchViewInfo.setPause(true);
                    layoutParams = (RelativeLayout.LayoutParams) noTouchViewInfo.view.getLayoutParams();
                    // A tile whose view has no params yet is paused but not resized.
                    if (layoutParams != null) {
                        layoutParams.width = 0;
                        layoutParams.height = 0;
                        layoutParams.setMargins(0, 0, 0, 0);
                        noTouchViewInfo.view.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    //双击时间间隔判断
    public boolean doubleClickTime(long mstime) {
        boolean result = false;
        // A call counts as the second click when its gap from the stored time lies between
        // MIN_TIME_SPACE and MAX_TIME_SPACE inclusive. On success the stored time resets to 0, so
        // a third quick click starts a new pair instead of chaining. Example: calls at 1000 and
        // 1250 give 250, so true. A call at 1400 then measures 1400 from 0, so false, and it
        // becomes the new start.
        long intervalTime = mstime - mLastTime;
        if (intervalTime >= MIN_TIME_SPACE && intervalTime <= MAX_TIME_SPACE) {
            result = true;
            mLastTime = 0;
        } else {
            mLastTime = mstime;
        }
        return result;
    }


}
