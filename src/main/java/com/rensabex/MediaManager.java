/*
 * Singleton wrapper over the native media engine. getInstance creates it once with an audio
 * library number. Video receive requests go through two wrappers, one of which is skipped while
 * speech-patterns mode is on. logout ends the session and clears the singleton, so the next
 * getInstance builds a new native instance. Events reach the app through the Handler fan-out
 * inherited from EventManager.
 */
package com.rensabex;

import android.content.Context;
import android.util.Log;

public class MediaManager extends EventManager {

	/**
	 * Plain flag read only by StartRecvVideo. Defaults to false, so other users' video is received
	 * until it is set.
	 */
	private boolean mSpeechPatterns;
	public boolean isSpeechPatterns() {
		return mSpeechPatterns;
	}

	public void setSpeechPatterns(boolean speechPatterns) {
		mSpeechPatterns = speechPatterns;
	}

    /**
     * Media event codes in a fixed order, so each constant's ordinal is its position:
     * STATE_MEDIA_CONNECT is 0 and STATE_MEDIA_SIZE_CHANGE is 7.
     */
    public enum MediaManagerState {
        STATE_MEDIA_CONNECT, // 连接成功
        STATE_MEDIA_STARTSEND_VIDEO,// 开启视频显示
        STATE_MEDIA_STOPSEND_VIDEO,// 停止视频显示
        STATE_MEDIA_STARTSEND_AUDIO,// 开启音频播放
        STATE_MEDIA_STOPSEND_AUDIO,// 停止音频播放
        STATE_MEDIA_CONNECT_STREAMSERVER,// 连接流媒体服务器成功
        STATE_MEDIA_SWITCH_ENCODE,// 发生了编码器切换
        STATE_MEDIA_SIZE_CHANGE;// 媒体大小发生改变
    }

	private static MediaManager sInstance;

	private boolean mIsInitialized = false;
	/**
	 * Java never assigns this, so only native Create can make it nonzero and let mIsInitialized
	 * become true.
	 */
	private int mInstance = 0;

	private MediaManager(int audioLib) {
		mIsInitialized = Create(audioLib) && mInstance != 0;
	}

	/**
	 * audioLib is used only when the instance is built. After getInstance(1), a call to
	 * getInstance(2) returns the object built with 1; SwitchAudioLib is the native call that takes
	 * a new value afterwards.
	 */
	public static synchronized MediaManager getInstance(int audioLib) {
		if (sInstance == null)
			sInstance = new MediaManager(audioLib);

		return sInstance;
	}

	/**
	 * In speech-patterns mode the request is dropped with no return value or error, so callers
	 * cannot tell it was skipped.
	 */
	public void StartRecvVideo(int RenderMgr, int recvId, int recvPwd) {
		// 发言传图
		if (!mSpeechPatterns) {
			StartRecvVideoMediaManage(RenderMgr, recvId, recvPwd);
		}

	}

	/**
	 * @Function 打开自己的视频接收
	 * */
	public void StartRecvVideoSelf(int RenderMgr, int recvId, int recvPwd) {
		// Unlike StartRecvVideo, this always goes to the native call whatever mSpeechPatterns is
		// set to.
		StartRecvVideoMediaManage(RenderMgr, recvId, recvPwd);
	}

	/**
	 * Runs native Logout first, then clears the singleton, then destroys the native instance if it
	 * was created. A second call still runs Logout but skips Destory, because the flag is already
	 * false. Any reference kept to the old object stays usable only for calls that do not need the
	 * destroyed instance.
	 */
	public void logout() {

		Log.d("hhyd", "Logout media=1start");
		Logout();
		sInstance = null;
		Log.d("hhyd", "Logout media=2 mIsInitialized=" + mIsInitialized);
		if (mIsInitialized) {
			Log.d("hhyd", "Logout media=3Logout");
			Log.d("hhyd", "Logout media=4Close");
			Destory();
			Log.d("hhyd", "Logout media=5Destory");
			mIsInitialized = false;

		}
	}

	/*
	 ************************************************************************************************************
	 * 原生方法列表
	 ***********************************************************************************************************
	 */

	public native void DisableUdp(char sendType);

	public native boolean Create(int audioLib);

	public native void Destory();

	public native boolean Open(Context appContext, int audioLib);

	public native void Close();

	public native boolean Login(int serverId);

	public native void Logout();

	public native int GetVideoRender(int recvId);

	public native boolean StartRecvAudio(int recvId, int bLocalTrans);

	/**
	 * Private, so Java code reaches it only through StartRecvVideo and StartRecvVideoSelf.
	 */
	private native boolean StartRecvVideoMediaManage(int RenderMgr, int recvId,
			int recvPwd);

	public native void StopRecvAudio(int recvId);

	public native void StopRecvVideo(int recvId);

	public native boolean SendRecvVideoGrade(int dwId, int dwGrade,
			int bAutoSetUserId);

	public native void SendPauseRecvVideo(int dwId, boolean bPause);

	public native RemoteVideoInfo GetRemoteVideoSize(int userId);

	public native char GetSendType();

	public native void SwitchData(boolean bRecv, boolean isSpeekUpLimited,
			int maxUserCount);

	public native int GetOpenVideoCount();

	public native void EnableSpeaker(boolean bEnable);

	public native boolean isEnableSpeaker();

	public native void EnableMic(boolean bEnable);

	public native boolean isEnableMic();

	public native void EnableVideo(boolean bEnable);

	public native boolean isEnableVideo();

	public native void OpenVideoFEC(int dwGrade);

	public native void CloseVideoFEC();

	public native void EnableVideoFEC(boolean bEnable);

	public native void EnableVideoBitRateAuto(int codeType);

	public native void SetLoudspeakerStatus(boolean bCanOperate);

	public native void setSystemBitRate(int dbSetNewRate);

	public native void setCurrentBitRate(int newRate);

	public native void SwitchAudioLib(int audioLib);
}
