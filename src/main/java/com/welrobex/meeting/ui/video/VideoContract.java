package com.welrobex.meeting.ui.video;

import com.welrobex.meeting.LayoutUtil;
import com.welrobex.meeting.base.BasePresenter;
import com.welrobex.meeting.base.BaseView;
import com.welrobex.meeting.entity.VideoInfo;
import com.belmezo.videocore.LocalTextureView;

/**
 * Contract between the video screen and its presenter. The int viewNum parameters pick a video
 * window; showVideo takes its flags in the same order as onVideoShow.
 */
public interface VideoContract {

    interface View extends BaseView<Presenter>
    {
        boolean isShow(int viewNum);
        void updateVideo(int viewNum);
        void refreshVideo(int viewNum,int num);
        void onVideoShow(boolean isShow,int deKey,int mKey,int viewNum);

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
        void switchEncode(int num);//切换分辨率
        void switchCamera();//切摄像头
        boolean startCapture();//开启摄像头成功
        void stopCatpure();//停止视频

        void setVisualEffect(boolean isVisual);//视觉美颜
        void broadcastVideo(boolean isBro,int viewNum);//广播或取消广播视频窗口
        void showVideo(boolean show, int dekey, int mKey, int viewNum);
        /**
         * The two key parameters differ only by case: dekey comes before viewNum and deKey after
         * it, so keep this order when passing them.
         */
        void handleBroadcastVideo(int dekey,int viewNum,int deKey,int mKey);
        boolean isBroadcast(int viewNum);

        boolean isReceive(int viewNum);
        int getVideoCount();//返回目前有多少视频
        boolean isShow(int viewNum);
    }

}
