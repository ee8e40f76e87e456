/*
 * Drives the meeting's shared-data area: incoming screen shares, media shares and shared documents
 * with their annotation strokes. Three Handlers take events from the conference, video and
 * doc-share managers. Each event is a Bundle holding an enum ordinal under "event" plus int
 * params, and the handlers route it to the open/close share methods or to the document view
 * methods. Each document page is an image file named by file id and page; a missing page is queued
 * on DocDownMng, whose callbacks post 1001 or -1 back to mDocManagerHandler. Strokes kept in
 * mDrawList are redrawn on the SketchpadView by CanvasAsyncTask, and flag and saveFlag let a
 * running redraw stop early. onCreate must run before login, and initDocViewMng before any
 * document event, because the handlers use those fields without null checks.
 */
package com.welrobex.meeting.ui.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralritia.DocDataMng;
import com.ralritia.DocDownCallback;
import com.ralritia.DocDownMng;
import com.ralritia.DocServerIsNull;
import com.ralritia.DocUtils;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.MediaShareInfo;
import com.welrobex.meeting.entity.ScreenShareInfo;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.DocShareMng;
import com.welrobex.meeting.mng.DocViewMng;
import com.welrobex.meeting.mng.ScreenShareMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.DocTouchListener;
import com.welrobex.meeting.view.draw.SketchpadView;
import com.rensabex.ConfManagerState;
import com.rensabex.MediaManager;
import com.rensabex.UserInfo;
import com.rensabex.doc.canvas.DrawObj;
import com.rensabex.doc.canvas.DrawObjPencil;
import com.rensabex.doc.canvas.PointObj;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocManagerState;
import com.util.bmp.DecodeBmp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The anonymous Handler fields are inner classes that hold a reference to this presenter; the
 * annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class DataPresenter implements DataContract.Presenter {

    /**
     * Sent with a 300 ms delay to retry starting a media receive after its render surface had no
     * handle.
     */
    private static int MSG_START_MEDIA_SHARE = 100;
    /**
     * Sent with a 300 ms delay to retry starting a screen-share receive when the screen texture
     * view's render handle was still 0.
     */
    private static int MSG_START_SCREEN_SHARE = 101;

    private final String tag = "docmng";

    private ConferenceMng conferenceMng;
    private DocShareMng docShareMng;
    /**
     * Holds the list of open documents and the document library; login clears both.
     */
    private DocDataMng mDocDataMng = DocDataMng.getInstance();
    private DataContract.View view;

    private DocViewMng mDocViewMng;
    /**
     * Screen size is read lazily in createBitmap; 0 in either field means it has not been read
     * yet.
     */
    private int mScreenW = 0;
    private int mScreenH = 0;
    /**
     * The document whose page is shown. activeView, viewPage and showSelectDocImg replace it;
     * leftPage and rightPage change its page.
     */
    public DocItem mCurDocItem;
    public int mbmpWidth = 0;
    public int mbmpHeight = 0;
    public boolean isEqual = false;
    /**
     * Decode sample size parsed from DecodeBmp in createBitmap and handed to the sketchpad so
     * strokes scale with the reduced bitmap.
     */
    public int inSampleSize = 1;
    /**
     * Last canvas size given to the sketchpad; createBitmap compares against these to avoid
     * resizing for every page.
     */
    private int docWidth = 0;
    private int docHeigth = 0;
    private TextView mPageInfo;
    private View mDocLayout;
    /**
     * Most recently started redraw. It is cancelled before a replacement starts, and a task clears
     * the field on completion only if the field still points at that task.
     */
    private CanvasAsyncTask canvasAsyncTask;
    private SketchpadView sketchadview;
    private DocDownMng mDocDownMng = null;
    /**
     * True while a type-0 redraw (started by STATE_LINE) may keep drawing; the other document
     * events set it false so that task stops at its next object.
     */
    private boolean flag;
    /**
     * Setting it true stops a type-1 redraw; STATE_ERASER sets it, and Eraser and asyncTask set it
     * back to false before starting a new type-1 task.
     */
    private boolean saveFlag;
    private int lastViewId, lastCurrentPage;
    public boolean mScreenShare;
    public boolean mDocShare;
    public boolean mMediaShare;
    /**
     * Channel id of the active media share. openMediaShare derives the audio user from it as id -
     * 7, for example 23 gives 16.
     */
    public int mMediaShareId;
    public int mMediaSharePwd;
    /**
     * Takes conference events; an ordinal at or past the enum's length is dropped, so a newer
     * event value cannot throw here.
     */
    private Handler conferenceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int e = msg.getData().getInt("event");
            if (e >= ConfManagerState.values().length) {
                return;
            }

            ConfManagerState event = ConfManagerState.values()[e];
            int param1 = msg.getData().getInt("param1");
            int param2 = msg.getData().getInt("param2");
            int param3 = msg.getData().getInt("param3");
            int param4 = msg.getData().getInt("param4");
            switch (event) {
                case STATE_SCREEN_SHARE:
                    LogUtil.debug("屏幕共享回调");
                    screenShare(param1, param2, param3);
                    break;
                case STATE_VIDEO_BROADCAST:
                    // Only broadcast channels whose id leaves remainder 7 when divided by 8 count
                    // as media shares: param1 23 passes (23 % 8 = 7), 22 is ignored. param3 is the
                    // password and param4 the status, where 1 opens.
                    if (param1 % 8 == 7) {
                        onMediaShare(param1, param3, param4);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On STATE_MEDIA_CONNECT it rescans all users for active media broadcasts.
     */
    private Handler mediaManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int e = msg.getData().getInt("event");
            MediaManager.MediaManagerState event = MediaManager.MediaManagerState.values()[e];
            switch (event) {
                case STATE_MEDIA_CONNECT:
                    handleMediaShare();
                    break;
            }
        }
    };
    /**
     * Runs the delayed retries posted by openScreenShare and closeScreenShare. Each message is one
     * attempt: when the handle is still 0 nothing is posted again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //如果接听电话了，不进行屏幕共享和视频共享

            if (SettingMng.getInstance().isSpeech() || AppMng.isApplicationBroughtToBackground(meetActivity)) {

            } else {
                if (msg.what == MSG_START_MEDIA_SHARE) {
                    LogUtil.debug("再次开始共享影音====" + view.getMediaTextureView().getRenderHandle());
                    if (view.getMediaTextureView().getRenderHandle() != 0) {
                        VideoMng.getInstance().startRecvVideo(view.getMediaTextureView().getRenderHandle(), mMediaShareId, mMediaSharePwd);
                    }

                } else if (msg.what == MSG_START_SCREEN_SHARE) {
                    LogUtil.debug("再次开始共享屏幕====" + view.getScreenTextureView().getRenderHandle());
                    if (view.getScreenTextureView().getRenderHandle() != 0) {
                        // Screen share needs a login with the conference handle and render handle
                        // before startRecv; the short cast keeps only the low 16 bits of
                        // mScreenID.
                        ScreenShareMng.getInstance().login(conferenceMng.getHandle(), view.getScreenTextureView().getRenderHandle());
                        ScreenShareMng.getInstance().startRecv((short) mScreenID, mScreenPwd);
                    }
                }
            }
        }
    };
    /**
     * Stored so the delayed retry in handler can start the same share; closeScreenShare resets the
     * id to 0.
     */
    public int mScreenID;
    public int mScreenPwd;
    /**
     * Download callbacks always close the progress dialog, but they post to mDocManagerHandler
     * only for the page now shown. That keeps a late download of a page the user has left from
     * replacing the screen, and puts the display work on the handler's thread.
     */
    private DocDownCallback mDocDownCallback = new DocDownCallback() {
        @Override
        public void DownCallBack(int downFilePageIdx) {
            view.dismissProgress();
            if (mCurDocItem != null && mCurDocItem.getCurPage() == downFilePageIdx) {
                Message msg = mDocManagerHandler.obtainMessage(1001);
                msg.sendToTarget();
            }
        }

        @Override
        public void DownFailBack(int downFilePageIdx) {
            view.dismissProgress();
            if (mCurDocItem != null && mCurDocItem.getCurPage() == downFilePageIdx) {
                Message msg = mDocManagerHandler.obtainMessage(-1);
                msg.sendToTarget();
            }
        }
    };
    /**
     * Set by onDestroy and checked before the background doc-share calls in showSelectDocImg and
     * flipPage.
     */
    protected boolean isDestory;
    /**
     * Strokes for every open view and page; CanvasAsyncTask filters them by view id and page.
     * STATE_LINE replaces the list with one read from the Bundle.
     */
    ArrayList<DrawObj> mDrawList = new ArrayList<>();
    /**
     * Messages 1001 and -1 come from the download callback. Any other what value carries a
     * DocManagerState ordinal in "event", with param2 as a page or count and param3 as a view id.
     */
    private Handler mDocManagerHandler = new Handler() {
        // Last view activated through STATE_ACTIVE_VIEW. Eraser and moveObjInfo use it as the
        // redraw view. It is a separate variable from the local viewId read from param3.
        private int viewId;
        // Guards Eraser's read-modify-write of mDrawList.
        protected Object lock = new Object();

        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug("STATE_REFRESHFILE");
            if (1001 == msg.what) {
                LogUtil.debug("docdown", "down file success, show doc img");
                // docType 1 is passed to setMatrix for a freshly downloaded page, then every
                // stroke is redrawn with a clearing type-1 task.
                showDocImg(1);
                int currentPage = mCurDocItem.getCurPage();
                int mViewId = mCurDocItem.getViewId();
                drawCanvas(mViewId, currentPage, mDrawList.size(), 1);
            } else if (-1 == msg.what) {
                LogUtil.debug("docdown", "down file fail, show new  doc img");
                showDocImgForFail();
            } else {
                Bundle bun = msg.getData();
                int value = bun.getInt("event");

                int param2 = bun.getInt("param2");
                int viewId = bun.getInt("param3");

                DocManagerState cmd = DocManagerState.values()[value];
                LogUtil.debug(tag, "cmd=" + cmd);
                switch (cmd) {
                    case STATE_LOGIN_RESULT:
                        // param2 is the login result; any nonzero value schedules one retry.
                        loginCallback(param2);
                        break;

                    case STATE_CANCELINFO:
                        int type = bun.getInt("typefile");
                        // A typefile of 2 with authority management on shows the upload-success
                        // tip and refreshes the activity's document list.
                        if (type == 2) {
                            if (conferenceMng.getConfig().getAuthorityManagement()) {
                                view.showTip(meetActivity.getString(R.string.doc_upload_success));
                                meetActivity.setRefreshDoc();
                            }
                        }
                        break;

                    case STATE_CREATE_VIEW:
                        // mDrawList can be null here after STATE_LINE stored a Bundle that held no
                        // list.
                        if (mDrawList == null) {
                            mDrawList = new ArrayList<>();
                        }
                        // The document maximum is taken from the first STATE_CREATE_VIEW only,
                        // while the stored value is still 0.
                        if (docShareMng.getDocMax() == 0) {
                            docShareMng.setDocMax(bun.getInt("param2"));
                        }
                        LogUtil.debug(tag, "viewId=" + viewId);
                        createView(viewId);
                        break;

                    case STATE_ACTIVE_VIEW:
                        // Clearing the pad and both flags makes any running redraw stop at its
                        // next loop check before the view switches.
                        sketchadview.clear();
                        flag = false;
                        saveFlag = false;
                        this.viewId = viewId;
                        LogUtil.debug(tag, "viewId=" + viewId);
                        activeView(viewId);
                        break;

                    case STATE_DEL_VIEW:
                        sketchadview.clear();
                        flag = false;
                        saveFlag = false;
                        delView(viewId);
                        canvasAsyncTaskCancel();
                        // Stepping i back after each removal re-reads the slot the next item
                        // shifted into. For [A(v3), B(v3), C(v5)] with view 3, A is removed, i
                        // returns to 0, B is removed, and C stays.
                        for (int i = 0; i < mDrawList.size(); i++) {
                            DrawObj clearAcp = mDrawList.get(i);
                            if (clearAcp.getDocId() == viewId) {
                                mDrawList.remove(i);
                                i--;
                            }
                        }
                        break;

                    case STATE_VIEW_PAGE:
                        sketchadview.clear();
                        flag = false;
                        saveFlag = false;
                        viewPage(viewId, param2);
                        canvasAsyncTaskCancel();
                        // Strokes for the new page are redrawn only if that page's image is
                        // already on disk, because drawCanvas checks the file.
                        drawCanvas(viewId, param2, mDrawList.size(), 1);
                        break;

                    case STATE_UPDATE_FILE_COUNT:
                        // The page count defaults to 1 when the Bundle has no "pages" key.
                        int pages = bun.getInt("pages", 1);
                        byte[] fileId = bun.getByteArray("fileId");
                        updateFileCnt(pages, fileId);
                        break;

                    case STATE_LINE:
                        // flag must be true before the task starts, since a type-0 task stops as
                        // soon as it reads flag as false.
                        flag = true;
                        mDrawList = (ArrayList<DrawObj>) bun.getSerializable("mDrawList");
                        if (mDrawList != null && mDrawList.size() > 0 && mCurDocItem != null) {
                            String filePath = getCurDocPath();
                            if (FileUtil.isExist(filePath)) {
                                int currentPage = mCurDocItem.getCurPage();
                                int mViewId = mCurDocItem.getViewId();
                                // Type 0 draws over whatever is on the pad without clearing it and
                                // walks the whole copied list.
                                canvasAsyncTask = new CanvasAsyncTask(mViewId, currentPage, 0);
                                canvasAsyncTask.execute(mDrawList.size());
                            }
                        }
                        break;

                    case STATE_ERASER:
                        sketchadview.clear();
                        flag = false;
                        saveFlag = true;
                        Eraser(bun);
                        break;

                    case STATE_MOVEOBJINFO:
                        sketchadview.clear();
                        flag = false;
                        saveFlag = false;
                        moveObjInfo(bun);
                        break;

                    default:
                        break;
                }
            }
        }

        // Removes every stroke whose object id appears in drawObjIds, duplicates included, then
        // redraws the rest from a cleared pad. The handler has already set saveFlag to true to
        // stop a running type-1 task. When nothing remains, no task starts, saveFlag stays true
        // and the pad stays cleared.
        private void Eraser(Bundle bun) {
            synchronized (lock) {
                if (mDrawList != null && mDrawList.size() > 0) {
                    int[] eraser = bun.getIntArray("drawObjIds");
                    Log.d("docmng", "橡皮擦==" + eraser);
                    canvasAsyncTaskCancel();
                    ArrayList<DrawObj> removeDrawList = new ArrayList<>();
                    for (int j = 0; j < eraser.length; j++) {
                        int eamb = eraser[j];
                        for (int i = 0; i < mDrawList.size(); i++) {
                            DrawObj acp = mDrawList.get(i);
                            if (eamb == acp.getObjId()) {
                                removeDrawList.add(mDrawList.get(i));
                            }
                        }
                    }
                    mDrawList.removeAll(removeDrawList);
                    if (mDrawList != null && mDrawList.size() > 0) {
                        // Reset before the new type-1 task starts, or it would stop before drawing
                        // its first object.
                        saveFlag = false;
                        canvasAsyncTask = new CanvasAsyncTask(viewId, mCurDocItem.getCurPage(), 1);
                        canvasAsyncTask.execute(mDrawList.size());
                    }
                }
            }
        }

        // Shifts each stroke whose id is listed by movePoint, changing the objects in place, then
        // redraws everything with a clearing type-1 task. The new task goes to the handler's last
        // active view and the current page.
        private void moveObjInfo(Bundle bun) {
            if (mDrawList != null && mDrawList.size() > 0) {
                int[] moveObjIds = bun.getIntArray("drawObjIds");
                PointObj movePoint = (PointObj) bun.getSerializable("movePoint");
                for (int j = 0; j < moveObjIds.length; j++) {
                    int moveObjId = moveObjIds[j];
                    for (int i = 0; i < mDrawList.size(); i++) {
                        DrawObj moveAcp = mDrawList.get(i);
                        if (moveAcp.getObjId() == moveObjId) {
                            moveAcp.offset(movePoint);
                        }
                    }
                }
                canvasAsyncTaskCancel();
                canvasAsyncTask = new CanvasAsyncTask(viewId, mCurDocItem.getCurPage(), 1);
                canvasAsyncTask.execute(mDrawList.size());
            }
        }
    };

    /**
     * Called when the doc server address is empty. It drops the downloader and the doc-share
     * manager, then gets a manager from getInstance, registers the handler again and logs in.
     */
    private DocServerIsNull mDocServerIsNull = new DocServerIsNull() {
        @Override
        public void docServerIpIsNullCallback() {
            docShareMng.removeHandler(mDocManagerHandler);
            if (mDocDownMng != null) {
                mDocDownMng.exitDownloadThread();
                mDocDownMng = null;
            }
            if (docShareMng != null) {
                try {
                    docShareMng.finalize();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                docShareMng = null;
            }
            docShareMng = DocShareMng.getInstance();
            docShareMng.addHandler(mDocManagerHandler);
            docShareMng.login(conferenceMng.getHandle());
        }
    };
    /**
     * Taken from the constructor's context, so that context must be a MeetActivity or the cast
     * throws ClassCastException.
     */
    private MeetActivity meetActivity;

    public DataPresenter(Context context, DataContract.View view) {
        this.view = view;
        meetActivity = (MeetActivity) context;
        this.view.setPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init();
    }

    /**
     * Handler registration is undone in loginout, not in onDestroy.
     */
    private void init() {
        conferenceMng = ConferenceMng.getInstance();
        conferenceMng.addHandler(conferenceHandler);
        VideoMng.getInstance().addHandler(mediaManagerHandler);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Only marks destruction; the manager handlers stay registered until loginout runs.
        isDestory = true;
    }

    /**
     * 共享数据 共享屏幕和多媒体
     */
    private void handleMediaShare() {
        UserInfo[] userInfo = conferenceMng.getUsers();
        for (int i = 0; i < userInfo.length; i++) {
            UserInfo user = userInfo[i];
            if (user != null && user.VideoBroadcast != 0) {
                for (int j = 0; j < 8; j++) {
                    if ((user.VideoBroadcast & (1 << j)) != 0 && (user.UserID + j) % 8 == 7) {
                        LogUtil.debug("多媒体共享回调");
                        onMediaShare(user.UserID + j, user.MediaPassword, 1);
                    }
                }
            }
        }
    }

    /**
     * 多媒体共享
     */
    private void onMediaShare(int usr, int pwd, int status) {
        // Status 1 opens; every other value is treated as a close.
        if (status == 1) {
            openMediaShare(usr, pwd);
        } else {
            closeMediaShare(usr);
        }
    }

    /**
     * 屏幕共享
     */
    @Override
    public void screenShare(int usr, int pwd, int status) {
        if (status == 1) {
            openScreenShare(usr, pwd);
        } else {
            closeScreenShare(usr);
        }
    }

    /**
     * Does nothing while a screen share is active. The view is told about the share even during a
     * call or in the background, but receiving starts only in the foreground. With no render
     * handle yet it retries once after 300 ms through handler.
     */
    public void openScreenShare(int usr, int pwd) {
        if (mScreenShare) {
            return;
        }
        mScreenID = usr;
        mScreenPwd = pwd;
        mScreenShare = true;
        view.onScreenShare(1);
        if (SettingMng.getInstance().isSpeech()
                || AppMng.isApplicationBroughtToBackground(meetActivity)) {
            //如果接听电话了，不进行屏幕共享和视频共享
        } else {
            LogUtil.debug("开始共享屏幕====" + view.getScreenTextureView().getRenderHandle());
            if (view.getScreenTextureView().getRenderHandle() != 0) {
                ScreenShareMng.getInstance().login(conferenceMng.getHandle(), view.getScreenTextureView().getRenderHandle());
                ScreenShareMng.getInstance().startRecv((short) usr, pwd);
            } else {
                handler.sendEmptyMessageDelayed(MSG_START_SCREEN_SHARE, 300);
            }
        }
    }

    /**
     * A close for any user other than the one shown is ignored. After the screen share stops, a
     * media share that the layout shows as the main display has its receive restarted after 300
     * ms.
     */
    public void closeScreenShare(int usr) {
        if (!mScreenShare || mScreenID != usr) {
            return;
        }
        mScreenID = 0;
        mScreenShare = false;
        ScreenShareMng.getInstance().stopRecv();
        view.onScreenShare(0);
        ScreenShareMng.getInstance().loginout();
        if (SettingMng.getInstance().isSpeech()
                || AppMng.isApplicationBroughtToBackground(meetActivity)) {
        } else {
            if (mMediaShare && LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_MEDIA) {
                handler.sendEmptyMessageDelayed(MSG_START_MEDIA_SHARE, 300);
            }
        }
    }

    /**
     * 开始多媒体共享，wUserID是对方的Id
     */
    private void openMediaShare(int wUserID, int pwd) {
        if (mMediaShare) {
            return;
        }
        if (!conferenceMng.isSpeaker(wUserID - 7)) {
            AudioMng.getInstance().startRecvAudio(wUserID - 7, pwd);
        }
        mMediaShareId = wUserID;
        LayoutMng.getInstance().mMediaShareId = mMediaShareId;
        mMediaSharePwd = pwd;
        mMediaShare = true;
        view.getMediaTextureView().setStartVideo(VideoMng.getInstance().getMediaManager(), mMediaShareId, mMediaSharePwd);

        view.onMediaShare(1);
        if (SettingMng.getInstance().isSpeech() || AppMng.isApplicationBroughtToBackground(meetActivity)) {
            //如果接听电话了，不进行屏幕共享和视频共享
            view.getMediaTextureView().setVisibility(View.GONE);
        } else {
            LogUtil.debug("开始共享影音====" + view.getMediaTextureView().getRenderHandle());
            if (view.getMediaTextureView().getRenderHandle() != 0) {
                VideoMng.getInstance().startRecvVideo(view.getMediaTextureView().getRenderHandle(), wUserID, pwd);
            }
        }
    }

    /**
     * 关闭多媒体共享
     */
    public void closeMediaShare(int usr) {
        // Ignores ids other than the active share. Audio for usr - 7 keeps running when that user
        // is a speaker or an inserted speaker; only the video receive is stopped unconditionally.
        if (!mMediaShare || usr != mMediaShareId) {
            return;
        }
        LayoutMng.getInstance().mMediaShareId = 0;
        view.getMediaTextureView().setStartVideo(VideoMng.getInstance().getMediaManager(), 0, 0);
        if (!conferenceMng.isSpeaker(usr - 7) && !conferenceMng.isInsertSpeaker(usr - 7)) {
            AudioMng.getInstance().stopRecvAudio(usr - 7);
        }
        VideoMng.getInstance().stopRecvVideo(usr);
        mMediaShare = false;

        view.onMediaShare(0);
    }

    @Override
    public void login() {
        // A screen share already running in the conference is joined first. openScreenShare logs
        // in to ScreenShareMng again when the render handle is nonzero.
        if (conferenceMng.getScreenShareUser() > 0) {
            ScreenShareMng.getInstance().login(conferenceMng.getHandle(), view.getScreenTextureView().getRenderHandle());
            openScreenShare(conferenceMng.getScreenShareUser(), conferenceMng.getScreenSharePassword());
        }

        docShareMng = DocShareMng.getInstance();
        docShareMng.addHandler(mDocManagerHandler);
        docShareMng.login(conferenceMng.getHandle());

        if (mDocDataMng == null) {
            mDocDataMng = DocDataMng.getInstance();
        }
        // Both document lists are cleared so entries from an earlier session do not survive the
        // new login.
        if (mDocDataMng != null) {
            mDocDataMng.clearOpenDocLib();
            mDocDataMng.clearDocLib();
        }
    }

    @Override
    public void loginout() {
        // Undoes the registrations made in init and login. A logout Exception is swallowed
        // silently, any other Throwable is printed, and the manager is dropped either way.
        conferenceMng.removeHandler(conferenceHandler);
        if (docShareMng != null) {
            docShareMng.removeHandler(mDocManagerHandler);
        }
        VideoMng.getInstance().removeHandler(mediaManagerHandler);
        ScreenShareMng.getInstance().loginout();
        if (mDocDownMng != null) {
            mDocDownMng.exitDownloadThread();
            mDocDownMng = null;
        }


        if (docShareMng != null) {
            try {
                docShareMng.logout();
            } catch (Exception e) {

            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            docShareMng = null;
        }
    }

    @Override
    public void initDocViewMng(View docLayout, TextView tvPageInfo, SketchpadView sketchadView) {
        // Must run before document events arrive, because the handlers use sketchadview and
        // mDocViewMng without null checks.
        mDocViewMng = new DocViewMng(this, meetActivity, docLayout, tvPageInfo, sketchadView);
        mPageInfo = tvPageInfo;
        sketchadview = sketchadView;
        mDocLayout = docLayout;
        sketchadView.setOnTouchListener(new DocTouchListener(meetActivity, this, mDocViewMng));
    }

    @Override
    public DocViewMng getDocViewMng() {
        return mDocViewMng;
    }

    @Override
    public void showDataFullScreen(boolean isFullScreen) {
        // The full-screen path runs only while a document is shared and visible. Leaving full
        // screen reloads the image with docType 1.
        if (isFullScreen) {
            if (isDocShare() && mDocLayout.getVisibility() == View.VISIBLE) {
                showDocImgForFullScreen();
            }
        } else {
            if (mDocLayout.getVisibility() == View.VISIBLE) {
                showDocImg(1);
            }
        }
    }

    /**
     * The path is the temp download directory plus the file-id name, "_" and the zero-based page:
     * name "abc" on page 2 gives DOWN_PATH_DATATEMP + "abc_2". It returns null when no document is
     * current.
     */
    private String getCurDocPath() {
        String path = null;
        if (mCurDocItem != null) {
            byte[] fileID = mCurDocItem.getFileID();
            LogUtil.debug("docmng", "fieldid=" + Arrays.toString(fileID));
            String fieldIdName = DocUtils.getFileName(fileID);
            path = DocUtils.DOWN_PATH_DATATEMP + fieldIdName + "_" + mCurDocItem.getCurPage();
        }
        return path;
    }

    /**
     * With no open documents the viewer and page text are hidden. Otherwise the screen size is
     * refreshed in the matrix control and the stored matrix is converted by
     * getTranslateForFullScreen and written back before the image and matrix are applied.
     */
    private void showDocImgForFullScreen() {
        if (mDocDataMng.getDocOpenCount() <= 0) {
            mDocViewMng.hide();
            mPageInfo.setVisibility(View.GONE);
        } else {
            String path = getCurDocPath();
            if (path == null) {
                LogUtil.debug(tag, "path is null in showDocImgd");
                return;
            }

            if (!mScreenShare) {
                if (mDocDataMng.getDocOpenCount() > 0) {
                    mDocViewMng.show();
                }
            }

            if (mDocViewMng.getMatrixControl() != null) {
                mDocViewMng.updateScreenInfo();
                int ScreenW = mDocViewMng.getScreenWidth();
                int ScreenH = mDocViewMng.getScreenHeight();
                mDocViewMng.getMatrixControl().setScreenInfo(ScreenW, ScreenH);
                mDocViewMng.getMatrixControl().getInitScale();
                mPageInfo.setVisibility(View.VISIBLE);
                float[] curMatrix = mCurDocItem.getMatrix();
                curMatrix = mDocViewMng.getMatrixControl().getTranslateForFullScreen(curMatrix);
                mCurDocItem.setMatrix(curMatrix);
                mDocViewMng.setImage(path);
                mDocViewMng.setMatrix(1);
                // The page text is one-based: curPage 0 of 5 pages shows "1/5".
                mDocViewMng.setPageInfo((mCurDocItem.getCurPage() + 1) + "/" + mCurDocItem.getPages());
            }
        }
    }

    /**
     * Type -1 selects the one-argument setImage.
     */
    private void showDocImg(int docType) {
        showDocImg(docType, -1);
    }

    /**
     * Shows the default image in place of a page that failed to download. mCurDocItem is non-null
     * because the callback posts -1 only while a current item exists.
     */
    private void showDocImgForFail() {
        if (!mScreenShare) {
            if (mDocDataMng.getDocOpenCount() > 0 && LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
                mDocViewMng.show();
            }
        }
        mDocViewMng.updateScreenInfo();
        mDocViewMng.setImage(DocUtils.DOWN_PATH_DEFAULT);
        mDocViewMng.setMatrix(1);
        mDocViewMng.setPageInfo((mCurDocItem.getCurPage() + 1) + "/" + mCurDocItem.getPages());
    }

    /**
     * The viewer is made visible only when no screen share is active, documents are open and the
     * layout's main display is the whiteboard mode. leftPage and rightPage pass type 0 or 1 to
     * setImage.
     */
    private void showDocImg(int docType, int type) {
        String path = getCurDocPath();
        if (path == null) {
            LogUtil.debug(tag, "path is null in showDocImgd");
            return;
        }
        if (!mScreenShare) {
            if (mDocDataMng.getDocOpenCount() > 0 && LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
                mDocViewMng.show();
            }
        }
        mDocViewMng.updateScreenInfo();
        if (type == -1) {
            mDocViewMng.setImage(path);
        } else {
            mDocViewMng.setImage(path, type);
        }
        mDocViewMng.setMatrix(docType);
        mDocViewMng.setPageInfo((mCurDocItem.getCurPage() + 1) + "/" + mCurDocItem.getPages());
    }

    @Override
    public void clearSaveCanvas(List<DocItem> docList, int position) {
        if (mDrawList == null) {
            mDrawList = new ArrayList<>();
        }
        if (mDrawList != null && mDrawList.size() > 0) {
            sketchadview.clear();
            canvasAsyncTaskCancel();
            for (int i = 0; i < mDrawList.size(); i++) {
                DrawObj clearAcp = mDrawList.get(i);
                if (clearAcp.getDocId() == docList.get(position).getViewId()) {
                    mDrawList.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public DocItem getCurDocItem() {
        return mCurDocItem;
    }

    /**
     * When no documents remain open it clears strokes and hides the viewer. Type 0 clamps position
     * to the last index (size 3, position 5 gives 2) and asks the server on a background thread to
     * exit that view, yet still shows that item. Type 1 uses position directly.
     */
    @Override
    public void showSelectDocImg(List<DocItem> docList, int type, int position, int docType) {

        if (mDocDataMng.getDocOpenCount() <= 0) {
            mDrawList.clear();
            sketchadview.clear();
            mDocShare = false;
            view.onDocShare(0);
            hideDocImg();
        } else {
            DocItem docItem = null;
            mDocShare = true;
            view.onDocShare(1);
            if (type == 0) {
                final int currentPosition;
                if (position >= docList.size()) {
                    currentPosition = docList.size() - 1;
                } else {
                    currentPosition = position;
                }
                docItem = docList.get(currentPosition);
                final int viewId = docItem.getViewId();

                // exitOpenDoc runs off the main thread. isDestory blocks starting it.
                if (!isDestory) {

                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Checked again because the background task can run after onDestroy.
                            if (!isDestory) {
                                docShareMng.exitOpenDoc(viewId, 1);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                        }
                    }.execute();
                }

            } else if (type == 1) {
                docItem = docList.get(position);
                LogUtil.debug("打开文档ViewId =" + docItem.getViewId());
            }

            showSelectDocImg(docItem);
        }
    }

    /**
     * The item becomes current before strokes are redrawn. A missing page is queued for download.
     * A page on disk is shown only when the item has a matrix, after its translation entries
     * (indexes 2 and 5 in Android's matrix value array) are recomputed for its scale at index 0.
     */
    private void showSelectDocImg(DocItem docItem) {

        int currentPage = docItem.getCurPage();
        String currentName = docItem.getName();
        int totalPage = docItem.getTotalPage();
        byte[] fileID = docItem.getFileID();
        mCurDocItem = docItem;
        asyncTask(currentPage);
        boolean boolExist = IsExistPage(currentPage);
        if (!boolExist) {
            /**开启一个下载*/
            if (mDocDownMng == null) {
                mDocDownMng = new DocDownMng(mDocDownCallback, mDocServerIsNull, meetActivity);
            }
            mDocDownMng.insert(currentName, currentPage, totalPage, fileID);
        } else {
            float[] values = mCurDocItem.getMatrix();
            if (values != null) {
                if (mDocViewMng.getMatrixControl() != null) {
                    PointF pf = mDocViewMng.getMatrixControl().getTranslate(values[0]);
                    values[2] = pf.x;
                    values[5] = pf.y;
                    mCurDocItem.setMatrix(values);
                }
                showDocImg(0);
            }
        }
    }

    private void hideDocImg() {
        mDocViewMng.hide();
    }

    /**
     * cancel(true) may interrupt the worker; the calling thread then sleeps 100 ms so the loop can
     * reach its cancel check before the pad is cleared. Nothing happens when there are no strokes
     * or no task.
     */
    private void canvasAsyncTaskCancel() {
        if (mDrawList != null && mDrawList.size() > 0 && canvasAsyncTask != null) {
            canvasAsyncTask.cancel(true);
            if (canvasAsyncTask.isCancelled()) {
                LogUtil.debug("docmng", "休眠开始了========");
                SystemClock.sleep(100);
                LogUtil.debug("docmng", "休眠结束了========");
                sketchadview.clear();
            }
        }
    }

    /**
     * createBitmap runs first so the canvas size and sample size match the page before any stroke
     * is drawn; without the image file no redraw starts.
     */
    private void drawCanvas(int mViewId, int currentPage, int sizes, int types) {
        String filePath = getCurDocPath();
        createBitmap(filePath);
        if (!FileUtil.isExist(filePath)) {

        } else {
            canvasAsyncTask = new CanvasAsyncTask(mViewId, currentPage, types);
            canvasAsyncTask.execute(sizes);
        }
    }

    /**
     * 缩放bitmap
     */
    private void createBitmap(String filePath) {
        if (mScreenH == 0 || mScreenW == 0) {
            WindowManager wm = (WindowManager) meetActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            mScreenW = display.getWidth();
            mScreenH = display.getHeight();
        }

        DecodeBmp.decodeSampledBitmapFromSdcardFile(filePath, mScreenW, mScreenH);
        if (DecodeBmp.getInSampleSize() != null) {
            if (DecodeBmp.getInSampleSize().indexOf(",") > 0) {
                String[] SampleSize = DecodeBmp.getInSampleSize().split(",");
                inSampleSize = Integer.parseInt(SampleSize[0]);
                sketchadview.setInSampleSize(inSampleSize);
                int imgW = Integer.parseInt(SampleSize[1]);
                int imgH = Integer.parseInt(SampleSize[2]);
                Log.w("tag", "原图imgW = " + imgW + ",原图imgH = " + imgH + ",imgH/mScreenH = " + (imgH / mScreenH) + ",inSampleSize = "
                        + inSampleSize);
                if (imgH / mScreenH >= 5) {
                    imgH = 4 * mScreenH;
                }
                // The canvas is resized when the width or the height differs from the previous
                // page.
                if ((docWidth != imgW) || (docHeigth != imgH)) {
                    sketchadview.setCanvasSize(imgW, imgH, new Matrix());
                    docWidth = imgW;
                    docHeigth = imgH;
                }
            }
        }
    }

    /**
     * Stores the new page count for the file id and refreshes the page text of the current
     * document.
     */
    private void updateFileCnt(int pages, byte[] fileId) {
        if (mDocDataMng != null) {
            mDocDataMng.updateFileCnt(fileId, pages);
        }
        if (mDocViewMng != null && mCurDocItem != null) {

            mDocViewMng.setPageInfo((mCurDocItem.getCurPage() + 1) + "/" + mCurDocItem.getPages());
        }
    }

    /**
     * Reads the new view's details from the doc-share manager into a DocItem and adds it to the
     * open list. A null name becomes a single space. mDocShare is set, but the view is not told
     * here.
     */
    private void createView(int viewID) {
        LogUtil.debug(tag, "create view viewId=" + viewID);
        meetActivity.setRefreshLib();
        mDocShare = true;
        DocItem item = new DocItem();
        if (item != null) {
            docShareMng.readCreateViewInfo(item, viewID);
            LogUtil.debug(tag, "fieldid=" + Arrays.toString(item.getFileID()));
            LogUtil.debug(tag, "name=" + item.getName() + " in create view");

            if (item.getName() == null) {
                item.setName(" ");
            }
            /**添加到用于显示的列表*/
            mDocDataMng.addDocOpen(item);
        }
    }

    /**
     * An unknown view id only logs. Otherwise the item becomes current, a page already on disk is
     * shown at once, and a download is queued whether or not the file exists. Progress shows only
     * when no screen share is active, the file is missing and the main display is not video.
     */
    private void activeView(int viewId) {
        LogUtil.debug(tag, "activeView viewId=" + viewId);
        meetActivity.setRefreshLib();
        DocItem item = mDocDataMng.findItemInDocOpenByViewId(viewId);
        LogUtil.debug(tag, "item=" + item);
        if (item == null) {
            mDocDataMng.findItemInDocOpenByViewId(viewId);
            LogUtil.debug(tag, "do not find item active view");
        } else {
            /**把当前激活放好*/
            mCurDocItem = item;

            String filePath = getCurDocPath();
            if (!FileUtil.isExist(filePath)) {
                LogUtil.debug(tag, "down bmp in active view");
            } else {
                LogUtil.debug(tag, "bmp is exist in active view");
                showDocImg(1);
            }

            /**开启一个下载*/
            if (mDocDownMng == null) {
                mDocDownMng = new DocDownMng(mDocDownCallback, mDocServerIsNull, meetActivity);
            }
            if (!isScreenShare() && !FileUtil.isExist(filePath)) {
                if (LayoutMng.getInstance().getWinLayout().bDisplayMode != LayoutMng.MAINDISPLAY_VIDEO) {
                    view.showProgress();
                }
            }
            view.onDocShare(1);
            mDocDownMng.insert(item.getName(), item.getCurPage(), item.getPages(), item.getFileID());
            if (mDrawList != null && mDrawList.size() > 0) {
                canvasAsyncTaskCancel();
                if (FileUtil.isExist(filePath)) {
                    drawCanvas(viewId, item.getCurPage(), mDrawList.size(), 1);
                }
            }
        }
    }

    /**
     * Removes the view from the open list and hides the viewer when none remain. The matrix of
     * mCurDocItem is cleared whatever view it belongs to, and the layout is refreshed only while
     * documents remain open.
     */
    private void delView(int viewId) {
        LogUtil.debug(tag, "delView viewId=" + viewId);
        mDocDataMng.removeDocOpenByViewId(viewId);
        if (mDocDataMng.getDocOpenCount() <= 0) {
            mDocShare = false;
            view.onDocShare(0);
            hideDocImg();
        }
        if (mCurDocItem != null) {
            mCurDocItem.cleanMatrix();
        }
        meetActivity.setRefreshLib();
        view.dismissProgress();
        if (mDocDataMng.getDocOpenCount() > 0) {
            view.updateDataLayout();
        }
    }

    /**
     * Only an item that already has a matrix gets its translation recomputed, its page shown and a
     * download queued; without a matrix only the page index changes. Progress shows only in
     * whiteboard mode.
     */
    private void viewPage(int viewId, int pageIdx) {
        LogUtil.debug("viewPage [viewId=" + viewId + "/pageIdx=" + pageIdx);
        DocItem item = mDocDataMng.findItemInDocOpenByViewId(viewId);
        if (item != null) {
            item.setCurPage(pageIdx);
            mCurDocItem = item;
            if (mCurDocItem != null) {
                float[] values = mCurDocItem.getMatrix();
                if (values != null) {
                    if (mDocViewMng.getMatrixControl() != null) {
                        PointF pf = mDocViewMng.getMatrixControl().getTranslate(values[0]);
                        values[2] = pf.x;
                        values[5] = pf.y;
                        mCurDocItem.setMatrix(values);
                    }

                    String filePath = getCurDocPath();
                    if (FileUtil.isExist(filePath)) {
                        LogUtil.debug(tag, "file is exist in view page");
                        showDocImg(0);
                    }
                    /**开启一个下载*/
                    if (mDocDownMng == null) {
                        mDocDownMng = new DocDownMng(mDocDownCallback, mDocServerIsNull, meetActivity);
                    }
                    if (!FileUtil.isExist(filePath)) {
                        if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
                            view.showProgress();
                        }
                    }
                    view.onDocShare(1);
                    mDocDownMng.insert(item.getName(), item.getCurPage(), item.getPages(), item.getFileID());
                }
            }
        }
    }

    /**
     * The retry Handler uses the looper of the thread running this callback; each nonzero result
     * schedules one login after 500 ms.
     */
    private void loginCallback(int result) {
        if ((result != 0)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    docShareMng.login(conferenceMng.getHandle());
                }
            }, 500);
        }
    }

    private void getDocLibList(String docNames, int docCount) {
        if (docCount > 0) {
            mDocDataMng.clearDocLib();
            // The limit caps the pieces at docCount, and the last piece keeps any remaining spaces:
            // "a b c" with 2 gives "a" and "b c".
            String[] name = docNames.split(" ", docCount);
            // Page counts come from the doc-share manager by index 0 to docCount - 1.
            int[] pages = new int[docCount];
            for (int i = 0; i < docCount; i++) {
                pages[i] = docShareMng.getFilePages(i);
            }
            mDocDataMng.addDocLib(name, pages);
        }
    }

    /**
     * 异步画
     */
    private void asyncTask(int curPage) {
        if (mDrawList == null) {
            mDrawList = new ArrayList<>();
        }
        if (mDrawList != null && mDrawList.size() > 0) {
            saveFlag = false;
            canvasAsyncTaskCancel();
            drawCanvas(mCurDocItem.getViewId(), curPage, mDrawList.size(), 1);
        } else {
            String filePath = getCurDocPath();
            if (FileUtil.isExist(filePath)) {
                createBitmap(filePath);
            }
        }
    }

    /**
     * Builds the same path as getCurDocPath for any page: page 3 of "abc" checks
     * DOWN_PATH_DATATEMP + "abc_3". An empty file name gives false without a file check.
     */
    private boolean IsExistPage(int page) {
        String path = null;
        byte[] fieldid = mCurDocItem.getFileID();
        String fieldIdName = DocUtils.getFileName(fieldid);
        if (!fieldIdName.isEmpty()) {
            path = DocUtils.DOWN_PATH_DATATEMP + fieldIdName + "_" + page;
        }
        return path == null ? false : FileUtil.isExist(path);
    }

    /**
     * Shows progress only when the page file is missing and the main display is not video.
     */
    private void pageLoading(int curPage) {
        boolean boolExist = IsExistPage(curPage);
        /**判断图片是否已被下载到本地*/
        if (!boolExist) {
            if (LayoutMng.getInstance().getWinLayout().bDisplayMode != LayoutMng.MAINDISPLAY_VIDEO) {
                view.showProgress();
            }
        }
    }

    @Override
    public void leftPage() {
        if (!conferenceMng.getConfig().getAuthorityManagement()) {
            view.showTip(meetActivity.getString(R.string.doc_auth_tip));
            return;
        }
        if (mCurDocItem == null) {
            return;
        }
        if (mCurDocItem.getPages() > 1) {
            int curPage = mCurDocItem.getCurPage();
            if (curPage > 0) {
                curPage -= 1;
                mCurDocItem.setCurPage(curPage);
                showDocImg(0, 0);
                pageLoading(curPage);
                asyncTask(curPage);
                flipPage(curPage, 0, mCurDocItem.getViewId());
            }
        }
    }

    @Override
    public void rightPage() {
        if (!conferenceMng.getConfig().getAuthorityManagement()) {
            view.showTip(meetActivity.getString(R.string.doc_auth_tip));
            return;
        }
        if (mCurDocItem == null) {
            return;
        }
        if (mCurDocItem.getPages() > 1) {
            int curPage = mCurDocItem.getCurPage();
            if (curPage < mCurDocItem.getPages() - 1) {
                curPage += 1;
                mCurDocItem.setCurPage(curPage);
                showDocImg(0, 1);
                pageLoading(curPage);
                asyncTask(curPage);
                flipPage(curPage, 1, mCurDocItem.getViewId());
            }
        }
    }

    /**
     * Prefetches first, then tells the server about the new page on a background thread so the
     * network call stays off the calling thread.
     */
    private void flipPage(final int curpages, int type, final int viewId) {
        if (!isDestory) {
            performPage(curpages, type, viewId);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    docShareMng.getNextPages(viewId, curpages);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }
            }.execute();

        }
    }

    /**
     * Type 0 checks the page two below curPage and type 1 the page two above; any other type
     * checks page 0. Going right to page 3 checks page 5. When that file is missing, a download
     * entry is queued with curPage and the current document's details.
     */
    private void performPage(int curPage, int type, int viewId) {
        int currentPage = 0;

        if (type == 0) {

            currentPage = curPage - 2;
        } else if (type == 1) {
            currentPage = curPage + 2;
        }
        boolean boolExist = IsExistPage(currentPage);
        if (!boolExist) {
            /**开启一个下载*/
            if (mDocDownMng == null) {
                mDocDownMng = new DocDownMng(mDocDownCallback, mDocServerIsNull, meetActivity);
            }
            mDocDownMng.insert(mCurDocItem.getName(), curPage, mCurDocItem.getPages(), mCurDocItem.getFileID());
        }
    }

    @Override
    public boolean isScreenShare() {
        return mScreenShare;
    }

    @Override
    public boolean isMediaShare() {
        return mMediaShare;
    }

    @Override
    public boolean isDocShare() {
        return mDocShare;
    }

    @Override
    public MediaShareInfo getMediaShareInfo() {
        // Each call builds a new info object from the stored id and password.
        return new MediaShareInfo(mMediaShareId, mMediaSharePwd);
    }

    @Override
    public ScreenShareInfo getScreenShareInfo() {
        return new ScreenShareInfo(mScreenID, mScreenPwd);
    }

    /**
     * Redraws strokes onto the sketchpad off the main thread. Type 1 clears the pad first, draws
     * the first `size` objects of its copy of mDrawList and stops once saveFlag turns true. Any
     * other type draws over what is already there, uses the whole copy and stops once flag turns
     * false. Only objects whose doc id and page match this task's view and page are drawn.
     */
    private class CanvasAsyncTask extends AsyncTask<Integer, Integer, String> {
        private Path path = new Path();

        /**
         * Fixed per task; only strokes matching viewId and currentPage are drawn.
         */
        private int viewId, currentPage, type;
        // A copy taken on the main thread, which alone changes mDrawList.
        private ArrayList<DrawObj> drawList = new ArrayList<>(mDrawList);

        public CanvasAsyncTask(int viewId, int currentPage, int type) {
            this.viewId = viewId;
            this.currentPage = currentPage;
            this.type = type;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // For type 1 the count comes from execute's argument, which the callers set to
            // mDrawList.size() right after building the copy.
            int values = params[0];
            int size;
            if (type == 1) {
                size = values;
            } else {
                size = drawList.size();
            }
            LogUtil.debug("docmng", "开始画=====" + size);
            int i = 0;
            // Cancellation and the two flags are checked before every object, so a stop takes
            // effect between objects and never partway through one.
            for (; i < size; i++) {
                if (isCancelled()) {
                    LogUtil.debug("docmng", "已取消=====");
                    break;
                }
                if (type == 1) {
                    if (saveFlag) {
                        break;
                    } else {
                        drawView(drawList.get(i));
                    }
                } else if (flag) {
                    drawView(drawList.get(i));
                } else {
                    break;
                }
            }
            // Returns the start count plus the objects visited: 10 passed in and a stop at index 3
            // gives "13".
            return "" + (params[0] + i);
        }

        private void drawView(DrawObj drawObj) {
            if (drawObj != null) {
                // Strokes of other views or pages are skipped silently.
                if (viewId != drawObj.getDocId() || currentPage != drawObj.getCurrentPage()) {
                } else {

                    sketchadview.drawView(12, drawObj);
                    if (drawObj instanceof DrawObjPencil) {
                        DrawObjPencil drawObjPencil = (DrawObjPencil) drawObj;
                        LogUtil.debug("drawObjPencil=" + drawObjPencil);
                    }
                }

            }
        }

        @Override
        protected void onPreExecute() {
            // Clears on the main thread before the background loop starts, so type-1 drawing
            // always begins on an empty pad.
            if (type == 1) {
                sketchadview.clear();
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread only when the task was not cancelled, so after a cancel the
            // field still points at the old task. A newer task in the field is left there.
            sketchadview.invalidate();
            LogUtil.debug("画完刷新完毕==================");
            if (canvasAsyncTask == this) {
                canvasAsyncTask = null;
            }
            super.onPostExecute(result);
        }
    }
}
