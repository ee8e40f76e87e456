/*
 * Lazily created singleton that forwards audio calls to the native MediaManager: receiving a media
 * stream, switching the audio library, and reading or setting microphone and speaker enablement.
 * The constructor takes the ConfManager and ConferenceMng instances and creates the MediaManager.
 * Each wrapper returns false or does nothing when mediaManager is null.
 */
package com.welrobex.meeting.mng;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.ConfManager;
import com.rensabex.MediaManager;

/**
 * 语音视频
 * <p/>
 */
public class AudioMng {
    private static AudioMng mInstance = null;

    private ConfManager confManager;
    private ConferenceMng conferenceMng;
    private MediaManager mediaManager;

    public static synchronized AudioMng getInstance() {
        if (mInstance == null) {
            mInstance = new AudioMng();
        }
        return mInstance;
    }

    private AudioMng() {
        if (confManager == null) {
            confManager = ConfManager.shareInstance();
        }

        if (conferenceMng == null) {
            conferenceMng = ConferenceMng.getInstance();

        }

        if (mediaManager == null) {
            // The library choice comes from the webrtcEffect config value, defaulting to 1 when
            // unset.
            int mUsePcAudioLib = AppConfig.getInstance().getInt("webrtcEffect", 1);
            mediaManager = MediaManager.getInstance(mUsePcAudioLib);
        }
    }

    public boolean startRecvAudio(int wMediaID, int dwMediaPassword) {
        boolean ret = false;
        if (mediaManager != null) {
            // Returns whatever StartRecvAudio reports for this media id and password.
            ret = mediaManager.StartRecvAudio(wMediaID, dwMediaPassword);
        }
        return ret;
    }

    public void stopRecvAudio(int wMediaID) {
        if (mediaManager != null) {
            mediaManager.StopRecvAudio(wMediaID);
        }
    }

    public void switchPcAudioLib(int usePcAudioLib) {
        if (mediaManager != null) {
            mediaManager.SwitchAudioLib(usePcAudioLib);
        }
    }

    /**
     * 获取麦克风使能状态<p>
     * <p/>
     * true: 使能状态; <p>
     * false: 禁止状态; <p>
     *
     * @return
     */
    public boolean isEnableMic() {
        boolean ret = false;
        if (mediaManager != null) {
            ret = mediaManager.isEnableMic();
        }
        return ret;
    }

    /**
     * 获取扬声器使能状态<p>
     * <p/>
     * true: 使能状态; <p>
     * false: 禁止状态; <p>
     *
     * @return
     */
    public boolean isEnableSpeaker() {
        boolean ret = false;
        if (mediaManager != null) {
            ret = mediaManager.isEnableSpeaker();
        }
        return ret;
    }

    /**
     * 设置扬声器使能状态<p>
     *
     * @param audioSpeaker 启用(true), 禁用(false)
     */
    public void enableSpeaker(boolean audioSpeaker) {
        if (mediaManager != null) {
            mediaManager.EnableSpeaker(audioSpeaker);
        }
    }

    /**
     * 设置麦克风使能状态<P>
     *
     * @param audioMic 启用(true), 禁用(false)
     */
    public void enableMic(boolean audioMic) {
        if (mediaManager != null) {
            mediaManager.EnableMic(audioMic);
        }
    }

    public void destory() {
        // Only clears the static slot: audio is not stopped, callers holding the old object can
        // still use it, and the next getInstance builds a new wrapper.
        mInstance = null;
    }
}
