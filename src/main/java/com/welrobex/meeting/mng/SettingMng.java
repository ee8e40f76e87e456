/*
 * Reads and writes settings kept in AppConfig, and for some of them also applies the change at
 * once through MediaManager or reports it to the server through ConferenceMng. The MediaManager is
 * chosen with the stored webrtcEffect value when the singleton is built. isFollow is held only in
 * memory, and a few methods skip storage and only forward to MediaManager.
 */
package com.welrobex.meeting.mng;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.MediaManager;

/**
 *	设置项管理  设置界面信息缓存于appConfig，实时生效的直接由各个manager调用
 */
public class SettingMng {
	
	private static SettingMng mInstance = null;  
	public static synchronized SettingMng getInstance() {
		if(null == mInstance) {
			mInstance = new SettingMng();
		}
		return mInstance;
	}
	
	private ConferenceMng conferenceMng;
	private AppConfig appConfig;
	private MediaManager mediaManager;

	private SettingMng() {
		if(null == conferenceMng) {
			conferenceMng = ConferenceMng.getInstance();
		}
		if(null == appConfig) {
			appConfig = AppConfig.getInstance();
		}
		if(null == mediaManager) {
			int mUsePcAudioLib = AppConfig.getInstance().getInt("webrtcEffect", 1);
			mediaManager = MediaManager.getInstance(mUsePcAudioLib);
		}
	}
	
	/**
	 * 是否开启纠错
	 */
	public boolean isEnableVideoFec() {
		// An unset value means enabled, since the default is 1.
		int netStatus = appConfig.getInt("netStatus", 1);// 0表示关闭，大于0表示开启
		return netStatus > 0;
	}

	/**
	 * Stores 1 or 0, switches FEC in the media layer and sends the same value to the server as a
	 * byte.
	 */
	public void setVideoFec(boolean isEnable) {
		int show = isEnable?1:0;
		appConfig.setInt("netStatus", show );
		if(null !=mediaManager) {//实时生效
			mediaManager.EnableVideoFEC(isEnable);
		}
		if(null !=conferenceMng) {//通知服务器
			conferenceMng.setNetStatus((byte)show);
		}
	}
	
	/**
	 * 开启码率自适应
	 */
	public boolean isEnableRateAuto() {
		int rateAuto = appConfig.getInt("VideoBitRateAuto", 1);// 0表示关闭，大于0表示开启
		return rateAuto > 0;
	}

	public void setRateAuto(boolean isEnable) {
		int show = isEnable?1:0;
		appConfig.setInt("VideoBitRateAuto", show );
		if(null !=mediaManager) {//实时生效
			// MediaManager takes the 1/0 value here, not the boolean.
			mediaManager.EnableVideoBitRateAuto(show);
		}
	}

	/**
	 * Not persisted; it goes back to true when the singleton is rebuilt after destory.
	 */
	private boolean isFollow=true;
	
	/**
	 * 设置用户是否同跟随主讲人播放
	 */
	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}
	
	/**
	 * 	设置视觉特效
	 */
	public boolean isEnableVisualEffect() {
		return appConfig.getBoolean("visualEffect", false);
	}

	public void setVisualEffect(boolean isEnable) {
		appConfig.setBoolean("visualEffect", isEnable);
	}
	
	/**
	 * 	大屏显示设置
	 */
	public boolean isSpeech() {
		return appConfig.getBoolean("speech", false);
	}

	public void setSpeech(boolean isSpeech) {
		appConfig.setBoolean("speech", isSpeech);
	}
	
	/**
	 * 	麦克风设置
	 */
	public boolean isMic() {
		return appConfig.getBoolean("KEY_MIC", true);
	}

	public void setMic(boolean enable) {
		appConfig.setBoolean("KEY_MIC", enable);
	}
	
	/**
	 * 	外放设置
	 */
	public boolean isSpeaker() {
		return appConfig.getBoolean("KEY_SPEAKER", true);
	}

	public void setSpeaker(boolean enable) {
		appConfig.setBoolean("KEY_SPEAKER", enable);
	}
	
	/**
	 * 	摄像头设置
	 */
	public boolean isCamera() {
		return appConfig.getBoolean("KEY_CAMERA", true);
	}

	public void setCamera(boolean enable) {
		appConfig.setBoolean("KEY_CAMERA", enable);
	}
	
	/**
	 * 	是否切换麦克风库
	 */
	public boolean isEnableSwitchAudioLib() {
		// The constructors read the same key to choose the MediaManager instance; it defaults to
		// the PC library.
		int usePcAudioLib = appConfig.getInt("webrtcEffect", 1);// 0非pc库模式 1表示pc库
		return usePcAudioLib > 0;
	}

	public void setSwitchAudioLib(boolean isEnable) {
		int usePcAudioLib = isEnable?1:0;
		// The new value is stored for later instances and pushed to the current manager.
		appConfig.setInt("webrtcEffect", usePcAudioLib);
		if(null !=mediaManager) {//实时生效
			mediaManager.SwitchAudioLib(usePcAudioLib);
		}
	}
	
	/**
	 * 	设置图像数据是否通过tcp发送
	 */
	public void disableUdp(char disableUdp) {
		if(null !=mediaManager) {//实时生效
			mediaManager.DisableUdp(disableUdp);
		}
	}
	/**
	 * 	返回图像数据发送类型
	 */
	public char getSendType() {
		if(null !=mediaManager) {
			return mediaManager.GetSendType();
		}
		// A space is returned when there is no media manager.
		return ' ';
	}
	
	/**
	 * 	控制视频发送
	 */
	public boolean isEnableSendLocalVideo() {
		if(null !=mediaManager) {
			return mediaManager.isEnableVideo();
		}
		// Reports false when there is no media manager.
		return false;
	}

	/**
	 * 	控制视频发送
	 */
	public void setEnableSendLocalVideo(boolean isEnable) {
		if(null !=mediaManager) {
			mediaManager.EnableVideo(isEnable);
		}
	}
	
	/**
	 * Only drops the singleton; stored settings stay in AppConfig, while isFollow returns to true.
	 */
	public void destory() {
		mInstance =null;
	}
}
