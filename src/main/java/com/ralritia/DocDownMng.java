/*
 * Downloads document page images into a local cache on a background thread started by the
 * constructor. insert queues the current page and up to two pages on each side at the front of a
 * shared queue. The thread repeatedly takes the head item and skips it if its file already exists.
 * For a blank file id it writes a bundled blank image; otherwise it fetches the page through
 * DocShareMng, reporting results through the callbacks. A failing item stays at the head and is
 * retried until five failures in a row, and exitDownloadThread must be called to stop the thread.
 */
package com.ralritia;

import android.content.Context;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.DocShareMng;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文档下载
 */
public class DocDownMng {
	public static final String DOWN_PATH = DocUtils.DOWN_PATH_DATATEMP;// 缓存地址
	private List<DownItem> mDownList = new ArrayList<DownItem>();
	/**
	 * Guards mDownList, which both the caller of insert and the download thread change.
	 */
	private Object mLock = new Object();

	private Context mContext;
	private DocShareMng mDocShareMng;
	private DownloadThread mDownloadThread;
	private DocDownCallback mDocDownCallback;
	private DocServerIsNull mDocServerIsNull;

	public DocDownMng(DocDownCallback docDownCallback, DocServerIsNull docServerIpNull, Context context) {
		mDocDownCallback = docDownCallback;
		mDocServerIsNull = docServerIpNull;
		mContext = context;
		
		mDocShareMng = DocShareMng.getInstance();
		mDownloadThread = new DownloadThread();
		mDownloadThread.start();
	}
	
	public void exitDownloadThread() {
		if ( mDownloadThread != null ) {
			mDownloadThread.exitDownDoc();
			mDownloadThread = null;
		}
	}

	/**
	 * 文档下载
	 * @param fileName 文件名
	 * @param curPageIdx 当前文件索引
	 * @param pages 文件总页数
	 * @param fileId 文件标识
	 */
	public void insert(String fileName, int curPageIdx, int pages, byte[] fileId) {
		// fileId must hold at least 16 bytes, because each queued DownItem copies exactly 16.
		if (null == fileName || curPageIdx < 0 || pages <= 0) {
			return;
		}
		// 文档fileId转换为文件名称
		String fieldIdName = DocUtils.getFileName(fileId);
		List<Integer> pageArray = getPageArray(curPageIdx, pages);
		if ( null == pageArray )
		{
			return;
		}
		
		synchronized(mLock) {
			// With more than one entry queued, the running transfer is aborted and mExitFlag makes
			// the thread drop its current head item, so the newly requested pages are served
			// first.
			if (mDownList.size() > 1) {//停止下载
				if ( mDownloadThread != null ) {
					mDownloadThread.stopDownDoc();
				}
			}
			 
			int i = 0;
			Iterator<Integer> ite = pageArray.iterator();
			while(ite.hasNext()) {
				Integer page  = ite.next();
				DownItem item = new DownItem(fieldIdName, page, fileId);
				// Inserting at increasing indexes from 0 puts the new pages ahead of older entries
				// while keeping their order.
				mDownList.add(i, item);
				i++;
			}
		}
	}
	/**
	 * Orders pages as current, next two, previous two, each kept only if inside 0..pages-1;
	 * curPageIdx 3 with pages 5 gives [3, 4, 2, 1].
	 */
	private List<Integer> getPageArray(int curPageIdx, int pages){
		List<Integer> intArray = new ArrayList<Integer>();
		// 当前页加入队列
		intArray.add(curPageIdx);

		int pageIdx = curPageIdx+1;		//后面两页
		if ( pageIdx  < pages )
		{
			intArray.add(pageIdx);
		}
		pageIdx = curPageIdx +2;
		if ( pageIdx  < pages )
		{
			intArray.add(pageIdx);
		}

		pageIdx = curPageIdx-1;		//前面两页
		if ( pageIdx >= 0)
		{
			intArray.add(pageIdx);
		}
		pageIdx = curPageIdx-2;
		if ( pageIdx >= 0)
		{
			intArray.add(pageIdx);
		}
		return intArray;
	}

	// 保存空白文档
	private void saveFile2Sdcard(String pathName) {
		// 读取值
		byte[] buffer = null;
		try {
			InputStream in = mContext.getResources().openRawResource(
					R.raw.nullbg);
			// The whole raw blank-image resource is read at once, with its size taken from
			// available(), and then written to pathName.
			int length = in.available();
			buffer = new byte[length];
			in.read(buffer);
			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(pathName))) {
			output.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class DownItem {
		public byte[] mFileId = new byte[16];// remote id
		public String mFileName;
		public int mPageIdx;// 从0开始
		public DownItem(String fileName, int pageIdx, byte[] fileId) {
			mFileName = fileName;
			mPageIdx = pageIdx;
			System.arraycopy(fileId, 0, mFileId, 0, 16);
		}
	}

	private class DownloadThread extends Thread {
		/**
		 * mRuning keeps the loop alive; mExitFlag tells the loop to drop its current head item
		 * after the running attempt ends.
		 */
		private volatile boolean mRuning = false;
		private volatile boolean mExitFlag = false;
		public void stopDownDoc(){
			mDocShareMng.exitDownDoc();
			mExitFlag = true;
		}
		public void exitDownDoc(){
			// The interrupt wakes the idle sleep, whose catch leaves the loop; join then blocks
			// until run has returned.
			interrupt();	
			stopDownDoc();
			mRuning = false;
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void run() {
			DownItem item;
			mRuning = true;
			int downCnt = 0;
			boolean downSuccess = false;
			boolean downFail = false;
			while (mRuning) {
				if (mDownList.size() > 0) {
					downSuccess = false;
					downFail = false;
					// 在线程运行的时候有可能会释放item成员变量，所以加上锁
					synchronized(mLock) {
						item = mDownList.get(0);
					}					
					if (null != item) {
						// Cache files are named by file id name and zero-based page, for example
						// name "abc" page 3 gives DOWN_PATH + "abc_3".
						String path = DOWN_PATH + item.mFileName + "_" + item.mPageIdx;
						File fp = new File(path);
						if (!fp.exists()) {
							if (DocUtils.isBlank(item.mFileId)) {// 空白文档
								String savePath = DOWN_PATH + item.mFileName
										+ "_" + item.mPageIdx;
								saveFile2Sdcard(savePath);
								mDocDownCallback.DownCallBack(item.mPageIdx);
								downCnt = 0;
								downSuccess = true;
								LogUtil.debug("docdown", "item.mFileId[0] == 0");
							} else {
								//开始下载文档
								LogUtil.debug("docdown", "start download");
								int ret = mDocShareMng.recFileByIndex(item.mFileId,
										item.mPageIdx, path);
								LogUtil.debug("docdown", "finish download");
								// 下载图片成功
								if (ret >= 0
										&& mDocDownCallback != null) {
									mDocDownCallback.DownCallBack(item.mPageIdx);
									downCnt = 0;
									downSuccess = true;
									LogUtil.debug("docdown", "下载成功");
								} else {
									// A -2 result means no server address; the listener is told
									// and the attempt counts as a failure, with no 200 ms pause
									// before the retry.
									if (-2 == ret) {
										LogUtil.debug("docdown", "ip is null");
										if (mDocServerIsNull != null) {
											mDocServerIsNull.docServerIpIsNullCallback();
										}
										downCnt++;
										downFail = true;
									} else {
										downCnt++;
										downFail = true;
										try {
											sleep(200);
										} catch (InterruptedException e) {
										}
										LogUtil.debug("docdown", "down fail path = " + path + ",ret=" + ret);
									}
								}
							}
						} else {
							downSuccess = true;
						}
					}

					synchronized (mLock) {
						// On success or an abort request the head item is removed; on a failure it
						// stays at the head and is retried on the next pass.
						if (mExitFlag || downSuccess) {// 图片下载成功remove
							mDownList.remove(item);
							mExitFlag = false;
						}
						if (downFail) {
							// downCnt is shared across items and reset on any success, so five
							// failures in a row give up on the item. The default blank image is
							// written if it is missing, the failure callback fires, and the item
							// is removed.
							if (downCnt >= 5) {
								// 默认文件不存在则保存空白文档
								String savePath = DocUtils.DOWN_PATH_DEFAULT;
								if (!FileUtil.isExist(savePath)) {
									saveFile2Sdcard(savePath);
									
								}
								LogUtil.debug("docdown","下载5次均失败");
								mDocDownCallback.DownFailBack(item.mPageIdx);
								downCnt = 0;
								mDownList.remove(item);
							}
						}
					}
				} else {
					// 休息一下
					try {
						sleep(500);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}
}
