package com.welrobex.meeting.ui.video;

import com.welrobex.meeting.LayoutUtil;
import com.welrobex.meeting.base.BasePresenter;
import com.welrobex.meeting.base.BaseView;
import com.welrobex.meeting.entity.VideoInfo;
import com.belmezo.videocore.LocalTextureView;

/**
 * Contract between the video screen and its presenter. The int user id parameters pick a video
 * window; showVideo takes its flags in the same order as onVideoShow.
 */
public interface VideoContract {

    interface View extends BaseView<Presenter>
    {
        boolean isShow(int userId);
        void updateVideo(int type);
        void refreshVideo(int userId,int broadcastStatus);
        void onVideoShow(boolean isShow,int wUserID,int pwd,int broadcastStatus);

        LocalTextureView getLocalTextureView();
        //双击获取最大的videoInfo
        void oneVideoFullScreen(VideoInfo videoInfo);
        LayoutUtil getLayoutUtil();
    }

    interface Presenter extends BasePresenter
    {
        boolean hasVideo();//返回是否有视频数据源
        void login();//登录接口
        boolean isLogin();
        void loginout();
        void switchEncode(int grade);//切换分辨率
        void switchCamera();//切摄像头
        boolean startCapture();//开启摄像头成功
        void stopCatpure();//停止视频

        void setVisualEffect(boolean isVisual);//视觉美颜
        void broadcastVideo(boolean isBroadcast,int wUserID);//广播或取消广播视频窗口
        void showVideo(boolean isShow, int wUserID, int pwd, int broadcastStatus);
        void handleBroadcastVideo(int wUserID,int type,int dwVideoPassword,int bBroadcast);
        boolean isBroadcast(int userId);

        boolean isReceive(int userId);
        int getVideoCount();//返回目前有多少视频
        boolean isShow(int userId);
    }

}
