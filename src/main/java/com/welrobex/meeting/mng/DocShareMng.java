/*
 * Lazily created singleton that fronts the DocShareManager document-sharing component, passing the
 * handle taken at construction as the first argument of every document call. A conference session
 * calls login with its conference handle, which resets the counters, then uses the open, close or
 * activate, page, list refresh, upload and download wrappers, while Handlers added here receive
 * the component's messages. docMax, fileCount and fileFinish are fields callers set and read; this
 * class only resets them. logout() closes the component and drops it and the singleton, so later
 * calls on this object return defaults and the next getInstance builds a fresh one.
 */
package com.welrobex.meeting.mng;

import android.os.Handler;

import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.doc.DocShareManager;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocUploadFilesEntity;
import com.rensabex.doc.entity.DocUploadMsgEntity;

/**
 * 文档共享
 */
public class DocShareMng {

    private static DocShareMng mInstance = null;

    /**
     * Taken only by logout(int); no other method synchronizes on it.
     */
    private Object lock=new Object();

    private ConferenceMng conferenceMng;

    /** 文档共享组件 */
    private DocShareManager mDocJni;

    /** 文档共享句柄 */
    private int mDocHandle = 0;

    /**
     * 文档总数
     */
    private int docMax;

    /**
     * 文档数目
     */
    public int fileCount;

    /**
     * 文档标记解析完成
     */
    public boolean fileFinish=true;

    public static synchronized DocShareMng getInstance() {
        if (mInstance == null) {
            mInstance = new DocShareMng();
        }
        return mInstance;
    }

    private DocShareMng() {

        if (conferenceMng == null) {
            conferenceMng = ConferenceMng.getInstance();
        }
        mDocJni = DocShareManager.getInstance();
        // Read once; every later call reuses this handle.
        mDocHandle = mDocJni.getDocHandle();
    }



    /**
     * Does nothing once logout() has cleared mDocJni.
     */
    public void addHandler(Handler handler) {
        if (mDocJni!=null) {
            mDocJni.addHandler(handler);
        }
    }
    public void removeHandler(Handler handler) {
        if (mDocJni!=null) {
            mDocJni.removeHandler(handler);
        }
    }
    public void init() {
        // Defaults: no files counted, parsing finished, total zero.
        fileCount = 0;
        fileFinish=true;
        docMax=0;
    }

    public int getDocMax() {
        return docMax;
    }
    public void setDocMax(int docMax) {
        this.docMax = docMax;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
    public int getFileCount() {
        return fileCount;
    }

    public void setFileFinish(boolean fileFinish) {
        this.fileFinish = fileFinish;
    }
    public boolean isFileFinish() {
        return fileFinish;
    }

    /**
     * 登录
     *
     * @param confHandle 会议句柄
     */
    public int login(int confHandle) {
        // Stays -1 when the component has been cleared; otherwise the counters are reset before
        // the Login result is returned.
        int ret = -1;
        if (mDocJni != null) {
            init();
            ret = mDocJni.Login(confHandle, mDocHandle);
        }
        return ret;
    }

    /** 退出会议登出. */
    public void logout(int confHandle) {
        // Closes the component but keeps mDocJni and the singleton, so later calls still reach the
        // closed component; any Throwable from close is printed and swallowed.
        synchronized(lock){
            try {
                if (mDocJni != null) {
                    mDocJni.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public void logout() {

        // With the component already cleared the whole method is a no-op and the singleton
        // survives.
        if (mDocJni != null) {
            try {
                init();
                LogUtil.debug("docShareManager.logout()" + "========================");
                mDocJni.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Cleared after the catch, so even a failing close drops both references.
            mDocJni=null;
            mInstance=null;
        }
    }

    /**
     * 关闭或激活已打开的文档<p>
     *
     * @param viewId 文档编号
     * @param type 0: 已存在的文档执行关闭操作<p>
     *             1: 已存在的文档执行窗口激活操作<p>
     */
    public boolean exitOpenDoc(int viewId, int type) {

        // A type other than 0 or 1 does nothing; the result is true in every case, even with no
        // component.
        if (mDocJni != null) {
            if (type == 0) {
                mDocJni.CloseDoc(mDocHandle, viewId);
            } else if (type == 1) {
                mDocJni.ActiveDoc(mDocHandle, viewId);
            }
        }
        return true;
    }

    public boolean newCreateDoc(int viewId,String docName,int nameLength, int getFileCount,
                                int getPagesCount,int dwFilePwd,byte[] szFileID,String SerIp,
                                int pciW,int picH){

        boolean retVa = false;
        if (mDocJni != null) {
            // Returns the OpenDoc result, or false without a component.
            retVa =mDocJni.OpenDoc(mDocHandle,viewId,docName,nameLength, getFileCount, getPagesCount, dwFilePwd, szFileID, SerIp, pciW, picH);
        }
        return retVa;
    }


    /**
     * 读取文档信息<p>
     * @param info 文档信息
     * @param dwViewID View编号
     * @return
     */
    public boolean readCreateViewInfo(DocItem info, long dwViewID){
        boolean retVa = false;
        if (mDocJni != null) {
            // Passes info and dwViewID to GetDocInfo with the handle; returns false without a
            // component.
            retVa = mDocJni.GetDocInfo(mDocHandle, info, dwViewID);
        }
        return retVa;
    }

    /** 获取指定文档的页数 */
    public int getFilePages(int fileIdx) {
        // -1 when the component has been cleared.
        int pages = -1;
        if (mDocJni != null) {
            pages = mDocJni.GetFilePages(mDocHandle, fileIdx);
        }
        return pages;
    }

    /**
     * 显示指定页的文档<p>
     * @param dwViewID View编号
     * @param dwPageCode 页码
     * @return
     */
    public boolean getNextPages(int dwViewID, int dwPageCode){
        // Returns true whatever ShowDoc does, even with no component.
        boolean retVa = true;
        if (mDocJni != null) {
            mDocJni.ShowDoc(mDocHandle, dwViewID, dwPageCode);
        }
        return retVa;
    }
    /**
     * 取消文档上传
     * @param szFileID 文档ID
     * @param nRealCount 文档个数
     */
    public void cancelUpload(byte[] szFileID,int nRealCount){
        if (mDocJni != null) {
            mDocJni.CancelUpload(mDocHandle, szFileID, nRealCount);
        }
    }
    /**
     * 文档列表更新<p>
     */
    public void requestRefreshFile(){
        if (mDocJni != null) {
            mDocJni.UpdateDocList(mDocHandle);
        }
    }

    /**
     * 上传文档消息<p>
     * @param dwViewID 动作窗口ID
     * @param m_szDocParentID 文档父目录ID
     * @param wFileCount 文档个数
     * @param btemp
     * @param bFileAttr 文档属性
     * @param bSeverCover 名字重复覆盖标示
     * @param nBMPWidth 宽
     * @param nBMPHeight 高
     * @param lpInstallFullPath
     * @return
     */
    public boolean uploadPhoneFilesMessage(int dwViewID, byte[] m_szDocParentID,
                                           int wFileCount, int btemp, int bFileAttr, boolean bSeverCover,int nBMPWidth,
                                           int nBMPHeight,String lpInstallFullPath,int mConfID){
        boolean retVa = false;
        if (mDocJni != null) {
            // Arguments are packed in order into one message entity; the handle goes alongside it.
            DocUploadMsgEntity docUploadMsgEntity = new DocUploadMsgEntity(dwViewID, m_szDocParentID, wFileCount, btemp, bFileAttr,
                    bSeverCover, nBMPWidth, nBMPHeight, lpInstallFullPath, mConfID);
            retVa =mDocJni.UploadPhoneFilesMessage(mDocHandle,docUploadMsgEntity);
        }
        return retVa;
    }

    /**
     * 上传文档信息<p>
     * @param dwConfID 会议ID
     * @param szFileID 文档ID
     * @param dwFilePwd 文档密码
     * @param lpszLocalFile 文件路径
     * @param nFileCount 文档个数
     * @return
     */
    public boolean uploadPhoneFiles(int dwConfID,byte[] szFileID,int dwFilePwd,String lpszLocalFile, int nFileCount,boolean bConJPG,boolean bCmpFlag,boolean bRecByIndex,int currentPage){
        boolean retVa = false;
        if (mDocJni != null) {
            // Same packing as the upload message, here with the file id, password, local path and
            // page settings.
            DocUploadFilesEntity docUploadFilesEntity = new DocUploadFilesEntity(dwConfID, szFileID, dwFilePwd, lpszLocalFile, nFileCount, bConJPG, bCmpFlag, bRecByIndex, currentPage);
            retVa =mDocJni.UploadPhoneFiles(mDocHandle,docUploadFilesEntity);
        }
        return retVa;
    }
    /**
     * 停止下载文件
     */
    public void exitDownDoc() {
        if (mDocJni != null) {
            mDocJni.StopDownloadFile(mDocHandle);
        }
    }

    /**
     * 下载文档.
     * @param fileId 要下载的文档 Id
     * @param index 要下载的文档序号
     * @param path 本地文档路径
     */
    public int recFileByIndex(byte[] fileId, int index, String path) {
        // -1 without a component; otherwise the DownloadFile result for this file id, index and
        // local path.
        int ret = -1;
        if (mDocJni != null) {
            ret = mDocJni.DownloadFile(mDocHandle, fileId, index, path);
        }
        return ret;
    }
}
