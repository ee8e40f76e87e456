/*
 * Lazily created singleton that only fetches the shared ConfManager instance when built and
 * exposes no other operations.
 */
package com.welrobex.meeting.mng;

import com.rensabex.ConfManager;

/**
 *	媒体共享管理类(屏幕共享)
 */
public class MediaShareMng {
	
	private static MediaShareMng mInstance = null;  
	public static synchronized MediaShareMng getInstance() {
		if(null == mInstance) {
			mInstance = new MediaShareMng();
		}
		return mInstance;
	}
	
	private ConfManager confManager;//会议通信通知

	private MediaShareMng() {
		if(null == confManager) {
			confManager = ConfManager.shareInstance();
		}
	}
	
	
}
