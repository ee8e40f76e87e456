/*
 * Per-object wrapper around a native media-share instance. Unlike the singleton managers, each
 * object built here creates its own native instance. That instance is closed and destroyed when
 * the object is finalized.
 */
package com.rensabex;

public class MediaShareManager {

	private boolean mIsInitialized = false;
	private int mInstance = 0;

	public MediaShareManager() {
		mIsInitialized = Create() && mInstance != 0;
	}

	/**
	 * Runs only if creation succeeded, and always calls Close before Destory. Finalization depends
	 * on garbage collection, so the native instance is released at an unpredictable time.
	 */
	public void finalize() throws Throwable {
		if (mIsInitialized) {
			Close();
			Destory();
			mIsInitialized = false;
		}
		super.finalize();
	}

	/*
	 ************************************************************************************************************
	 * 原生方法列表
	 ***********************************************************************************************************
	 */

	public native boolean Create();

	public native void Destory();

	public native void Login(int serverId, int mediaId);

	public native void Close();

	public native void StartRecv(short recvId, int waitForSpeak);

	public native void StopRecv();

	public native int GetRender();
}
