package com.ralritia;

/**
 * DocDownMng calls this from its download thread when a page file is ready or has failed.
 */
public interface DocDownCallback {
	/**
	 * 页面下载完成
	 */
	public void DownCallBack(int downFilePageIdx);

	/**
	 * 页面下载失败
	 */
	public void DownFailBack(int downFilePageIdx);
}
