/*
 * Collects drawing and document-list data that arrives through its public methods and relays it to
 * the UI as android.os.Message objects. Stroke, icon and text methods each append a LineItem and a
 * SaveCanvasPath under the inherited lock. Eraser and move methods append an EraserAndMoveObj.
 * None of these post anything by themselves. Dispatching methods fill one Bundle whose "event" key
 * tells receivers what happened, then send it in a separate Message to every Handler in the
 * inherited mEventHandler list. Document entries gather through addDocItem and go out together in
 * getFileRefreshFile; drawn objects gather through addDrawObj and go out in showDrawObj or when a
 * pencil stroke ends.
 */
package com.rensabex.doc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rensabex.EventManager;
import com.rensabex.doc.canvas.DrawObj;
import com.rensabex.doc.canvas.PointObj;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocManagerState;
import com.rensabex.doc.entity.EraserAndMoveObj;
import com.rensabex.doc.entity.LineItem;
import com.rensabex.doc.entity.SaveCanvasPath;

import java.util.ArrayList;

/**
 * Description: 事件管理类，存放相关的共有方法
 */
public class DocEventMng extends EventManager {
    /**
     * Tag for this class's Log calls; the calls logging under "docmng", "docdown" and "tag" use
     * those literals instead.
     */
    private static final String TAG = "CDocShareControl";
    /**文档列表*/
    private ArrayList<DocItem> mDocItemList;
    /**图元列表*/
    ArrayList<DrawObj> mDrawList = new ArrayList<DrawObj>();
    /**橡皮擦及移动图元数据*/
    private ArrayList<EraserAndMoveObj> eraserAndMoveObjs;

    /**
     * 画图路径列表
     * */
    private ArrayList<SaveCanvasPath> mSaveCanvasPathList;

    /**
     * 标注数据List
     * */
    private ArrayList<LineItem> mLineItemList;

    /**
     * 移动图元
     * @param event 操作类型
     * @param viewId 文档id
     * @param dwObjID 图元id
     * @param wObjCount 图元数
     * @param wPageIndex 页码
     */
    public void getMessageMoveObjInfo(int event, int viewId, int dwObjID, int wObjCount, int wPageIndex, int objCx, int objCy){
        // The lazy creation and the append both run under the inherited lock, so two callers
        // holding the lock cannot each create a separate list.
        synchronized (lock){
            // Move records use the seven-argument constructor, which also carries the target
            // offsets objCx and objCy.
            EraserAndMoveObj eraserAndMoveObj = new EraserAndMoveObj(event, viewId , dwObjID , wObjCount, wPageIndex, objCx, objCy);
            if (eraserAndMoveObjs == null){
                eraserAndMoveObjs = new ArrayList<EraserAndMoveObj>();
            }
            eraserAndMoveObjs.add(eraserAndMoveObj);
            if (eraserAndMoveObjs != null && eraserAndMoveObjs.size() > 0){
                
            }
        }//end sync
    }
    /**
     * 橡皮擦擦除图元
     * @param event 操作类型
     * @param viewId 文档id
     * @param dwObjID 图元id
     * @param wObjCount 图元数
     * @param wPageIndex 页码
     */
    public void getMessageEraser(int event, int viewId, int dwObjID, int wObjCount, int wPageIndex){
        synchronized (lock){
            // Eraser records use the five-argument constructor without offsets and share the move
            // list, kept in arrival order.
            EraserAndMoveObj eraserAndMoveObj = new EraserAndMoveObj(event, viewId , dwObjID , wObjCount, wPageIndex);
            if (eraserAndMoveObjs == null){
                eraserAndMoveObjs = new ArrayList<EraserAndMoveObj>();
            }
            eraserAndMoveObjs.add(eraserAndMoveObj);
            if (eraserAndMoveObjs != null && eraserAndMoveObjs.size() > 0){
                
            }
        }//end sync
    }
    /**
     * 获取铅笔结束通知
     * @param pencilOver 铅笔划线是否结束
     * @param types Line action type
     * @param dwCount 数量
     */
    public void getLinePointPencilovered(int pencilOver, int types,int dwCount){
        // Checked before taking the lock; a null list logs an error and returns without posting.
        if (mDrawList == null){
            Log.e(TAG,"mDrawList is null");
            return;
        }
        synchronized (lock) {
            // Only the value 1 starts a dispatch; any other value leaves the method without
            // sending anything.
            if(pencilOver == 1){
                Bundle mData = new Bundle();
                // Only types 0 fills the Bundle: event becomes STATE_LINE's ordinal, with the
                // whole drawing list and types fixed at 12. For any other types the Bundle stays
                // empty but is still sent, so receivers find no "event" key.
                if (types == 0){
                    mData.putInt("event", DocManagerState.STATE_LINE.ordinal());
                    mData.putSerializable("mDrawList",mDrawList);
                    mData.putInt("types",12);//批注annotation

                }
                // All Messages share this one Bundle; each Message is taken from the system pool
                // by obtain.
                for (Handler handler : mEventHandler) {
                    Message msg = Message.obtain();
                    msg.setData(mData);
                    handler.sendMessage(msg);
                }
            }
        }//end sync
    }
    
    /**
     * 画图管理-铅笔划线
     * @param event 事件类型
     * @param viewId 文档id
     * @param dwObjID 图元id
     * @param startx 点坐标
     * @param starty 点坐标
     * @param bLineStyle 线段样式
     * @param bLineWidth 线宽度
     * @param linePage 画图的页码
     */
    public void getLinePointPencil(int event, int viewId, int dwObjID, int startx,
                                   int starty, int bLineStyle, int bLineWidth, int linePage, int sizes, int types) {
        synchronized (lock) {
            // For a pencil point the path has stop point 0,0, width 1 and colour 0. It also takes
            // whatever TextName the last getLineText(String) call left, which is null if that call
            // never ran.
            LineItem mLineItem = new LineItem(viewId, dwObjID, startx, starty, bLineStyle, bLineWidth, linePage, sizes, types);
            SaveCanvasPath mSaveCanvasPath = new SaveCanvasPath(startx, starty, 0, 0, 1, linePage, 0, dwObjID, types,TextName, sizes, viewId);

            if (mSaveCanvasPathList == null){
                mSaveCanvasPathList = new ArrayList<SaveCanvasPath>();
            }
            mSaveCanvasPathList.add(mSaveCanvasPath);

            if (mLineItemList == null){
                mLineItemList = new ArrayList<LineItem>();
            }
            mLineItemList.add(mLineItem);
            if (mLineItemList != null && mLineItemList.size() > 0){
            }
        }//end sync
    }

    /**
     * 画图管理-添加/修改/删除附加项（图标）
     * @param event
     * @param viewId
     * @param dwObjID
     * @param startx
     * @param starty
     * @param nIconID 图标id
     * @param linePage
     * @param types
     */
    public void getLinePointIcon(int event, int viewId, int dwObjID, int startx, int starty, int nIconID,int linePage,int types){
        synchronized (lock){
            // The icon id is kept only in the LineItem; the SaveCanvasPath gets size 0 and the
            // same fixed width 1 and colour 0 as a pencil point.
            LineItem mLineItem = new LineItem(viewId,dwObjID,startx, starty, nIconID, linePage,types);
            SaveCanvasPath mSaveCanvasPath = new SaveCanvasPath(startx, starty, 0, 0, 1, linePage, 0, dwObjID, types, TextName,0, viewId);
            if (mSaveCanvasPathList == null){
                mSaveCanvasPathList = new ArrayList<SaveCanvasPath>();
            }
            mSaveCanvasPathList.add(mSaveCanvasPath);

            if (mLineItemList == null){
                mLineItemList = new ArrayList<LineItem>();
            }
            mLineItemList.add(mLineItem);

        }
    }

    /**
     * Read by the pencil, icon and text methods. A text item carries its string only if
     * getLineText(String) ran before it, and the value stays until the next call replaces it.
     */
    public String TextName = null;
    public void getLineText(String textName){
        TextName = textName;
    }
    /**
     * 画图管理-文字
     * @param event 事件类型
     * @param viewId 文档id
     * @param dwObjID 图元id
     * @param startx 起点坐标
     * @param starty 起点坐标
     * @param stopx 终点坐标
     * @param stopy 终点坐标
     * @param bLineStyle 线段样式
     * @param bLineCor 画笔颜色
     * @param linePage 画图的页码
     */
    public void getLineText(int event, int viewId, int dwObjID, int startx, int starty, int stopx,
                              int stopy, int bLineStyle, int bLineCor, int linePage,int types) {
        synchronized (lock) {
            // The LineItem and the SaveCanvasPath both take the current TextName; the path keeps
            // the colour but uses width 1.
            LineItem mLineItem = new LineItem(viewId,dwObjID , TextName, startx, starty, stopx, stopy, bLineStyle, bLineCor,linePage,types);
            SaveCanvasPath mSaveCanvasPath = new SaveCanvasPath(startx, starty, stopx, stopy, 1, linePage, bLineCor, dwObjID, types, TextName, 0,viewId);

            if (mSaveCanvasPathList == null){
                mSaveCanvasPathList = new ArrayList<SaveCanvasPath>();
            }
            mSaveCanvasPathList.add(mSaveCanvasPath);

            if (mLineItemList == null){
                mLineItemList = new ArrayList<LineItem>();
            }
            mLineItemList.add(mLineItem);
        }//end sync
    }

    /**
     * 画图管理-画线、套索、填充矩形、椭圆矩形的事件回调
     * @param event 事件类型
     * @param viewId 文档id
     * @param dwObjID 图元id
     * @param startx 起点坐标
     * @param starty 起点坐标
     * @param stopx 终点坐标
     * @param stopy 终点坐标
     * @param bLineStyle 线段样式
     * @param bLineWidth 线宽度
     * @param bLineCor 画笔颜色
     * @param linePage 画图的页码
     */
    public void getLinePoint(int event, int viewId, int dwObjID, int startx, int starty, int stopx,
                              int stopy, int bLineStyle, int bLineWidth, int bLineCor, int linePage,int types) {
        synchronized (lock) {
            LineItem mLineItem = new LineItem(viewId,dwObjID , startx, starty, stopx, stopy, bLineStyle, bLineWidth, bLineCor,linePage,types);
            // Lines and shapes pass an empty string as text and ignore TextName; only this path
            // keeps the caller's real line width.
            SaveCanvasPath mSaveCanvasPath = new SaveCanvasPath(startx, starty, stopx, stopy, bLineWidth, linePage, bLineCor, dwObjID, types, "", 0,viewId);

            if (mSaveCanvasPathList == null){
                mSaveCanvasPathList = new ArrayList<SaveCanvasPath>();
            }
            mSaveCanvasPathList.add(mSaveCanvasPath);

            if (mLineItemList == null){
                mLineItemList = new ArrayList<LineItem>();
            }
            mLineItemList.add(mLineItem);
        }//end sync
    }

    /**
     * 清空文档列表
     * @param event
     */
    public void clearList(int event) {
        // Clears in place and keeps the list object. After this, getFileRefreshFile posts nothing
        // until addDocItem adds an entry again.
        if (mDocItemList != null && mDocItemList.size() > 0){
           mDocItemList.clear();
        }
    }
    /**
     * 添加文档列表数据
     * @param event 事件ID
     * @param name 文件名，为空时使用空格
     */
    public void addDocItem(int event, String name, int fileIdx, int over, byte[] fileId,
                            int dirType, int pages, int realFileCnt, byte[] rootId, int cmpFlag,
                            int picW, int picH, long filePwd, long usrId) {
        String fileName = null;
        // A null name becomes a single space, so every DocItem gets a non-null name; for example,
        // null is stored as " ".
        if (name == null) {
            fileName = " ";
        } else {
            fileName = name;
        }
        // The last DocItem argument is always an empty string.
        DocItem docItem = new DocItem(fileName, fileIdx, fileId, dirType, pages, realFileCnt,
                rootId, cmpFlag, picW, picH, filePwd, usrId, "");

        if (mDocItemList == null){
            mDocItemList = new ArrayList<DocItem>();
        }
        mDocItemList.add(docItem);
    }

    /**
     * 文档列表刷新完成事件
     * @param event
     */
    public void getFileRefreshFile(int event,int m_bMaxOpenDocs) {
        // Posts only when at least one entry exists; with a null or empty list the call has no
        // effect. The maximum open-document count goes under "param2".
        if (mDocItemList != null && mDocItemList.size() > 0){
            Bundle mData = new Bundle();
            mData.putInt("event", event);
            mData.putInt("param2", m_bMaxOpenDocs);
            mData.putSerializable("mDocItemList", mDocItemList);
            for (Handler handler : mEventHandler) {
                Message msg = Message.obtain();
                msg.setData(mData);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 更新文档页数
     * @param curPage 页数
     * @param wFileId 文档ID
     * @param wConfId 会议ID
     * @param filePwd 文档密码
     */
    public void updateFileCount(int curPage, byte[] wFileId, int wConfId, int filePwd, byte end){
        synchronized (lock) {
            Bundle mData = new Bundle();
            // The event is STATE_UPDATE_FILE_COUNT's ordinal, so reordering that enum changes the
            // number receivers see. Only the page count and the file id are put into the Bundle.
            mData.putInt("event", DocManagerState.STATE_UPDATE_FILE_COUNT.ordinal());
            mData.putInt("pages",curPage);
            mData.putByteArray("fileId",wFileId);
            for (Handler handler : mEventHandler) {
                Message msg = Message.obtain();
                msg.setData(mData);
                handler.sendMessage(msg);
            }
        }//end sync
    }
    /**
     * Passes the caller's event code unchanged, with mNum and mLen, to every handler under the
     * lock.
     */
    public void updateScale(int event, int mNum, int mLen){
        synchronized (lock){
            Bundle mData = new Bundle();
            mData.putInt("event",event);
            mData.putInt("mNum",mNum);
            mData.putInt("mLen",mLen);
            for (Handler handler : mEventHandler) {
                Message msg = Message.obtain();
                msg.setData(mData);
                handler.sendMessage(msg);
            }
        }//end sync

    }
    /**
     * 获取下载图片返回文件信息
     * @param type 下载状态
     * @param Num
     * @param bRootId
     * @param mSize
     * @param fileName
     * @param m_bMaxOpenDocs
     */
    public void getStartSendFile(int type,int Num,byte[] bRootId,int mSize,String fileName,int m_bMaxOpenDocs){
        Bundle mData = new Bundle();
        // The caller supplies the event code directly; Num goes under "param1" and mSize under
        // "param2".
        mData.putInt("event", type);
        mData.putInt("param1", Num);
        mData.putInt("param2", mSize);
        mData.putInt("m_bMaxOpenDocs", m_bMaxOpenDocs);
        mData.putByteArray("rootId", bRootId);
        // Concatenating a byte array logs its type and hash code, not its bytes.
        Log.i("tag"," getStartSendFile ="+bRootId);
        mData.putString("byteFileName", fileName);

        // The index loop reaches the same handlers as the for-each loops elsewhere in this class.
        for (int i = 0; i < mEventHandler.size(); i++) {
            Message msg = Message.obtain();
            msg.setData(mData);
            mEventHandler.get(i).sendMessage(msg);
        }
    }

    /**
     * 上传进度
     * @param type 上传下载状态
     * @param uReadLen 已上传
     * @param mSize 总大小
     * @param mFileId 文件索引
     */
    public void setProcessInfo(int type, int uReadLen, int mSize, int mFileId) {
        Log.i("docmng","上传进度="+type+","+uReadLen+","+mSize+",m_Index = "+mFileId);
        Bundle mData = new Bundle();
        // Progress keys: "uReadLen" holds bytes sent so far, "fileLen" the total, and "m_Index"
        // the file index. For example, 512 of 2048 posts uReadLen 512 and fileLen 2048.
        mData.putInt("event", type);
        mData.putInt("uReadLen", uReadLen);
        mData.putInt("fileLen", mSize);
        mData.putInt("m_Index", mFileId);
        for (int i = 0; i < mEventHandler.size(); i++) {
            Message msg = Message.obtain();
            msg.setData(mData);
            mEventHandler.get(i).sendMessage(msg);
        }
    }

    /**
     * 取消上传信息
     * @param type
     * @param mFileId
     */
    public void setCancelInfo(int type, int mFileId) {
        Bundle mData = new Bundle();
        mData.putInt("event", type);
        // The file index travels under the key "typefile".
        mData.putInt("typefile", mFileId);
        for (int i = 0; i < mEventHandler.size(); i++) {
            Message msg = Message.obtain();
            msg.setData(mData);
            mEventHandler.get(i).sendMessage(msg);
        }
    }

    /**
     * 添加画图列表数据
     * @param drawObj
     */
    public void addDrawObj(DrawObj drawObj) {
        // The list is recreated if null, and the append runs without the lock. drawObj must be
        // non-null, because its toString is logged next.
        if (mDrawList == null){
            mDrawList = new ArrayList<DrawObj>();
        }
        mDrawList.add(drawObj);
        Log.i(TAG, drawObj.toString());
    }

    /**
     * 显示画图列表
     */
    public void showDrawObj() {
        // Checked before taking the lock, so a null list posts nothing.
        if (mDrawList == null) return;
        synchronized (lock) {
            Log.d("docmng", "showDrawObj===========");
            Bundle mData = new Bundle();
            // Uses the same STATE_LINE event and list key as a finished type-0 pencil stroke, but
            // adds no "types" entry.
            mData.putInt("event",DocManagerState.STATE_LINE.ordinal());
            mData.putSerializable("mDrawList", mDrawList);
            for (Handler handler : mEventHandler) {
                Message msg = Message.obtain();
                msg.setData(mData);
                handler.sendMessage(msg);
            }
        }//end sync
    }
    /**
     * 移动图元
     * @param dwObjId 获取图元id
     * @param point 目标点
     */
    public void moveDrawObj(int[] dwObjId, PointObj point) {
        Log.d("docdown", "moveDrawObj==========");
            synchronized (lock) {
                // A null or empty id array posts nothing.
                if (dwObjId != null && dwObjId.length > 0) {
                    Bundle mData = new Bundle();
                    mData.putInt("event",DocManagerState.STATE_MOVEOBJINFO.ordinal());
                    mData.putIntArray("drawObjIds", dwObjId);
                    // putSerializable accepts PointObj only because that class implements
                    // Serializable.
                    mData.putSerializable("movePoint", point);
                    for (Handler handler : mEventHandler) {
                        Message msg = Message.obtain();
                        msg.setData(mData);
                        handler.sendMessage(msg);
                    }
                }
            }// end sync
    }

    /**
     * 擦除图元
     * @param arr 图元id集合
     */
    public void deleteDrawObj(int[] arr) {
        synchronized (lock) {
            Log.d("docmng", "deleteDrawObj===========");
            // Like moves, a null or empty id array posts nothing; otherwise the ids go out under
            // STATE_ERASER.
            if (arr != null && arr.length > 0) {
                Bundle mData = new Bundle();
                mData.putInt("event",DocManagerState.STATE_ERASER.ordinal());
                mData.putIntArray("drawObjIds", arr);
                for (Handler handler : mEventHandler) {
                    Message msg = Message.obtain();
                    msg.setData(mData);
                    handler.sendMessage(msg);
                }
            }
        }//end sync
    }
}
