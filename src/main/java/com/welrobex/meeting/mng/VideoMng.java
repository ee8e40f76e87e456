/*
 * Singleton facade over MediaManager for joining media, receiving remote video, and tuning bitrate
 * and FEC. The instance is built with the audio library choice read from AppConfig key
 * "webrtcEffect", which defaults to 1. Its wrapper methods forward to mediaManager after a null
 * check and return false, nothing, or a fixed fallback when the manager is absent. logout removes
 * all handlers, logs out, and clears the singleton, so the next getInstance calls
 * MediaManager.getInstance again and rereads the setting.
 */
package com.welrobex.meeting.mng;

import android.content.Context;
import android.os.Handler;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.ConfManager;
import com.rensabex.MediaManager;
import com.rensabex.RemoteVideoInfo;

/**
 * 视频管理
 */

public class VideoMng {

    /**
     * Public, so callers can reach the media manager directly as well as through getMediaManager.
     */
    public MediaManager mediaManager = null;
    private ConfManager confManager;
    private ConferenceMng conferenceMng;
    private static VideoMng mInstance=null;

    private VideoMng(){
        if(confManager==null){
            confManager=ConfManager.shareInstance();
        }
        if(conferenceMng==null){
            conferenceMng= ConferenceMng.getInstance();
        }
        if(mediaManager==null){
            // Read once per instance, so a change to this setting takes effect only after logout
            // and a new getInstance.
            int mUsePcAudioLib = AppConfig.getInstance().getInt("webrtcEffect", 1);
            mediaManager = MediaManager.getInstance(mUsePcAudioLib);
        }
    }


    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized static VideoMng getInstance() {
        if (mInstance == null) {
            mInstance = new VideoMng();
        }
        return mInstance;
    }

    /**
     * Registered handlers stay attached until removeHandler or logout, which removes them all.
     */
    public void addHandler(Handler handler){
        if(mediaManager!=null){
            mediaManager.addHandler(handler);
        }
    }
    public void removeHandler(Handler handler){
        if(mediaManager!=null){
            mediaManager.removeHandler(handler);
        }
    }

    public boolean open(Context applicationContext,int localVideoCapture){
        if(mediaManager!=null){
            return mediaManager.Open(applicationContext,localVideoCapture);
        }
        return false;
    }

    /**
     * Private; only logout calls it, after the media manager has logged out.
     */
    private void destory(){
        mInstance=null;
    }

    public boolean create(int usePcAudioLib){
        if(mediaManager!=null){
            return mediaManager.Create(usePcAudioLib);
        }
        return false;
    }

    public boolean login(int confHandle){
        if(mediaManager!=null){
            return  mediaManager.Login(confHandle);
        }
        return false;

    }

    /**
     * Detaches every handler before logging out; the singleton is cleared even when there is no
     * media manager.
     */
    public void logout(){
        if(mediaManager!=null){
            mediaManager.removeAllHandler();
            mediaManager.logout();
        }
        destory();
    }

    public void sendPauseRecvVideo(int wMediaID, boolean bPause) {
        if (mediaManager != null) {
            mediaManager.SendPauseRecvVideo(wMediaID, bPause);
        }
    }

    public void startRecvVideo(int renderMgr, int wMediaID, int dwMediaPassword) {
        if (mediaManager != null) {
            mediaManager.StartRecvVideo(renderMgr, wMediaID, dwMediaPassword);
        }
    }

    public void stopRecvVideo(int wMediaID){
        if (mediaManager != null) {
            mediaManager.StopRecvVideo(wMediaID);
        }
    }

    public MediaManager getMediaManager(){
        return mediaManager;
    }

    public void enableVideoFEC(boolean bEnable){
        if(mediaManager != null){
            mediaManager.EnableVideoFEC(bEnable);
        }
    }

    public void setSystemBitRate(int sysBitRate) {
        if (mediaManager != null) {
            mediaManager.setSystemBitRate(sysBitRate);
        }
    }

    public void setCurrentBitRate(int sysBitRate) {
        if (mediaManager != null) {
            mediaManager.setCurrentBitRate(sysBitRate);
        }
    }

    public boolean isEnableVideo() {
        if (mediaManager != null) {
            return mediaManager.isEnableVideo();
        }
        return false;
    }

    public void enableVideo(boolean bEnable) {
        if (mediaManager != null) {
            mediaManager.EnableVideo(bEnable);
        }
    }

    /**
     * The enable flag is an int here, unlike the boolean flags of the other enable methods.
     */
    public void enableVideoBitRateAuto(int bEnable) {
        if (mediaManager != null) {
            mediaManager.EnableVideoBitRateAuto(bEnable);
        }
    }

    public void openVideoFEC(int bitRate){
        if(mediaManager != null){
            mediaManager.OpenVideoFEC(bitRate);
        }
    }

    public void closeVideoFEC(){
        if(mediaManager != null){
            mediaManager.CloseVideoFEC();
        }
    }

    /**
     * Without a media manager it returns a fixed 400 by 300 size instead of null.
     */
    public RemoteVideoInfo getRemoteVideoSize(int wMediaID) {
        if (mediaManager != null) {
            return mediaManager.GetRemoteVideoSize(wMediaID);
        }

        return  new RemoteVideoInfo(400,300);
     }

}
