/*
 * Copies a batch of picked images into a temp folder on a background thread and, when authority
 * management and mckOpen are both on, registers them as one open document, creates it through
 * DocShareMng and uploads each image as a page. The constructor stores every argument and then
 * starts UploadThread at once, so no further call is needed to begin the work. Progress goes out
 * as what=100 messages on the caller's Handler, while the internal handler passes the open list to
 * the presenter. openDocItem is shared between the upload thread and openDoc, and closeThread
 * interrupts the upload between files.
 */
package com.ralritia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.DocShareMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.rensabex.doc.entity.DocItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocUploadMng {
    private final String tag = "docmng";
    private Context mContext;
    /**
     * Caller's handler; it receives what=100 progress messages whose Bundle holds "finish" (0
     * while running, 1 at the end) and "m_Index".
     */
    private Handler mHandler;
    /**
     * Source images; each path is saved to the temp folder, and the first path's name without
     * extension becomes the document name.
     */
    private ArrayList<ImageItem> tempSelectBitmap;
    /**
     * Document id bytes; DocUtils.getFileName also turns them into the temp file base name, so
     * saving and uploading find the same files.
     */
    private byte FiledId[];
    private int dwFilePwd;
    private DocDataMng mDocDataMng;
    private byte[] m_szDocParentIDs;
    private int viewID;
    private DocShareMng mDocShareMng;
    private List<DocItem> mDocOpenList;
    private int m_bMaxOpenDocs;

    private int m_doctype;
    private UploadThread mUploadThread;
    /**
     * Volatile because the upload thread sets it and openDoc's background task reads it; non-null
     * means a document was created and can be exited.
     */
    private volatile DocItem openDocItem;
    private DataContract.Presenter mPresenter;
    private boolean mckOpen;
    /**
     * Set while an openDoc task runs, so overlapping calls are ignored.
     */
    private boolean stopThread;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * constructor must run on a Looper thread, and these callbacks run there rather than on
     * UploadThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // what 0 is sent after the new document is added; any other value casts mContext to
            // MeetActivity, so that branch needs an activity context.
            if (what == 0) {
                // Passes the open list with its last index, size minus one; with three open
                // documents the index is 2.
                mPresenter.showSelectDocImg(
                        mDocDataMng.getDocOpen(),
                        1,
                        mDocDataMng.getDocOpen().size() - 1,
                        1);
            } else {
                ((MeetActivity) mContext).setRefreshDoc();
            }
        }
    };

    public DocUploadMng(Context context, Handler handler, ArrayList<ImageItem> bitmapList,
                        byte FiledId[], int dwFilePwd, byte[] m_szDocParentIDs,
                        int m_doctype, int m_bMaxOpenDocs, int viewID, boolean mckOpen,
                        DataContract.Presenter presenter) {
        mContext = context;
        mHandler = handler;
        tempSelectBitmap = bitmapList;
        this.FiledId = FiledId;
        this.dwFilePwd = dwFilePwd;
        mDocDataMng = DocDataMng.getInstance();
        this.m_szDocParentIDs = m_szDocParentIDs;
        this.viewID = viewID;
        mDocShareMng = DocShareMng.getInstance();
        this.m_doctype = m_doctype;
        this.m_bMaxOpenDocs = m_bMaxOpenDocs;
        this.mckOpen = mckOpen;
        mPresenter = presenter;
        // The thread starts only after every field above is set, because run reads them straight
        // away.
        mUploadThread = new UploadThread();
        mUploadThread.start();
    }

    private class UploadThread extends Thread {
        @Override
        public void run() {
            super.run();

            int mConfID = ConferenceMng.getInstance().getConfId();
            // Read once here and reused for the upload loop and the final message.
            int count = tempSelectBitmap.size();
            // Each image becomes DOWN_PATH_DATATEMP + getFileName(FiledId) + "_" + i, the same
            // path rebuilt in the upload loop below.
            for (int i = 0; i < tempSelectBitmap.size() && !isInterrupted(); i++) {
                DocUtils.saveFile22SdcardNullbg(tempSelectBitmap.get(i).path, FiledId, i);
            }

            // Without authority management or mckOpen, images are only saved locally, and no
            // document or progress message is sent. After closeThread no further image is saved
            // or uploaded.
            if (ConferenceMng.getInstance().getConfig().getAuthorityManagement() && mckOpen && !isInterrupted()) {
                // Needs at least one image; with an empty list get(0) throws
                // IndexOutOfBoundsException.
                String docName = DocUtils.getFileName(tempSelectBitmap.get(0).path);
                int size = tempSelectBitmap.size();
                long usrId = 1000;
                DocItem docItem = new DocItem(docName, 0, FiledId, 0, size,
                        size, m_szDocParentIDs, 0, 500, 500, dwFilePwd, usrId, "ssssss");

                mDocOpenList = mDocDataMng.getDocOpen();

                // Close the oldest open document when the limit is reached
                if (mDocOpenList.size() >= m_bMaxOpenDocs) {
                    DocItem removeItem = mDocOpenList.get(0);
                    mDocShareMng.exitOpenDoc(removeItem.getViewId(), 0);
                    mDocDataMng.removeDocOpenByViewId(removeItem.getViewId());
                }
                LogUtil.debug(tag, "mDocOpenList.size() = " + mDocOpenList.size()
                        + ",m_bMaxOpenDocs = " + m_bMaxOpenDocs);
                LogUtil.debug(tag, "viewID = " + viewID + "docItem.getFileID()=" +
                        Arrays.toString(docItem.getFileID()));
                mDocDataMng.addPhoneDocOpen(docItem, viewID);

                handler.sendEmptyMessage(0);

                // Set only after the document is added, so openDoc exits nothing before this
                // point.
                openDocItem = docItem;


                int len = FileUtil.getWordCount(docName);
                LogUtil.debug(tag, "fieldid=" + Arrays.toString(docItem.getFileID()));
                mDocShareMng.newCreateDoc(viewID, docName, len,
                        docItem.getRealFileCount(),
                        docItem.getPages(), (int) docItem.getFilePwd(),
                        docItem.getFileID(), docItem.getSerIp(),
                        docItem.getPicWidth(), docItem.getPicHeight());
                mDocShareMng.exitOpenDoc(viewID, 1);


                // Before each upload a running message with the 1-based page is sent; for three
                // images m_Index goes 1, 2, 3.
                for (int i = 0; i < count && !isInterrupted(); i++) {
                    Bundle b = new Bundle();
                    b.putInt("finish", 0);
                    b.putInt("m_Index", i + 1);

                    Message msg = Message.obtain();
                    msg.what = 100;
                    msg.setData(b);
                    mHandler.sendMessage(msg);

                    String InputFileName = DocUtils.getFileName(FiledId);
                    String lpszLocalFile = DocUtils.DOWN_PATH_DATATEMP + InputFileName + "_" + i;
                    mDocShareMng.uploadPhoneFiles(mConfID, FiledId,
                            dwFilePwd, lpszLocalFile, count, true,
                            false, true, i);
                }
                // The finish message carries the full count and is sent even when an interrupt cut
                // the loop short.
                Bundle b = new Bundle();
                b.putInt("finish", 1);
                b.putInt("m_Index", count);
                Message msg = Message.obtain();
                msg.what = 100;
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs exitOpenDoc(viewID, 1) off the calling thread if a document was created, then clears
     * openDocItem, so later calls skip the exit until UploadThread sets it again.
     */
    public void openDoc() {
        if (!stopThread) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    // onPreExecute runs inside execute before the background work, so the flag is
                    // already set when openDoc returns.
                    stopThread = true;
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    if (openDocItem != null) {
                        LogUtil.debug(tag, "viewId=" + viewID);
                        mDocShareMng.exitOpenDoc(viewID, 1);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    stopThread = false;
                    openDocItem = null;
                }
            }.execute();
        }

    }


    /**
     * Interrupting only sets the flag tested by the loops and the upload condition; a save or
     * upload already under way finishes first.
     */
    public void closeThread() {
        try {
            mUploadThread.interrupt();
        } catch (Exception e) {

        }
    }
}
