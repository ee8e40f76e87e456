/*
 * Process-wide singleton that owns one native document instance and exposes native calls to log
 * in, list, download, upload, open, show and close documents, set the display ratio and send
 * object moves. The constructor gets a handle from Create, and callers pass getDocHandle as
 * nHandle. close destroys the instance and clears the singleton, so a later getInstance builds a
 * new one with a fresh handle.
 */
package com.rensabex.doc;

import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocUploadFilesEntity;
import com.rensabex.doc.entity.DocUploadMsgEntity;

/**
 * show the doc function
 */
public class DocJni extends DocEventMng {
    private static DocJni mDocJniInstance = null;
    /**
     * Zero means no live native instance; close checks it before calling Destory.
     */
    private int mInstance = 0;

    private DocJni(){
        // If Create returns 0, the object still becomes the singleton, and close does nothing.
        mInstance = Create();
    }

    public static synchronized DocJni getInstance(){
        if(mDocJniInstance == null){
            mDocJniInstance = new DocJni();
        }
        return mDocJniInstance;
    }

    public int getDocHandle(){
        return mInstance;
    }

    public void close(){
        if(mInstance != 0){
            Destory(mInstance);
            // Zeroing the handle before dropping the singleton means a repeated close on this
            // object skips Destory.
            mInstance = 0;
            mDocJniInstance = null;
        }
    }

    private native int Create();
    private native void Destory(int instance);
    public native int Login(int nHandle,int fileId);
    public native boolean GetDocInfo(int nHandle,DocItem outItem, long cmd);
    public native void UpdateDocList(int nHandle);

    public native int DownloadFile(int nHandle,byte[] cmd,int index,String selFile);
    public native void StopDownloadFile(int nMyNum);
    public native boolean UploadPhoneFilesMessage(int nMyNum,DocUploadMsgEntity uploadMsg);

    public native int GetFilePages(int nHandle, int index);
    public native void ShowDoc(int nHandle, int index, int actionFile);
    public native void ActiveDoc(int nHandle, int index);
    public native boolean OpenDoc(int nHandle,int index,  String myIP, int nMyPort, int filePwd, int fileType, int pageNum,byte[] nUid, String nServer,int width,int height);
    public native void setDocRatio(int nHandle,int docIndex,int ratio);
    public native boolean UploadPhoneFiles(int nHandle,DocUploadFilesEntity docUploadFiles);
    public native void sendMoveObjInfo(int nHandle, final int viewId, final int moveId, final int wObjCount, final int pageIndex, int objCx, int objCy);

    public native void CloseDoc(int nHandle, int index);
    public native void CancelUpload(int nHandle, byte[] mCancelFileId, int mCancelUpload);
}
