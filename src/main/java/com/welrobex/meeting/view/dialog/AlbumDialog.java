/*
 * Lets the user pick pictures from the device's image buckets and upload them as shared conference
 * documents. init flattens all buckets into one grid and sets the save and open toggles, and grid
 * clicks keep tempSelectBitmap and the send button's counter in step, capped at PublicWay.num.
 * btnSend registers DocManagerHandler and asks DocShareMng to start an upload, using the first
 * picture's size and name. The handler then drives the rest: START_SEND_FILE hands the selection
 * to DocUploadMng, closes the album and opens a progress dialog, which later progress and cancel
 * events update and close. That dialog's cancel button reports back through the same click
 * listener.
 */
package com.welrobex.meeting.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralritia.AlbumGridViewAdapter;
import com.ralritia.AlbumHelper;
import com.ralritia.DocDataMng;
import com.ralritia.DocUploadMng;
import com.ralritia.DocUtils;
import com.ralritia.ImageBucket;
import com.ralritia.ImageItem;
import com.ralritia.PublicWay;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.DocShareMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocManagerState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumDialog extends BaseDialog {

	/**
	 * Created by showDialogProcess on START_SEND_FILE. The progress and cancel events and the
	 * cancel button all use it, so they expect that event to have come first.
	 */
	Dialog downloadDialog;
	private TextView tv;
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private AlbumHelper helper;
	private Button mBtnSave;
	private Button mBtnopen;
	private DocDataMng mDocDataMng;
	private List<DocItem> mDocOpenList;
	private byte[] m_szDocParentIDs;
	/**
	 * Set in btnSend for each upload and passed to the request and to DocUploadMng.
	 * cancelDocDelete uses it to close the document opened for this upload.
	 */
	private int viewID;
	private Button mBtnClose;
	private Button mBtnDocSend;
	private Context mContext;
	private Button process_btncancel;
	private TextView msg_title;
	private TextView msg_count;
	private ProgressBar mProgress;
	/**
	 * Ordered selection, shared by reference with the grid adapter and later with DocUploadMng.
	 * Its size is the file count sent and the denominator of every progress counter.
	 */
	ArrayList<ImageItem> tempSelectBitmap = null;
	public static List<ImageBucket> contentList;
	private ArrayList<ImageItem> dataList;
	private DocShareMng mDocShareMng;
	private int m_doctype;
	private DataContract.Presenter mPresenter;
	/**
	 * Received with START_SEND_FILE and passed back to cancelUpload when the user cancels.
	 */
	private byte[] filedIds;
	/**
	 * Set when the user cancels so that progress events still arriving are ignored. btnSend clears
	 * it before each new upload.
	 */
	private boolean isCancel;
	/**
	 * Mirrors the save toggle: it chooses btemp and the server-cover flag in btnSend.
	 */
	private boolean mckSave = false;
	/**
	 * Mirrors the open toggle. It is passed to DocUploadMng and checked against authority
	 * management before sending.
	 */
	private boolean mckOpen = false;
	private String sendStr;

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * rootIDs are the parent IDs sent with the upload. doctype chooses the cleanup after a cancel:
	 * 1 closes the opened document and 0 refreshes the activity's document list.
	 */
	public AlbumDialog(Context context, byte[] rootIDs, int doctype,
			DataContract.Presenter presenter) {
		super(context);
		mContext = context;
		mDocDataMng = DocDataMng.getInstance();
		m_szDocParentIDs = rootIDs;
		m_doctype = doctype;
		mPresenter = presenter;
		mDocShareMng = DocShareMng.getInstance();
		// Cached base label; the counter suffix is appended to it as the selection changes.
		sendStr=mContext.getResources().getString(R.string.doc_send);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		// Must exist before init, because init hands this same list to the adapter.
		tempSelectBitmap = new ArrayList<ImageItem>();
		init();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// Any "data.broadcast.action" broadcast redraws the grid while the dialog is shown.
		mContext.registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the registration in onStart. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mContext.unregisterReceiver(broadcastReceiver);
	}

	// 初始化值
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(mContext);
		contentList = helper.getImagesBucketList(true);
		dataList = new ArrayList<ImageItem>();
		// Grid positions index this flat list, so a click at position p maps to dataList.get(p).
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}

		mBtnClose = (Button) findViewById(R.id.btn_cancel);
		mBtnClose.setOnClickListener(docClickListener);
		mBtnDocSend = (Button) findViewById(R.id.btn_doc_send);
		mBtnDocSend.setText(R.string.doc_send);
		mBtnDocSend.setOnClickListener(docClickListener);
		mBtnDocSend.setEnabled(false);
		gridView = (GridView) findViewById(R.id.myGrid);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);

		mBtnSave = (Button) findViewById(R.id.cb_save);
		mBtnSave.setOnClickListener(docClickListener);
		mBtnopen = (Button) findViewById(R.id.cb_open);
		mBtnopen.setOnClickListener(docClickListener);

		// Save starts checked. Open starts checked and enabled only when authority management is
		// on; otherwise it is unchecked and locked.
		mckSave = true;
		setButtonState(mBtnSave, mckSave);

		if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
			mckOpen = false;
			mBtnopen.setEnabled(false);
		} else {
			mckOpen = true;
			mBtnopen.setEnabled(true);
		}
		setButtonState(mBtnopen, mckOpen);

		gridImageAdapter = new AlbumGridViewAdapter(mContext, dataList,
				tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
	}

	private void initListener() {

		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {
						// When the selection is full, every click unchecks its toggle. A picture
						// already selected is still removed, so deselecting works at the cap; any
						// other picture only gets the max toast. Example: with num 9 and nine
						// picked, a tenth shows the toast, while one of the nine drops the count
						// to 8.
						if (tempSelectBitmap.size() >= PublicWay.num) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								UIUtil.showSelfToast(mContext,R.string.doc_upload_max);
							}
							return;
						}

						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							tempSelectBitmap.add(dataList.get(position));
							// For three of nine picked, the label reads sendStr followed by
							// "(3/9)".
							mBtnDocSend.setText(sendStr + "("
									+ tempSelectBitmap.size() + "/"
									+ PublicWay.num + ")");
							mBtnDocSend.setEnabled(true);
						} else {
							tempSelectBitmap.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							mBtnDocSend.setText(sendStr + "(" + tempSelectBitmap.size() + "/"
									+ PublicWay.num + ")");
							// Back at zero, the button is disabled and gets its plain label again.
							if (tempSelectBitmap.size() <= 0) {
								mBtnDocSend.setEnabled(false);
								mBtnDocSend.setText(R.string.doc_send);
							}
						}
					}
				});

	}

	/**
	 * Returns whether the item was in the selection, and refreshes the counter label only when it
	 * was.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (tempSelectBitmap.contains(imageItem)) {
			tempSelectBitmap.remove(imageItem);
			mBtnDocSend.setText(sendStr + "("
					+ tempSelectBitmap.size() + "/" + PublicWay.num + ")");
			return true;
		}
		return false;
	}

	/**
	 * Closes the document opened under viewID, removes it from the open list and has the presenter
	 * redraw the remaining open documents from index 0 to the last. It does nothing when no
	 * document is open.
	 */
	private void cancelDocDelete() {
		mDocOpenList = mDocDataMng.getDocOpen();
		if (mDocOpenList != null && mDocOpenList.size() > 0) {
			mDocShareMng.exitOpenDoc(viewID, 0);// 退出关档
			mDocDataMng.removeDocOpenByViewId(viewID);
			mDocOpenList = mDocDataMng.getDocOpen();
			mPresenter.showSelectDocImg(mDocOpenList, 0, mDocOpenList.size() - 1, 0);
		}
	}

	private View.OnClickListener docClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dismiss();
				break;
			// The flag is set before the background call, so progress events that arrive meanwhile
			// are ignored. cancelUpload runs off the UI thread with the IDs from START_SEND_FILE
			// and the selection count.
			case R.id.process_btn_cancel:
				isCancel = true;
				downloadDialog.dismiss();
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {
						mDocShareMng.cancelUpload(filedIds,
								tempSelectBitmap.size());
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
				break;
			case R.id.btn_doc_send:
				btnSend();
				break;
			case R.id.cb_save:
				btnSave();// 保存到服务器
				break;
			case R.id.cb_open:
				btnOpen();// 是否打开
				break;
			}
		}
	};

	/**
	 * Checks run in order: open chosen without authority management, another single-file upload
	 * still running, then neither option chosen. Each shows its own toast and sends nothing. The
	 * request carries the first picture's details and the total count, and the whole selection
	 * goes to DocUploadMng later.
	 */
	private void btnSend() {
		if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()
				&& mckOpen) {
			UIUtil.showSelfToast(mContext,R.string.doc_upload_open);
		} else if (!mDocShareMng.isFileFinish() && mDocShareMng.getFileCount() == 1) {
			UIUtil.showSelfToast(mContext,R.string.doc_upload_ing);
		} else if (!mckOpen && !mckSave) {
			UIUtil.showSelfToast(mContext,R.string.doc_upload_tip);
		} else {
			boolean bSeverCover = mckSave;
			isCancel = false;
			if (tempSelectBitmap.size() > 0) {
				String imagePath = tempSelectBitmap.get(0).getImagePath();
				// The handler is registered before the request so START_SEND_FILE is received, and
				// removed again when no request is sent.
				mDocShareMng.addHandler(DocManagerHandler);
				// Wall-clock milliseconds shifted left 16, plus thread CPU milliseconds shifted
				// left 8, truncated to int. Only the low 32 bits survive, and the lowest 8 are
				// always zero.
				viewID = (int) ((System.currentTimeMillis() << 16) + (SystemClock
						.currentThreadTimeMillis() << 8));
				File fp = new File(imagePath);
				boolean exist = fp.exists();
				if (exist) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Only the bounds are decoded, so no pixels are allocated. outWidth and
					// outHeight are -1 if the file can't be decoded.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, options);

					int img_width = options.outWidth;
					int img_height = options.outHeight;
					String img_name = DocUtils.getFileName(imagePath);
					int wFileCount = tempSelectBitmap.size();
					int bFileAttr = 0; // 通过手机上传白板共享文件单张图片文件属性为0x00
					int btemp = 0;
					if (mckSave) {
						btemp = 0; // 文档保存到服务器
					} else {
						btemp = 1; // 文档不保存到服务器
					}
					int mConfID = ConferenceMng.getInstance().getConfId();
					mDocShareMng.uploadPhoneFilesMessage(viewID, m_szDocParentIDs,
							wFileCount, btemp, bFileAttr,
							bSeverCover, img_width, img_height,
							img_name, mConfID);
				} else {
					// The first picture's file is missing, so the handler is unregistered and
					// nothing is sent.
					mDocShareMng.removeHandler(DocManagerHandler);
				}
			}
		}
	}

	/**
	 * The cancel button stays disabled, and outside touches can't dismiss the dialog, until the
	 * first progress event. The counter starts at "1/N".
	 */
	public void showDialogProcess() {

		downloadDialog = new Dialog(mContext, R.style.CommonDialog);
		downloadDialog.setContentView(R.layout.layout_upload_dialog);
		downloadDialog.setCanceledOnTouchOutside(false);

		mProgress = (ProgressBar) downloadDialog
				.findViewById(R.id.progressBar);
		msg_title = (TextView) downloadDialog.findViewById(R.id.msg_title);
		msg_count = (TextView) downloadDialog.findViewById(R.id.msg_count);
		process_btncancel = (Button) downloadDialog.findViewById(R.id.process_btn_cancel);
		process_btncancel.setEnabled(false);
		process_btncancel.setOnClickListener(docClickListener);
		msg_count.setText("1/" + tempSelectBitmap.size());
		downloadDialog.show();

	}

	/**
	 * One instance serves every upload, so fileLenProcess and processCount carry over between
	 * messages and uploads. The "event" int is an index into DocManagerState.values(), so senders
	 * must use the enum ordinal.
	 */
	private Handler DocManagerHandler = new Handler() {
		int fileLenProcess = 0;
		int processCount = 0;
		@Override
		public void handleMessage(Message msg) {
			Bundle bun = msg.getData();
			int value = bun.getInt("event");
			DocManagerState cmd = DocManagerState.values()[value];
			switch (cmd) {
			case START_SEND_FILE:
				int bFileAttr = bun.getInt("param2");
				filedIds = bun.getByteArray("rootId");
				int m_bMaxOpenDocs = bun.getInt("m_bMaxOpenDocs");
				// DocUploadMng takes the selected pictures; the album closes and the progress dialog
				// opens. filedIds is kept for cancelUpload.
				new DocUploadMng(mContext, DocManagerHandler, tempSelectBitmap, filedIds, bFileAttr,
						m_szDocParentIDs, m_doctype, m_bMaxOpenDocs, viewID, mckOpen, mPresenter);
				dismiss();
				showDialogProcess();
				break;
			case STATE_PROCESSINFO:
				downloadDialog.setCanceledOnTouchOutside(true);
				process_btncancel.setEnabled(true);
				if (!isCancel) {
					mDocShareMng.setFileCount(1);
					int uReadLen = bun.getInt("uReadLen");
					int fileLen = bun.getInt("fileLen");
					int m_Index = bun.getInt("m_Index");
					// The bar's maximum is reset only when a new file length arrives. The last
					// file uses fileLen itself; earlier files use fileLen+1, so their bar never
					// reads full. Example: file 1 of 3 at 1000 bytes gets max 1001, and file 3 of
					// 3 gets max 1000.
					if(fileLenProcess != fileLen){
						fileLenProcess = fileLen;
						if (tempSelectBitmap.size()==m_Index){
							mProgress.setMax(fileLen);
						}else{
							mProgress.setMax(fileLen+1);
						}
					}
					mDocShareMng.setFileFinish(false);
					processCount = uReadLen;
					mProgress.setProgress(processCount);
					msg_count.setText(m_Index+"/"+tempSelectBitmap.size());
					// Only when the last file is fully read are the busy flags reset, so btnSend's
					// in-progress check passes again. The dialog then closes and the handler is
					// unregistered.
					if (fileLen == processCount
							&& m_Index == tempSelectBitmap.size()) {
						mDocShareMng.setFileFinish(true);
						mDocShareMng.setFileCount(0);
						downloadDialog.dismiss();
						mDocShareMng.removeHandler(DocManagerHandler);
					}
				}
				break;
			case STATE_CANCELINFO:
				// typefile 0 shows the cancel toast, 1 shows the failure toast, and other values
				// show none. Either way the busy flags are reset.
				int type = bun.getInt("typefile");
				if(type == 0 ){
					UIUtil.showSelfToast(mContext,R.string.doc_upload_cancel);
				}else if(type == 1){
					UIUtil.showSelfToast(mContext,R.string.doc_upload_failure);
				}

				mDocShareMng.setFileFinish(true);
				mDocShareMng.setFileCount(0);
				if (ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
					if (m_doctype == 1 && type != 2)
						cancelDocDelete();
				}
				// The cast needs the dialog's context to be a MeetActivity.
				if(m_doctype == 0){
					((MeetActivity) mContext).setRefreshDoc();
				}
				downloadDialog.dismiss();
				mDocShareMng.removeHandler(DocManagerHandler);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Flips the save flag and redraws its checkbox background.
	 */
	private void btnSave() {
		if (mckSave) {
			mckSave = false;
			setButtonState(mBtnSave, mckSave);
		} else {
			mckSave = true;
			setButtonState(mBtnSave, mckSave);
		}
	}

	private void btnOpen() {
		if (mckOpen) {
			mckOpen = false;
			setButtonState(mBtnopen, mckOpen);
		} else {
			mckOpen = true;
			setButtonState(mBtnopen, mckOpen);
		}
	}

	/**
	 * The tag keeps the checked state as a Boolean, and the background swaps between the focused
	 * and plain checkbox drawables.
	 */
	private void setButtonState(Button btn, boolean checked) {
		btn.setTag(checked);
		if (checked) {
			btn.setBackground(getContext().getResources().getDrawable(
					R.drawable.checkbox_focus));
		} else {
			btn.setBackground(getContext().getResources().getDrawable(
					R.drawable.checkbox));
		}
	}

}
