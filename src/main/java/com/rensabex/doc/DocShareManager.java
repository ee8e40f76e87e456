/*
 * Process-wide singleton around one native document-sharing instance. It declares the same native
 * calls as DocJni except setDocRatio and sendMoveObjInfo, and also carries the inherited
 * DocEventMng event methods. The constructor takes a handle from Create, getDocHandle supplies it
 * as nHandle, and close destroys it and clears the singleton so the next getInstance creates a new
 * one.
 */
package com.rensabex.doc;

import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocUploadFilesEntity;
import com.rensabex.doc.entity.DocUploadMsgEntity;

/**
 * document share functions in here
 */
public class DocShareManager extends DocEventMng{

    private static DocShareManager mDocShareManager = null;
    private int mInstance = 0;
    /**
     * Set once in the constructor to whether Create returned a non-zero handle.
     */
    private boolean mIsInitialized = false;
    private DocShareManager(){
        mInstance = Create();
        mIsInitialized = mInstance != 0;
    }

    public static synchronized DocShareManager getInstance(){
        if(mDocShareManager == null){
            mDocShareManager = new DocShareManager();
        }
        return mDocShareManager;
    }

    public int getDocHandle(){
        return mInstance;
    }

    public void close(){
        // A zero handle makes close do nothing, so a failed Create never reaches Destory.
        if(mInstance != 0){
            Destory(mInstance);
            mInstance = 0;
            mDocShareManager = null;
        }
    }

    public native int Create();
    public native void Destory(int instance);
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
    public native boolean UploadPhoneFiles(int nHandle,DocUploadFilesEntity docUploadFiles);

    public native void CloseDoc(int nHandle, int index);
    public native void CancelUpload(int nHandle, byte[] mCancelFileId, int mCancelUpload);
}
