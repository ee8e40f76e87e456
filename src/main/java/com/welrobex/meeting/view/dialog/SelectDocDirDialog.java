/*
 * Dialog that lets a meeting user browse a shared document library folder by folder, twenty rows
 * at a time, or view the list of already opened documents, and open, switch to or close documents
 * through DocShareMng. The library arrives as one flat list in a STATE_REFRESHFILE message to
 * mDocManagerHandler. docElementData keeps every item, docElement holds the unshown items of the
 * current folder, getNextPageDocList holds the shown rows, and rootIDs and fileIDs track the
 * folder. requestRefreshFile, cancelUpload and newCreateDoc run in AsyncTask background steps, as
 * do most exitOpenDoc calls, all guarded by the stopThread busy flag. onCreate builds the views
 * and starts the switch to the library, onStart registers the handler and onStop removes it.
 */
package com.welrobex.meeting.view.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritia.DocDataMng;
import com.ralritia.DocLibAdapter;
import com.ralritia.DocOpenAdapter;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.DocShareMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.view.RefreshableListView;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocManagerState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择文档切图
 */
public class SelectDocDirDialog extends BaseDialog {

    /** 分页查询数目 **/
    private static final int page = 20;

    /**
     * Used for inflation, toasts and the ProgressDialog; the upload path also casts it to
     * MeetActivity.
     */
    private Context mContext;

    /**
     * Receives document switches through showSelectDocImg and canvas clearing through
     * clearSaveCanvas.
     */
    private DataContract.Presenter mPresenter;
    /** 文档管理类数据 **/
    private DocDataMng mDocDataMng;
    /**
     * 底层文档管理类
     */
    private DocShareMng mDocShareMng = null;

    /** 文档根目录ID **/
    private byte[] rootIDs;
    /** 当前目录ID **/
    private byte[] fileIDs;

    /** 文档列表 **/
    private ArrayList<DocItem> mDocItemList;
    /** 文档适配器 **/
    private DocLibAdapter mDocLibAdapter;
    /**
     * Unshown items of the current folder level; paging removes them from the front as they move
     * into getNextPageDocList.
     */
    private ArrayList<DocItem> docElement;
    /**
     * Every item from the last refresh, across all levels; navigation searches it by file ID and
     * root ID.
     */
    private ArrayList<DocItem> docElementData;
    /**
     * Item count of the current level, taken before paging drains docElement, so footer checks
     * compare shown rows with the whole folder.
     */
    private int docElementSize;

    /** 已打开 文档适配器 **/
    private DocOpenAdapter mDocOpenAdapter;

    /** 文档导航条 **/
    private RelativeLayout headNavigation;
    private RelativeLayout headBar, upload_doc;
    /**
     * Shows the name of the folder currently entered.
     */
    private TextView tv_remark;
    private ImageView iv_remark;

    /** 关闭按钮 **/
    private Button mBtnClose;
    /** 标题 **/
    private TextView mTitleTip;

    /** 文档列表 **/
    private RefreshableListView mDocList;


    /** 刷新判断 **/
    private boolean refresh;
    /**
     * False when the library list comes from switching views and true for pull-to-refresh; it
     * picks the handler branch and whether the current folder is reset to the top.
     */
    private boolean btnOrRefresh;
    /**
     * 停止分页线程
     */
    private boolean stopThread;

    /**
     * 当前 文档View 视图类型（文档库|已打开）
     */
    private DirType mDirType;
    /**
     * 操作用户ID数组
     */
    protected short[] userids;

    /**
     * 已打开文档数据集合
     */
    private List<DocItem> mDocOpenList;
    /**
     * The rows shown in library mode; the library adapter is reset to this list after each page.
     */
    private ArrayList<DocItem> getNextPageDocList;
    /**
     * The rows shown in opened-documents mode; it is cleared before each refill because
     * getDataOpenDoc appends.
     */
    private List<DocItem> getOpenDocData;

    /**
     * 默认ViewId 自增长偏移
     */
    private int m_dwViewIDBase = 0;

    /**
     * 底层最大可打开文档个数
     */
    private int docMax;

    /**
     * Sets up only the base dialog; the context, presenter and both manager fields stay null,
     * while onCreate, onStart and the click handlers read them, so those paths need the
     * two-argument form.
     */
    public SelectDocDirDialog(Context context) {
        super(context);
    }

    /**
     * @function:构造函数
     * @param context
     */
    public SelectDocDirDialog(Context context, DataContract.Presenter presenter) {
        // Grabs the singleton managers once, so every later call in the dialog goes to the same
        // DocShareMng and DocDataMng instances.
        super(context);
        mDocShareMng = DocShareMng.getInstance();
        mContext = context;
        mPresenter = presenter;
        this.mDocDataMng = DocDataMng.getInstance();
    }

    /**
     * Spinner shown while a library refresh is requested; the handler cancels it when the
     * STATE_REFRESHFILE reply arrives.
     */
    ProgressDialog pd;

    /**
     * Inflates the layout, wires the buttons to docClickListener and list rows to
     * mDocListItemListener, then ends with switchDocType. The load-more and pull-refresh listeners
     * pick their action from the mode at the moment they fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.select_doc_dir, null);
        setContentView(view);
        pd = new ProgressDialog(mContext);
        /** 关闭按钮 **/
        mBtnClose = (Button) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(docClickListener);

        /**
         * 标题初始化
         */
        mTitleTip = (TextView) findViewById(R.id.txtTitle);

        // The mode starts as opened documents only so that the switchDocType call at the end of
        // onCreate flips it to the library; starting as library would open on the opened-documents
        // view instead.
        mDirType = new DirType();
        mDirType.mDocType = DirType.STATUS_DOC_OPEN;

        mDirType.mBtnDoc = (Button) findViewById(R.id.btn_doc_type);
        mDirType.mBtnDoc.setOnClickListener(docClickListener);

        initTitle(R.string.doc_dialog_title);

        // 文档导航条
        headNavigation = (RelativeLayout) findViewById(R.id.headNavigation);
        headNavigation.setVisibility(View.GONE);
        headBar = (RelativeLayout) findViewById(R.id.headBar);
        headBar.setOnClickListener(docClickListener);
        view.findViewById(R.id.leftBtn).setOnClickListener(docClickListener);
        tv_remark = (TextView) findViewById(R.id.tv_remark);

        upload_doc = (RelativeLayout) findViewById(R.id.upload_doc);
        upload_doc.setOnClickListener(docClickListener);
        iv_remark = (ImageView) findViewById(R.id.iv_remark);

        /**
         * 文档列表
         */
        mDocList = (RefreshableListView) findViewById(R.id.doc_list);
        mDocList.setOnItemClickListener(mDocListItemListener);
        if (userids == null) {
            userids = new short[0];
        }
        // Runs while the mode is still opened documents, so pull-to-refresh is switched off here
        // whatever the authority setting; switchDocType decides it again for the library.
        pullRefresh();
        // 清除线程正忙锁
        stopThread = false;

        // Load-more footer. In opened-documents mode the whole open list is rebuilt after
        // clearing. In library mode the next page of up to twenty items is moved out of
        // docElement.
        mDocList.setOnExplainListener(new RefreshableListView.OnExplainListener() {

            @Override
            public void onExplain() {
                if (DirType.STATUS_DOC_OPEN == mDirType.mDocType) {
                    // 初始化
                    getOpenDocData.clear();
                    getDataOpenDoc(false);
                } else {
                    getDataLibDoc(false, false);
                }
            }
        });
        // In library mode the reload is marked as a refresh and the shown rows are emptied before
        // the manager is asked for a new list, so the handler stays in the current folder instead
        // of resetting to the top.
        mDocList.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (DirType.STATUS_DOC_OPEN == mDirType.mDocType) {
                    // 初始化
                    getOpenDocData.clear();
                    getDataOpenDoc(true);
                } else {
                    btnOrRefresh = true;
                    getNextPageDocList.clear();
                    getDataLibDoc(true, false);
                }
            }
        });
        switchDocType();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is registered here rather than in onCreate, so refresh replies only reach
        // the dialog between onStart and onStop.
        mDocShareMng.addHandler(mDocManagerHandler);
    }

    @Override
    protected void onStop() {
        // Setting the busy flag blocks item clicks and new manager tasks from here on; a task
        // already running clears it again in its onPostExecute.
        stopThread = true;
        super.onStop();
        mDocShareMng.removeHandler(mDocManagerHandler);
    }

    /**
     * Pull-to-refresh is allowed only when authority management is on and the library is shown;
     * the opened-documents list is never pulled here.
     */
    private void pullRefresh() {
        if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
            mDocList.setCanPullRefresh(false);
        } else {
            if (DirType.STATUS_DOC_OPEN == mDirType.mDocType) {
                mDocList.setCanPullRefresh(false);
            } else {
                mDocList.setCanPullRefresh(true);
            }
        }

    }

    /**
     * 已打开文档适配器中点击删除按钮事件处理
     */
    public void onDelButtonClick(final int position) {
        // Without authority management only a toast is shown and nothing is closed.
        if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
            UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
            return;
        } else {
            // The open list is re-read from DocDataMng on each call instead of relying on the
            // field's earlier value.
            this.mDocOpenList = mDocDataMng.getDocOpen();
            if (this.mDocOpenList != null && this.mDocOpenList.size() > 0) {
                // The position comes from the delete button's tag and indexes the open adapter
                // directly, without the minus-one offset used for row clicks.
                DocItem item = (DocItem) mDocOpenAdapter.getItem(position);
                if (item != null) {
                    String docName = item.getName();
                    if (docName != null && !docName.isEmpty()) {
                        final int viewId = item.getViewId();
                        if (viewId != 0) {
                            // 仅剩当前一个文件时取消上传
                            if (mDocShareMng.getFileCount() == 1 && Arrays.equals(mPresenter.getCurDocItem().getFileID(), item.getFileID())) {
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // cancelUpload runs off the UI thread, and the local list
                                        // changes only afterwards in onPostExecute, once the call
                                        // has returned.
                                        mDocShareMng.cancelUpload(item.getFileID(), 0);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        // 从本地管理全局变量中删除界面相关
                                        mDocDataMng.removeDocOpenByViewId(viewId);
                                        // 重新获取已打开文档列表
                                        mDocOpenList = mDocDataMng.getDocOpen();
                                        if (mDocOpenAdapter != null) {
                                            loadDocOpen(1);
                                        }
                                        mDocList.invalidate();
                                        mDocList.setHeaderHeight(0);
                                    }

                                }.execute();
                            } else {
                                // While another task holds the busy flag the tap is dropped
                                // silently, so a second delete tap during a close does nothing.
                                if (!stopThread) {
                                    new AsyncTask<Void, Void, Void>() {

                                        @Override
                                        protected void onPreExecute() {
                                            // The flag is set in onPreExecute, on the UI thread
                                            // before the background step starts, so row clicks
                                            // arriving during the close are ignored.
                                            stopThread = true;
                                            super.onPreExecute();
                                        }

                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            // This class passes mode 0 to exitOpenDoc on every
                                            // close path, while open and switch paths pass 1.
                                            mDocShareMng.exitOpenDoc(viewId, 0);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            stopThread = false;
                                            // Canvas data is cleared while mDocOpenList still
                                            // holds the closed document, so position still points
                                            // at it; the list is re-read only after the removal.
                                            mPresenter.clearSaveCanvas(mDocOpenList, position);
                                            // 从本地管理全局变量中删除界面相关
                                            mDocDataMng.removeDocOpenByViewId(viewId);
                                            // 重新获取已打开文档列表
                                            mDocOpenList = mDocDataMng.getDocOpen();
                                            if (mDocOpenAdapter != null) {
                                                // loadDocOpen(1) builds a fresh adapter over the
                                                // updated list instead of notifying the old one.
                                                loadDocOpen(1);
                                            }
                                            mDocList.invalidate();
                                            mDocList.setHeaderHeight(0);
                                            /**
                                             * 切换文档
                                             */
                                            mPresenter.showSelectDocImg(mDocOpenList, 0, position, 0);
                                        }

                                    }.execute();
                                }
                                return;
                            }
                        }
                    }
                }
            } else {
                // With no opened documents there is nothing to close, so the adapter is only
                // redrawn.
                mDocOpenAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 文档库文件下拉上，点击【删除】按钮
     * 
     * */
    public void onDelDocClick(int position) {
        // Closes the opened view that matches a library row. The row's file ID is searched in the
        // open list, and the index found is later passed to the presenter as the document to show.
        if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
            UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
            return;
        } else {
            this.mDocOpenList = mDocDataMng.getDocOpen();
            if (this.mDocOpenList != null && this.mDocOpenList.size() > 0) {
                // Unlike row clicks, position here indexes the library adapter directly.
                DocItem item = (DocItem) mDocLibAdapter.getItem(position);
                byte[] fileId = item.getFileID();

                String docName = item.getName();
                if (docName != null && !docName.isEmpty()) {
                    int viewid = 0;
                    int j = 0;
                    // Compares bytes over the length of each open item's ID. j counts the items
                    // passed, so after a match it is that item's index; a match on the third open
                    // document leaves j at 2.
                    for (DocItem itemClose : mDocOpenList) {
                        boolean equare = true;
                        byte[] srcId = itemClose.getFileID();
                        for (int i = 0; i < srcId.length; i++) {
                            if (srcId[i] != fileId[i]) {
                                equare = false;
                                break;
                            }
                        }
                        if (equare) {
                            viewid = itemClose.getViewId();
                            break;
                        }
                        j++;
                    }
                    final int vid = viewid;
                    final int k = j;
                    // A view ID of 0 means no open document matched, and the method returns
                    // without calling the manager.
                    if (viewid != 0) {
                        if (!stopThread) {
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {
                                    stopThread = true;
                                    super.onPreExecute();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    mDocShareMng.exitOpenDoc(vid, 0);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    stopThread = false;
                                    // 从本地管理全局变量中删除界面相关
                                    mDocDataMng.removeDocOpenByViewId(vid);
                                    // 重新获取已打开文档列表
                                    mDocOpenList = mDocDataMng.getDocOpen();
                                    // The adapter is only redrawn, not rebuilt, so the shown page
                                    // and the paging state stay as they were.
                                    if (mDocLibAdapter != null) {
                                        mDocLibAdapter.notifyDataSetChanged();
                                    }
                                    mDocList.invalidate();
                                    /**
                                     * 切换文档
                                     */

                                    mPresenter.showSelectDocImg(mDocOpenList, 0, k, 0);
                                }

                            }.execute();
                        }
                    } else {
                        return;
                    }
                }
            } else {
                mDocLibAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新文档库中文档的删除标志位
     */
    public void refreshLibDoc() {
        // Public hook that reloads the open list and redraws the library rows; it does nothing
        // before the library adapter exists.
        if (mDocLibAdapter != null) {
            mDocOpenList = mDocDataMng.getDocOpen();
            mDocLibAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新已打开文档列表
     */
    public void refreshDoc() {
        // Public hook that rebuilds the opened-documents rows, only while that mode is showing;
        // clearing first keeps getDataOpenDoc from appending duplicates.
        if (mDocOpenAdapter != null) {
            if (DirType.STATUS_DOC_OPEN == mDirType.mDocType) {
                mDocOpenList = mDocDataMng.getDocOpen();
                getOpenDocData.clear();
                getDataOpenDoc(false);
            }
        }

    }

    /**
     * 点击返回按钮，回退上一层级文档
     */
    private void clickBack() {
        // Goes up one level. rootIDs holds the parent of the shown folder, so it becomes the
        // current folder, and its children are collected from the full list by matching each root
        // ID against it over rootIDs.length bytes.
        getNextPageDocList.clear();
        docElement.clear();
        fileIDs = rootIDs;
        boolean flag = false;
        for (int i = 0; i < docElementData.size(); i++) {
            DocItem docItem = docElementData.get(i);
            byte[] rootID = docItem.getRootID();
            for (int j = 0; j < rootIDs.length; j++) {
                if (rootIDs[j] == rootID[j]) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                docElement.add(docItem);
            }
        }
        // When the first and last bytes of the new folder ID are zero, the title returns to the
        // default and the back button hides. Otherwise getHeadBar moves rootIDs one level higher
        // and shows that folder's name.
        if (rootIDs[0] == 0 && rootIDs[rootIDs.length - 1] == 0) {
            headNavigation.setVisibility(View.GONE);
            showBack(false);
            initTitle(R.string.doc_dialog_title);
        } else {
            getHeadBar();
        }
        // The level's total is captured before paging drains docElement.
        docElementSize = docElement.size();
        getDataLibDoc(false, false);
    }

    /**
     * Finds the item whose file ID equals rootIDs, shows its name, and replaces rootIDs with that
     * item's own root ID, so the next back step climbs one more level. With no match, rootIDs and
     * the labels stay unchanged.
     */
    private void getHeadBar() {
        boolean flag = false;
        for (int i = 0; i < docElementData.size(); i++) {
            DocItem docItem = docElementData.get(i);
            byte[] fileID = docItem.getFileID();
            for (int j = 0; j < rootIDs.length; j++) {
                if (fileID[j] == rootIDs[j]) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                rootIDs = docItem.getRootID();
                String docName = docItem.getName();
                tv_remark.setText(docName);
                initTitle(docName);
                break;
            }
        }
    }

    // 是否刷新
    public void setFresh(boolean refresh) {
        // Stores a flag that is read back only through getFresh; nothing else in this class reads
        // it.
        this.refresh = refresh;
    }

    public boolean getFresh() {
        return this.refresh;
    }

    /**
     * Turns pull-to-refresh off, whatever the mode.
     */
    public void setCanPullRefresh() {
        mDocList.setCanPullRefresh(false);
    }

    /**
     * Turns pull-to-refresh on only in library mode.
     */
    public void setPullRefresh() {
        if (mDirType.mDocType == DirType.STATUS_DOC_LIB) {
            mDocList.setCanPullRefresh(true);
        } else {
            mDocList.setCanPullRefresh(false);
        }

    }

    /**
     * @Description:切换文档显示列表数据
     */
    private void switchDocType() {
        // 再次点击时切换至【已打开】文档展示UI
        if (mDirType.mDocType == DirType.STATUS_DOC_LIB) {
            // Library to opened documents: pull is disabled, the folder header and back button are
            // hidden, and a new open adapter is built. The mode field is set last, after
            // loadDocOpen.
            mDocList.setCanPullRefresh(false);
            headNavigation.setVisibility(View.GONE);
            showBack(false);

            initTitle(R.string.doc_dialog_title);
            mTitleTip.setText(R.string.doc_open_str);
            mDirType.mBtnDoc.setText(R.string.doc_lib_str);
            loadDocOpen(1);
            mDirType.mDocType = DirType.STATUS_DOC_OPEN;

        } else { // 切换至【文档库】
            // Without authority management only the chairman may pull to refresh the library; with
            // it everyone may.
            if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
                if (ConferenceMng.getInstance().getConfig().isChairman()) {
                    mDocList.setCanPullRefresh(true);
                } else {
                    mDocList.setCanPullRefresh(false);
                }
            } else {
                mDocList.setCanPullRefresh(true);
            }
            // With refresh authority the library is fetched anew. The result arrives later as
            // STATE_REFRESHFILE, and the handler, not this method, sets library mode and the
            // button text. Without it the view switches at once using whatever lists are already
            // held.
            if (ConferenceMng.getInstance().getConfig().getRefreshAuthority()) {
                // 先初始化变量
                btnOrRefresh = false;
                if (!stopThread) {
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            pd.show();
                            pd.setContentView(R.layout.refresh_loading_dialog);
                            stopThread = true;
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            mDocShareMng.requestRefreshFile();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Only the busy flag is cleared here; the rows are filled by the
                            // handler when the manager replies.
                            stopThread = false;
                        }

                    }.execute();
                }
            } else {
                /**
                 * 如果列表为空，建立list
                 */
                if (docElement == null || docElementData == null) {
                    docElement = new ArrayList<DocItem>();
                    docElementData = new ArrayList<DocItem>();
                }
                if (getNextPageDocList == null) {
                    getNextPageDocList = new ArrayList<DocItem>();
                }
                // The shown rows are emptied, and loadDocLib then binds a new library adapter to
                // that emptied list.
                getNextPageDocList.clear();
                mTitleTip.setText(R.string.doc_lib_str);
                mDirType.mBtnDoc.setText(R.string.doc_open_str);
                mDirType.mDocType = DirType.STATUS_DOC_LIB;
                // A folder ID of sixteen zero bytes is used when none has been chosen yet; the
                // upload path applies the same default.
                if (fileIDs == null) { // 初始化目录
                    fileIDs = new byte[16];
                    for (int i = 0; i < fileIDs.length; i++) {
                        fileIDs[i] = 0;
                    }
                }
                loadDocLib();
                // Forces the footer to the finished state after loadDocLib has set it from the
                // counts.
                mDocList.setFootViewIsOver();
            }

        }
    }

    /**
     * Returns whatever list the last refresh message carried, covering all levels, or null before
     * any has arrived.
     */
    public List<DocItem> getListItem() {
        return this.mDocItemList;
    }

    /**
     * Row clicks open or switch documents, and a click is ignored while a manager task holds the
     * busy flag.
     */
    private AdapterView.OnItemClickListener mDocListItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!stopThread) {
                getAsyItemClick(position);
            }
        }

        private DocItem getDoc(byte[] fileId) {
            for (DocItem item : mDocOpenList) {
                boolean equare = true;
                byte[] srcId = item.getFileID();
                for (int i = 0; i < srcId.length; i++) {
                    if (srcId[i] != fileId[i]) {
                        equare = false;
                        break;
                    }
                }
                if (equare) {
                    return item;
                }
            }
            return null;
        }

        // Row positions run one above item indexes: position p with 1 ≤ p ≤ size maps to item p −
        // 1, so position 0 never selects an item.
        private void getAsyItemClick(int position) {
            if (userids == null) {
                userids = new short[0];
            }
            // The layout switch runs on every row click, before the mode or authority checks.
            LayoutMng.getInstance().switchDocLayout(3);
            // 【已打开】文档
            if (DirType.STATUS_DOC_OPEN == mDirType.mDocType) {
                if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
                    UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
                } else {
                    List<DocItem> docList = mDocDataMng.getDocOpen();
                    if (docList.size() > 0 && position <= docList.size() && position > 0) {
                        final int i = position - 1;
                        final DocItem item = docList.get(i);
                        if (item != null) {
                            if (!stopThread) {
                                // The presenter switch and dismiss run right after execute,
                                // without waiting for exitOpenDoc in the background.
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected void onPreExecute() {
                                        stopThread = true;
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {

                                        mDocShareMng.exitOpenDoc(item.getViewId(), 1);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        stopThread = false;

                                    }

                                }.execute();
                            }

                            // 切换文档
                            mPresenter.showSelectDocImg(docList, 1, i, 0);
                            dismiss();
                        }
                    }
                    mDocOpenAdapter.notifyDataSetChanged();
                }
            } else { // 文档库

                List<DocItem> docList = mDocLibAdapter.getElements();
                if (docList.size() > 0 && position <= docList.size() && position > 0) {

                    final int i = position - 1;

                    // An empty name is replaced by a single space on the shared item itself, so
                    // the title and newCreateDoc always receive some text.
                    final DocItem docItem = (DocItem) mDocLibAdapter.getItem(i);
                    if (StringUtil.isEmpty(docItem.getName())) {
                        docItem.setName(" ");
                    }
                    // Directory type 0x1 is treated as a folder, as DoOrder does when it sorts 0x1
                    // entries first. Entering one needs authority management or chairman rights.
                    if (docItem.getDirType() == 0x1) {
                        if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement() && !ConferenceMng.getInstance().getConfig().isChairman()) {
                            UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
                        } else {
                            // Entering a folder sets rootIDs to its parent, for the back button,
                            // and fileIDs to the folder itself, which refreshCur and the upload
                            // dialog use as the current location.
                            rootIDs = docItem.getRootID();
                            fileIDs = docItem.getFileID();
                            tv_remark.setText(docItem.getName());
                            showBack(true);
                            initTitle(docItem.getName());
                            ClickFolder(docItem);
                        }
                    } else { // 文件
                        if (!ConferenceMng.getInstance().getConfig().getAuthorityManagement()) {
                            UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
                        } else {
                            mDocOpenList = mDocDataMng.getDocOpen();
                            if (docItem != null) {
                                // A file that is already open is only switched to; otherwise a new
                                // view is created for it.
                                final boolean isExist = mDocDataMng.isExistInOpenDoc(docItem.getFileID());
                                if (!isExist) {
                                    // 获取底层最大打开文档数据
                                    if (docMax == 0) {
                                        // docMax is fetched from the manager here only when the
                                        // handler has not set it yet.
                                        docMax = mDocShareMng.getDocMax();
                                    }

                                    // The view ID adds wall-clock time shifted 16 bits, thread CPU
                                    // time shifted 8 bits and a counter, and the cast keeps the
                                    // low 32 bits. For example, times 3 and 2 with a counter of 1
                                    // give 3·65536 + 2·256 + 1 = 197121.
                                    final int viewID = (int) ((System.currentTimeMillis() << 16) + (SystemClock.currentThreadTimeMillis() << 8) + m_dwViewIDBase);

                                    // The counter advances only when a task will run, so two IDs
                                    // made back to back with equal clock readings still differ.
                                    if (!stopThread) {
                                        // m_dwViewIDBase负责记录偏差值
                                        m_dwViewIDBase++;

                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected void onPreExecute() {
                                                // Runs in onPreExecute on the UI thread. At the
                                                // limit, the open document at index 0 is closed and
                                                // removed first; with docMax 4 and 4 open, one
                                                // leaves and one joins, keeping 4. The new item is
                                                // added under viewID before the manager creates it.
                                                if (mDocOpenList.size() >= docMax) {
                                                    DocItem item = mDocOpenList.get(0);
                                                    mDocShareMng.exitOpenDoc(item.getViewId(), 0);
                                                    mDocDataMng.removeDocOpenByViewId(item.getViewId());

                                                }
                                                // 手机新建展示文档至列表中
                                                mDocDataMng.addPhoneDocOpen(docItem, viewID);
                                                stopThread = true;
                                                super.onPreExecute();
                                            }

                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                String docName = docItem.getName();
                                                if (StringUtil.isEmpty(docName)) {
                                                    docName = " ";
                                                }
                                                // The length passed is FileUtil's word count of the
                                                // name, and the file's password field is narrowed to
                                                // int as the control value.
                                                int len = FileUtil.getWordCount(docName);
                                                int docCtrl = (int) docItem.getFilePwd();
                                                mDocShareMng.newCreateDoc(viewID, docName, len, docItem.getTotalPage(), docItem.getPages(), docCtrl, docItem.getFileID(),
                                                        docItem.getSerIp(), docItem.getPicWidth(), docItem.getPicHeight());
                                                LogUtil.debug("网盘文件ViewId =" + viewID);
                                                // The new view is switched to in the same background
                                                // step, so the switch is sent only after
                                                // newCreateDoc has returned.
                                                mDocShareMng.exitOpenDoc(viewID, 1);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void result) {
                                                stopThread = false;
                                            }

                                        }.execute();
                                    }

                                    // 切换文档
                                    mPresenter.showSelectDocImg(mDocLibAdapter.getElements(), 1, i, 0);
                                } else {
                                    if (!stopThread) {
                                        new AsyncTask<Void, Void, Void>() {

                                            @Override
                                            protected void onPreExecute() {
                                                stopThread = true;
                                                super.onPreExecute();
                                            }

                                            @Override
                                            protected Void doInBackground(Void... params) {

                                                mDocShareMng.exitOpenDoc(docItem.getViewId(), 1);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void result) {
                                                stopThread = false;

                                            }

                                        }.execute();
                                    }

                                    // 切换文档
                                    mPresenter.showSelectDocImg(mDocLibAdapter.getElements(), 1, i, 0);
                                }
                            }
                            // Library rows are redrawn after every file click, including rejected
                            // ones.
                            mDocLibAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }

        // Lists the folder's children from the adapter's full data by matching each item's root ID
        // with the folder's file ID over fileID.length bytes, then shows their first page.
        private void ClickFolder(DocItem docItem) {
            getNextPageDocList.clear();
            docElement.clear();
            byte[] fileID = docItem.getFileID();

            boolean flag = false;
            ArrayList<DocItem> elementsData = mDocLibAdapter.getElementsData();
            for (DocItem e : elementsData) {
                byte[] rootID = e.getRootID();
                for (int j = 0; j < fileID.length; j++) {
                    if (fileID[j] == rootID[j]) {
                        flag = true;
                    } else {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    docElement.add(e);
                }
            }
            docElementSize = docElement.size();
            getDataLibDoc(false, false);
            headNavigation.setVisibility(View.GONE);
            showBack(true);
        }
    };

    /***
     *
     * @function:关闭按钮|切换以及上传文件
     * @param v
     *            void
     */
    private View.OnClickListener docClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four clickable areas share this listener and are told apart by view ID.
            switch (v.getId()) {
                case R.id.leftBtn:
                    clickBack();
                    break;
                case R.id.btn_close:
                    dismiss();
                    break;
                case R.id.btn_doc_type: // 切换文档类型 【文档库|已打开】
                    switchDocType();
                    break;
                case R.id.upload_doc:
                    // Upload needs upload authority; the album dialog receives the current folder
                    // ID and the current mode.
                    if (!ConferenceMng.getInstance().getConfig().getUploadAuthority()) {
                        UIUtil.showSelfToast(mContext, R.string.doc_auth_open_chair_tip);
                    } else {
                        if (fileIDs == null) {
                            fileIDs = new byte[16];
                            for (int i = 0; i < fileIDs.length; i++) {
                                fileIDs[i] = 0;
                            }
                        }
                        AlbumDialog dialog = new AlbumDialog(mContext, fileIDs, mDirType.mDocType, mPresenter);
                        dialog.show();
                        // The context must be a MeetActivity here. After show, the display width
                        // is copied into the album dialog's window attributes so the dialog spans
                        // that width.
                        WindowManager windowManager = ((MeetActivity) mContext).getWindowManager();
                        Display display = windowManager.getDefaultDisplay();
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.width = display.getWidth();
                        dialog.getWindow().setAttributes(lp);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives manager events as Bundles keyed "event", "param2" and "mDocItemList".
     */
    @SuppressLint("HandlerLeak")
    private Handler mDocManagerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            /** 事件类型 **/
            Bundle bun = msg.getData();
            int value = bun.getInt("event");

            // param2 is read as the open-document limit on every message. The manager's limit is
            // seeded only while it is still zero, while the local docMax follows each message.
            if (mDocShareMng.getDocMax() == 0) {
                mDocShareMng.setDocMax(bun.getInt("param2"));
            }

            docMax = bun.getInt("param2");
            // The event value is used as an index into DocManagerState.values(), so it must lie
            // within that range; only STATE_REFRESHFILE is acted on.
            DocManagerState cmd = DocManagerState.values()[value];
            LogUtil.debug("文档消息====" + cmd);
            switch (cmd) {

                case STATE_REFRESHFILE:
                    mDocItemList = (ArrayList<DocItem>) bun.getSerializable("mDocItemList");
                    // A missing or empty list only closes the spinner and sets library mode, and
                    // the shown rows stay as they were.
                    if (mDocItemList == null || mDocItemList.size() <= 0) {
                        pd.cancel();
                        mTitleTip.setText(R.string.doc_lib_str);
                        mDirType.mBtnDoc.setText(R.string.doc_open_str);
                        mDirType.mDocType = DirType.STATUS_DOC_LIB;
                    } else {
                        // Rebuilds the full and per-level lists from the new flat list;
                        // btnOrRefresh decides there whether the current folder is kept.
                        getDocLibListElements(mDocItemList);
                        // When false (the switch to the library), a new adapter is built at the
                        // top level. When true (pull-to-refresh), the existing adapter is refilled
                        // for the current folder and the pull animation is ended.
                        if (!btnOrRefresh) {
                            mTitleTip.setText(R.string.doc_lib_str);
                            mDirType.mBtnDoc.setText(R.string.doc_open_str);
                            mDirType.mDocType = DirType.STATUS_DOC_LIB;
                            mDocList.setFootViewIsMore(null, 0);
                            loadDocLib();
                        } else {
                            // For example, a folder of 45 items shows 20 after a refresh; 20 < 45,
                            // so the footer offers more.
                            if (getNextPageDocList.size() >= docElementSize) {
                                mDocList.setFootViewIsOver();
                            } else {
                                mDocList.setFootViewIsMore(null, 0);
                            }
                            mDocLibAdapter.reset(getNextPageDocList);
                            mDocLibAdapter.notifyDataSetChanged();

                            if (btnOrRefresh) {
                                mDocList.completeRefreshing();
                            }
                        }
                        pd.cancel();

                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Builds a new open adapter over getOpenDocData on each call. Type 1 empties that list first,
     * and every call here passes 1, so the following append does not duplicate rows.
     */
    private void loadDocOpen(int type) {
        if (getOpenDocData == null) {
            getOpenDocData = new ArrayList<DocItem>();
        }
        if (type == 1) {
            getOpenDocData.clear();
        }
        // DocOpenAdapter calls back a ShareDialog, so the rows' delete buttons are rewired here.
        mDocOpenAdapter = new DocOpenAdapter(mContext, getOpenDocData, null, mPresenter) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row's delete button is rebound to openDelListener, which closes that row's
                // document through onDelButtonClick.
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.del_btn).setOnClickListener(openDelListener);
                return row;
            }
        };
        mDocList.setAdapter(mDocOpenAdapter);
        getDataOpenDoc(false);
    }

    private View.OnClickListener openDelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag must hold an Integer position; it is unboxed straight into
            // onDelButtonClick.
            onDelButtonClick((Integer) v.getTag());
        }
    };

    /**
     * Appends the whole current open list, so callers clear getOpenDocData first. Nothing is
     * paged: the footer only shows finished at twenty rows or fewer and "more" above that, for
     * example at 25.
     */
    private void getDataOpenDoc(boolean isPull) {
        getOpenDocData.addAll(mDocDataMng.getDocOpen());
        if (page >= getOpenDocData.size()) {
            mDocList.setFootViewIsOver();
        } else {
            mDocList.setFootViewIsMore(null, 0);
        }
        mDocOpenAdapter.reset(getOpenDocData);
        mDocOpenAdapter.notifyDataSetChanged();
        if (isPull) {
            mDocList.completeRefreshing();
        }
    }

    /**
     * 加载文档库文档列表数据
     * 
     * @param isPull
     * @param type
     */
    public void getDataLibDoc(boolean isPull, boolean type) {
        // Library paging does nothing while the opened-documents view is shown.
        if (mDirType.mDocType == DirType.STATUS_DOC_OPEN) {
            return;
        }
        if (getNextPageDocList == null) {
            getNextPageDocList = new ArrayList<DocItem>();
        }
        // When type is true the listing restarts as a refresh: the shown rows are dropped and the
        // next handler reply takes the refresh branch.
        if (type && mDirType.mDocType == DirType.STATUS_DOC_LIB) {
            btnOrRefresh = true;
            getNextPageDocList.clear();
        }
        // A pull asks the manager for a fresh list in the background; the rows are filled later by
        // the handler, not here.
        if (isPull) { // 是否刷新操作

            if (!stopThread) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        pd.show();
                        pd.setContentView(R.layout.refresh_loading_dialog);
                        stopThread = true;
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        mDocShareMng.requestRefreshFile();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        stopThread = false;
                    }

                }.execute();
            }
        } else {
            /**
             * 初始化页面数量
             */
            if (page <= docElement.size()) { // 表示一次可以加载page条数据

                // Moves up to twenty items from the front of docElement into the shown list,
                // sorting after each add, so the shown rows stay ordered as pages accumulate.
                for (int i = 0; i < page; i++) {
                    getNextPageDocList.add(docElement.get(0));
                    DoOrder();
                    docElement.remove(0);
                }

            } else {
                int size = docElement.size();
                for (int i = 0; i < size; i++) {
                    getNextPageDocList.add(docElement.get(0));
                    DoOrder();
                    docElement.remove(0);
                }
            }
            // With 45 items and pages of 20, the shown sizes run 20, 40 and 45; only the third
            // reaches docElementSize, so only then does the footer switch to finished.
            if (getNextPageDocList.size() >= docElementSize) {
                mDocList.setFootViewIsOver();
            } else {
                mDocList.setFootViewIsMore(null, 0);
            }
            mDocLibAdapter.reset(getNextPageDocList);
            mDocLibAdapter.notifyDataSetChanged();

        }
    }

    /**
     * @function:加载文档库列表
     */
    private void loadDocLib() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rebinding replaces whichever adapter the list held before; the library adapter gets the
        // shown rows, the full item list and this dialog.
        mDocLibAdapter = new DocLibAdapter(mContext, getNextPageDocList, docElementData, inflater, this, mPresenter);
        mDocList.setAdapter(mDocLibAdapter);

        // The footer shows finished once the shown rows cover the level's total.
        if (getNextPageDocList.size() >= docElementSize) {
            mDocList.setFootViewIsOver();
        } else {
            mDocList.setFootViewIsMore(null, 0);
        }
    }

    /**
     * Holds the view mode and the button that toggles it. mDocType takes STATUS_DOC_LIB or
     * STATUS_DOC_OPEN, and the listeners read it to choose library or opened-documents behaviour.
     */
    static class DirType {
        /** 当前状态 文档库 **/
        public static final int STATUS_DOC_LIB = 0;

        /** 当前状态 已打开文档 **/
        public static final int STATUS_DOC_OPEN = 1;
        /**
         * 当前文档View显示根据【文档库|已打开】刷新列表数据
         */
        public int mDocType;
        /**
         * 文档切换显示按钮
         */
        public Button mBtnDoc;
    }

    /**
     * 得到根节点，遍历返回进行展示
     * 
     * @param mDocItemList
     */
    private void getDocLibListElements(ArrayList<DocItem> mDocItemList) {
        // Both lists are created together when either is missing, then emptied before the new flat
        // list is split.
        if (docElement == null || docElementData == null) {
            docElement = new ArrayList<DocItem>();
            docElementData = new ArrayList<DocItem>();
        }
        // 先清空两个列表
        if (docElement != null || docElement.size() > 0) {
            docElement.clear();
        }
        if (docElementData != null || docElementData.size() > 0) {
            docElementData.clear();
        }
        // Every item goes into docElementData; only items isRoot accepts also go into docElement
        // as the first level.
        for (DocItem item : mDocItemList) {
            boolean flag = isRoot(item);
            if (flag) {
                // On a first load the current folder resets: rootIDs and fileIDs take a top-level
                // item's root ID, the last one found when several exist. On a refresh they are
                // kept.
                if (!btnOrRefresh) {
                    rootIDs = item.getRootID();
                    fileIDs = rootIDs;
                }
                docElement.add(item);
            }
            docElementData.add(item);
        }

        if (!btnOrRefresh) {
            headNavigation.setVisibility(View.GONE);
            showBack(false);
            initTitle(R.string.doc_dialog_title);
            setNextPageDocList(docElement);
        } else {
            // A refresh discards the top-level selection, and refreshCur rebuilds the level from
            // fileIDs, so the user stays in the same folder.
            docElement.clear();
            refreshCur();
        }
    }

    /**
     * Collects the items whose root ID matches fileIDs byte for byte over fileIDs.length, which
     * are the children of the current folder, then loads their first page.
     */
    private void refreshCur() {
        boolean flag = false;
        for (int i = 0; i < docElementData.size(); i++) {
            DocItem docItem = docElementData.get(i);
            byte[] rootID = docItem.getRootID();
            for (int j = 0; j < fileIDs.length; j++) {
                if (fileIDs[j] == rootID[j]) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                docElement.add(docItem);
            }
        }
        setNextPageDocList(docElement);
    }

    /**
     * Starts paging a level afresh. The total is taken before the first page is moved out, so 7
     * items give docElementSize 7, a page of 7 and an empty docElement.
     */
    private void setNextPageDocList(ArrayList<DocItem> docElement) {
        if (getNextPageDocList == null) {
            getNextPageDocList = new ArrayList<DocItem>();
        }
        getNextPageDocList.clear();
        docElementSize = docElement.size();
        int size;
        if (docElementSize < page) {
            size = docElementSize;
        } else {
            size = page;
        }
        for (int i = 0; i < size; i++) {
            getNextPageDocList.add(docElement.get(0));
            DoOrder();
            docElement.remove(0);
        }
    }

    /**
     * 分页排序
     ***/
    private void DoOrder() {
        // Folders come before files and compare as 0 among themselves; two files compare names,
        // and any other type gives -1. Collections.sort is stable, so entries that compare as 0
        // keep their insertion order.
        Collections.sort(getNextPageDocList, new Comparator<DocItem>() {

            // Names compare with a Collator for the default locale when the first character passes
            // StringUtil.IsEnglish, and with Locale.CHINA otherwise. An item with an empty name
            // sorts before the other.
            @Override
            public int compare(DocItem first, DocItem second) {
                int result;
                if (second.getDirType() == 0x1) {
                    result = first.getDirType() == 0x1 ? 0 : 1;
                } else if (first.getDirType() == 0x1) {
                    result = -1;
                } else if (second.getDirType() == 0x2) {
                    LogUtil.debug("文件名=" + first);
                    LogUtil.debug("文件名getName=" + first != null ? first.getName() : "name is null");
                    if (StringUtil.isEmpty(first.getName())) {
                        result = -1;
                    } else if (StringUtil.isEmpty(second.getName())) {
                        result = 1;
                    } else {
                        String firstName = first.getName().substring(0, 1);
                        if (StringUtil.IsEnglish(firstName)) {
                            result = Collator.getInstance(Locale.getDefault()).compare(first.getName(), second.getName());
                        } else {
                            result = Collator.getInstance(Locale.CHINA).compare(first.getName(), second.getName());
                        }
                    }
                } else {
                    result = -1;

                }
                return result;
            }
        });
    }

    /**
     * Returns true when every byte of the item's root ID is zero, and also for an empty root ID;
     * getDocLibListElements treats these items as the top level.
     */
    private boolean isRoot(DocItem item) {
        boolean equare = true;
        byte[] rootID = item.getRootID();
        for (int i = 0; i < rootID.length; i++) {
            if (rootID[i] != 0) {
                equare = false;
                break;
            }
        }
        return equare;
    }
}
