/*
 * Java front end to a native conference engine, kept as one shared instance. Loading the class
 * loads the native libraries. The first shareInstance call runs the native Create. Chat and other
 * conference events reach the app through the handler list inherited from EventManager. HandleChat
 * packs a chat into the same Bundle layout as the four-parameter callback and posts it to every
 * registered Handler. The rest of the class is native calls into that one engine instance.
 */
package com.rensabex;

import android.os.Bundle;
import android.os.Message;

public class ConfManager extends EventManager {
	static {
		// Loads the native libraries in this fixed order when the class is first initialized,
		// before any native method here can run. A library that cannot be found throws
		// UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("HWAProc");
		System.loadLibrary("webrtc_audio");
		System.loadLibrary("webrtc_audio_pc");
		System.loadLibrary("iconv");
		System.loadLibrary("HWNetPack");
		System.loadLibrary("AudioCoder");
		System.loadLibrary("VideoCoder");
		System.loadLibrary("VideoCore");
		System.loadLibrary("VideoMeeting");
	}

	private static ConfManager sInstance;

	private boolean mIsInitialized = false;
	private int mInstance = 0;
	public ConferenceInfo[] mConfArray = null;
	public ConferenceInfo mConfInfo = null;

	private ConfManager() {
		// mInstance is never written in Java code, so it can be nonzero only if native Create
		// fills it in. Create must also return true, or finalize will never call Destory.
		mIsInitialized = Create() && mInstance != 0;
	}

	public int GetHandle() {
		return mInstance;
	}

	/**
	 * Synchronized lazy singleton: only the first call runs the native Create. Later calls return
	 * that same object even if creation failed, in which case GetHandle keeps returning 0.
	 */
	public static synchronized ConfManager shareInstance() {
		if (sInstance == null)
			sInstance = new ConfManager();
		return sInstance;
	}

	/**
	 * Releases the native instance at most once, when the collector finalizes this object. While
	 * sInstance still refers to the singleton, this cannot run for it.
	 */
	public void finalize() throws Throwable {
		if (mIsInitialized) {
			Destory();
			mIsInitialized = false;
		}
		super.finalize();
	}

	/**
	 * Receivers see event 19 (the ordinal of STATE_CHAT), zeros in param1 to param4, and the extra
	 * keys from, to and message. Reordering ConfManagerState would change the event number.
	 */
	public void HandleChat(int fromId, int toId, String dataChat) {
		synchronized (lock) {
			Bundle param = new Bundle();
			param.putInt("event",
					ConfManagerState.STATE_CHAT.ordinal());
			param.putInt("param1", 0);
			param.putInt("param2", 0);
			param.putInt("param3", 0);
			param.putInt("param4", 0);
			param.putInt("from", fromId);
			param.putInt("to", toId);
			param.putString("message", dataChat);

			// Builds one new Message per handler, but every Message carries the same Bundle
			// object. Holding lock stops addHandler and removeHandler from changing the list
			// during the loop.
			for (int i = 0; i < mEventHandler.size(); i++) {
				Message msg = Message.obtain();
				msg.setData(param);
				mEventHandler.get(i).sendMessage(msg);
			}
		}
	}

	/*
	 ************************************************************************************************************
	 * 原生方法列表
	 ***********************************************************************************************************
	 */
	public native boolean Create();

	public native void Destory();

	/**
	 * usPort is a Java short, so a port above 32767 has to be cast: 50000 becomes -15536 with the
	 * same low 16 bits.
	 */
	public native int LoginConf(String pServerIp, String pUserName,
			int dwUserID, String pPassword, short usPort, short usConfMode);

	public native int RefershConfList(String pServerIp, String pUserName,
			int dwUserID, String pPassword, short usPort, short usConfMode);

	public native void LogoutConf();

	public native boolean RequestSpeek(boolean bHasRight);

	public native void RequestAwardSpeek(int dwUserID, short usUserType);

	public native boolean RequestObtainChair(String pPwd);

	public native void SendChat(int dwRecvID, String pData);

	public native boolean RequestTransmitData(int dwRecvID, int dwBeginTime,
			int dwEndTime, short ppData[], int dwDataSize, int dwAutoDelete,
			int defProto);

	public native boolean RequestAbandonLeading();

	public native boolean RequestObtainLeading();

	public native void RequestAwardLeading(short dwUserID, boolean bState);

	public native boolean RequestAbandonChair();

	public native boolean RequestModifyUserPassword(String pOrgPwd,
			String pNewPwd, String pConfirmPwd);

	public native boolean RequestRecvVideo(int dwUserID);

	public native boolean SetTempChairmain(int dwUserID, boolean bChair);

	public native int KickUser(short dwUserID, short dwKickTime,
			String pConfId);

	public native void RequestBroadcastVideo(int dwUserID, short usGrade);

	public native boolean RequestRecord(boolean bRecord);

	public native void RequestInterpose(boolean bHasRight);

	public native ConferenceLicense GetConferenceLicense();

	public native boolean isChair();

	public native WinLayoutData GetWinLayout();

	public native String GetUserName(int dwUserID);

	public native byte GetConfOnlineRecordRight();

	public native int GetEpisodeRight();

	public native void SetEpisodeRight(int right);

	public native void SetPublicChat(boolean isPublic);

	public native void SetPrivateChat(boolean isPrivate);

	public native int GetUserCount();

	public native int GetUserId();

	public native UserInfo[] GetUsers();

	public native int GetMaxBroadcastVideos();

	public native String GetLampData();

	public native boolean GetConfOnlineRecordStatus();

	public native PreSpeak[] getAlreadySpeakUser();

	public native int GetScreenSharePassword();

	public native int GetScreenShareUser();

	public native void SetFreeMode(boolean isFreeMode);

	public native boolean isFreeMode();

	public native boolean isRecordConfRight();

	public native void SetRecordConfRight(boolean isRight);

	public native void SetLock(boolean isLock);

	public native boolean isLock();

	public native boolean isPublicChat();

	public native void setNetStatus(byte b);

	public native void setBitRateGrade(byte b);

	public native boolean isPrivateChat();

	public native boolean isSpeaker(int dwUserID);

	public native boolean isInsertSpeaker(int dwUserID);

	public native int DismissConf();

	public native int GetKickLeftTime();

	public native void UpdateDeviceInfo(boolean bSpeakerExist,
			boolean bMicExist, int nCurSpeaker, int nSpeakersCount,
			int nCurScreenSaver, int nScreenSaverCount);
}
