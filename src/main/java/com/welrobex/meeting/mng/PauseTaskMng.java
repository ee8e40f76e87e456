/*
 * Sends requests to pause or resume receiving a user's video on background AsyncTasks, keeping the
 * pending task for each user in tasks. A new request for a user cancels and drops that user's
 * earlier pending task, so at most one task per user stays tracked. Each finished task removes
 * itself in onPostExecute.
 */
package com.welrobex.meeting.mng;

import android.os.AsyncTask;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.common.LogUtil;
import com.rensabex.MediaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步发送暂停/恢复接收某人员视频的请求
 */
public class PauseTaskMng {
	private static PauseTaskMng mInstance = null;
	public static synchronized PauseTaskMng getInstance() {
		if (null == mInstance) {
			mInstance = new PauseTaskMng();
		}
		return mInstance;
	}
	
	private MediaManager mediaManager;// 媒体通信管理类
	private PauseTaskMng() {
		if (null == mediaManager) {
			int mUsePcAudioLib = AppConfig.getInstance().getInt("webrtcEffect", 1);
			mediaManager = MediaManager.getInstance(mUsePcAudioLib);
		}
	}
	
	private List<PauseTask> tasks = new ArrayList<>();
	
	/**
	 * Example: a pause then a resume for user 7 cancels the pause task if it is still listed,
	 * interrupting it if it is already running, before the resume task starts.
	 */
	public void addTask(int wUserID, boolean bPause) {
		PauseTask removeTask = null;
		for (PauseTask pauseTask : tasks) {
			if (pauseTask.wUserID == wUserID) {
				removeTask = pauseTask;
				break;
			}
		}
		
		if (removeTask != null) {
			if (!removeTask.isCancelled()) {
				LogUtil.debug("取消: " + wUserID);
				removeTask.cancel(true);
			}
			tasks.remove(removeTask);
		}
		
		PauseTask pauseTask = new PauseTask(wUserID, bPause);
		pauseTask.execute();
		tasks.add(pauseTask);
	}
	
	/**
	 * Clears the singleton and forgets pending tasks without cancelling them.
	 */
	public void destory() {
		mInstance = null;
		tasks.clear();
	}
	
	class PauseTask extends AsyncTask<Void, Void, Void> {
		public int wUserID;
		public boolean bPause;
		public PauseTask(int wUserID, boolean bPause) {
			this.wUserID = wUserID;
			this.bPause = bPause;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(null != mediaManager) {
				LogUtil.debug("暂停: " + wUserID);
				mediaManager.SendPauseRecvVideo(wUserID, bPause);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			LogUtil.debug("移除: " + wUserID);
			tasks.remove(this);
		}
	}
}
