/*
 * Singleton wrapper around one MediaShareManager: login, startRecv and stopRecv forward to it
 * while it exists. loginout finalizes the manager and clears both it and the singleton, so the
 * next getInstance builds a fresh manager, while calls on an old reference do nothing.
 */
package com.welrobex.meeting.mng;

import com.rensabex.ConfManager;
import com.rensabex.MediaShareManager;

/**
 *	屏幕共享管理
 */
public class ScreenShareMng {
	private static ScreenShareMng mInstance = null;
	public static synchronized ScreenShareMng getInstance() {
		if(null == mInstance) {
			mInstance = new ScreenShareMng();
		}
		return mInstance;
	}
	
	private ScreenShareMng() {
		if(null == confManager) {
			confManager = ConfManager.shareInstance();
		}
		if(null == screenManager) {
			screenManager = new MediaShareManager();
		}
	}
	
	private ConfManager confManager;//会议通信通知
	private MediaShareManager screenManager;
	
	public void login(int confHandle,int renderMgr ) {
		if(null != screenManager) {
			screenManager.Login(confHandle, renderMgr);
		}
	}
	
	public void startRecv(short usrID, int pwd) {
		if(null != screenManager) {
			screenManager.StartRecv(usrID, pwd);
		}
	}
	
	public void stopRecv() {
		if(null != screenManager) {
			screenManager.StopRecv();
		}
	}
	
	public void loginout() {
		if(null != screenManager) {
			try {
				// finalize is called directly to release the manager; any Throwable is only
				// printed.
				screenManager.finalize(); 
			} catch (Throwable e) {
				e.printStackTrace();
			}
			screenManager = null;
			mInstance =null;
		}
	} 
	
}
