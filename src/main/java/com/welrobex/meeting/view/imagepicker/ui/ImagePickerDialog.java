/*
 * Shows a dialog for picking up to nine gallery images and, for a conference host, uploading them
 * into document sharing with a progress dialog. onCreate sets up the shared ImagePicker singleton
 * and wires the buttons. Once storage permission is granted, it starts an ImageDataSource whose
 * onImagesLoaded callback fills the grid and the folder list. Pressing OK copies the picker's
 * selection into tempSelectBitmap and calls btnSend, which registers DocManagerHandler with
 * DocShareMng and sends an upload request for the first image. The START_SEND_FILE reply hands the
 * transfer to a DocUploadMng, closes this dialog and opens the progress dialog; progress, finish
 * and cancel messages then update or close it and unregister the handler.
 */
package com.welrobex.meeting.view.imagepicker.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralritia.AlbumGridViewAdapter;
import com.ralritia.AlbumHelper;
import com.ralritia.DocDataMng;
import com.ralritia.DocUploadMng;
import com.ralritia.DocUtils;
import com.ralritia.ImageBucket;
import com.ralritia.ImageItem;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.NoDoubleClickListener;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.DocShareMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.data.DataContract;
import com.welrobex.meeting.view.imagepicker.GlideImageLoader;
import com.welrobex.meeting.view.imagepicker.ImageDataSource;
import com.welrobex.meeting.view.imagepicker.ImagePicker;
import com.welrobex.meeting.view.imagepicker.adapter.ImageFolderAdapter;
import com.welrobex.meeting.view.imagepicker.adapter.ImageRecyclerAdapter;
import com.welrobex.meeting.view.imagepicker.bean.ImageFolder;
import com.welrobex.meeting.view.imagepicker.view.CropImageView;
import com.welrobex.meeting.view.imagepicker.view.FolderPopUpWindow;
import com.rensabex.doc.entity.DocItem;
import com.rensabex.doc.entity.DocManagerState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own listener for folder loading, grid item taps, selection changes and button
 * clicks. The picker and the data source call back into this instance, and onStop removes it from
 * the picker.
 */
public class ImagePickerDialog extends BaseDialog implements ImageDataSource.OnImagesLoadedListener, ImageRecyclerAdapter.OnImageItemClickListener, ImagePicker.OnImageSelectedListener, View.OnClickListener {

    public static List<ImageBucket> contentList;
    /**
     * Request code sent with the storage permission request in onCreate; ActivityCompat delivers
     * the result to the hosting activity.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0x01;
    public static final int REQUEST_PERMISSION_CAMERA = 0x02;
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    public static final String EXTRAS_IMAGES = "IMAGES";


    private ImageDataSource imageDataSource;    //数据加载类
    private ImagePicker imagePicker;

    private List<ImageFolder> mImageFolders;    //所有的图片文件夹
    private ImageFolderAdapter mImageFolderAdapter;    //图片文件夹的适配器
    private FolderPopUpWindow mFolderPopupWindow;  //ImageSet的PopupWindow

    private RecyclerView mRecyclerView;
    private ImageRecyclerAdapter mRecyclerAdapter;

    private GridView mGridView; //显示已选中的图片

    private Button mBtnOk;  //确定按钮
    private Button mBtnDir; //文件夹切换按钮
    private Button mBtnPre; //预览按钮
    private boolean isOrigin = false;    //是否选中原图
    private View mFooterBar;    //底部栏

    private boolean directPhoto = false; //调用相机拍照
    /**
     * Progress dialog built by showDialogProcess; the handler and the cancel button dismiss it, so
     * it must exist before any progress or cancel message arrives.
     */
    Dialog downloadDialog;
    private TextView msg_title;
    private TextView msg_count;
    private Button process_btncancel;
    private ProgressBar mProgress;
    private Button mBtnSave;
    private Button mBtnopen;
    private Button mBtnClose;
    private Button mBtnDocSend;
    private TextView tv;
    private GridView gridView;
    private AlbumHelper helper;
    private ArrayList<ImageItem> dataList;
    private Context mContext;
    private AlbumGridViewAdapter gridImageAdapter;
    /**
     * Preselected images supplied through setSelectedImage; they reach the picker only if set
     * before onCreate runs, after the picker has been cleared.
     */
    private ArrayList<ImageItem> selectedImage;
    /**
     * Snapshot of the picker's selection taken on OK. btnSend uploads from it, DocUploadMng
     * receives it, and its size is the total shown as m/n in the progress dialog. It is null until
     * onCreate has run.
     */
    ArrayList<ImageItem> tempSelectBitmap = null;
    /**
     * Save flag; true becomes btemp 0 in the upload request, false becomes 1.
     */
    private boolean mckSave = true;
    /**
     * Open-after-upload flag passed to DocUploadMng; btnSend sets it to true for the host before
     * its checks.
     */
    private boolean mckOpen = false;
    private DocDataMng mDocDataMng;
    private List<DocItem> mDocOpenList;
    private DataContract.Presenter mPresenter;
    /**
     * Set when the user cancels the upload; while true, handleUploadProgress ignores incoming
     * progress. btnSend resets it to false.
     */
    private boolean isCancel;
    private DocShareMng mDocShareMng;
    private DocUploadMng docUploadMng;
    private String sendStr;
    /**
     * Identifier of the current upload, derived from the clock in btnSend; cancelDocDelete closes
     * the document opened under it.
     */
    private int viewID;
    /**
     * Root IDs returned in the START_SEND_FILE reply, later passed to DocUploadMng and to
     * cancelUpload.
     */
    private byte[] filedIds;
    /**
     * Parent folder IDs from the constructor, sent with the upload request and given to
     * DocUploadMng.
     */
    private byte[] m_szDocParentIDs;
    /**
     * Caller's document type. On cancel, 1 allows the opened document to be deleted under
     * authority management, and 0 asks MeetActivity to refresh its documents.
     */
    private int m_doctype;

    //确定按钮：防止重复点击
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Clearing first replaces the previous snapshot instead of appending to it, so a
            // second press never sends images twice.
            tempSelectBitmap.clear();
            tempSelectBitmap.addAll(imagePicker.getSelectedImages());
            btnSend();
        }
    };

    /**
     * Only stores what the upload needs; views are looked up in onCreate. context must be a
     * FragmentActivity because onCreate casts it, and a MeetActivity when type is 0.
     */
    public ImagePickerDialog(Context context, byte[] rootIDs, int type, DataContract.Presenter presenter) {
        super(context);
        mContext = context;
        mDocDataMng = DocDataMng.getInstance();
        m_szDocParentIDs = rootIDs;
        m_doctype = type;
        mPresenter = presenter;
        mDocShareMng = DocShareMng.getInstance();
        sendStr = mContext.getResources().getString(R.string.doc_send);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_grid);


        // The picker is a shared singleton, so its settings and selection are global; every
        // creation of this dialog overwrites them.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // The same limit appears as the denominator in the OK button text built by
        // onImageSelected.
        imagePicker.setSelectLimit(9);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素


        //清空已选中的图片
        imagePicker.clear();
        // Registered after clearing, so the old selection raises no callbacks here; onStop removes
        // it again.
        imagePicker.addOnImageSelectedListener(this);

        // Has an effect only if setSelectedImage was called before the dialog was shown.
        if (selectedImage != null && selectedImage.size() > 0) {
            imagePicker.setSelectedImages(selectedImage);
        }


        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        // Created here rather than at the field, so OK and btnSend rely on onCreate having run.
        tempSelectBitmap = new ArrayList<ImageItem>();

        Button btn_canel = (Button) this
                .findViewById(R.id.btn_back);
        btn_canel.setOnClickListener(this);


        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(clickListener);

        mBtnDir = (Button) this.findViewById(R.id.btn_dir);
        mBtnDir.setOnClickListener(this);

        mBtnPre = (Button) this.findViewById(R.id.btn_preview);
        mBtnPre.setOnClickListener(this);

        mGridView = (GridView) this.findViewById(R.id.gridview);


        mFooterBar = this.findViewById(R.id.footer_bar);

        // In single-select mode there is nothing to confirm or preview, so both buttons are
        // hidden.
        if (imagePicker.isMultiMode()) {
            mBtnOk.setVisibility(View.VISIBLE);
        } else {
            mBtnOk.setVisibility(View.GONE);
            mBtnPre.setVisibility(View.GONE);
        }

        // Both adapters start with no data; onImagesLoaded fills them once the scan completes.
        mImageFolderAdapter = new ImageFolderAdapter((FragmentActivity) mContext, null);
        mRecyclerAdapter = new ImageRecyclerAdapter((FragmentActivity) mContext, null);
        // Sets the zero-selection labels and disables OK and preview before any image is loaded.
        onImageSelected(0, null, false);


        // Runtime permission checks apply above API 16; older versions start loading at once. When
        // permission must be requested, no data source is created here and the grid stays empty.
        if (Build.VERSION.SDK_INT > 16) {
            //存储权限申请
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                imageDataSource = new ImageDataSource((FragmentActivity) mContext, null, this);
            } else {
                ActivityCompat.requestPermissions(((FragmentActivity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
            }
        } else {

            imageDataSource = new ImageDataSource((FragmentActivity) mContext, null, this);
        }
    }

    public ArrayList<ImageItem> getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(ArrayList<ImageItem> selectedImage) {
        this.selectedImage = selectedImage;
    }

    /**
     * True only while the permission is granted to the app at the time of the call.
     */
    public boolean checkPermission(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with addOnImageSelectedListener in onCreate. The data source is null when storage
        // permission was still pending, hence the check.
        imagePicker.removeOnImageSelectedListener(this);
        if (imageDataSource != null) {
            imageDataSource.destory();      //销毁监听
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            tempSelectBitmap.clear();
            tempSelectBitmap.addAll(imagePicker.getSelectedImages());
            btnSend();

        } else if (id == R.id.btn_dir) {
            // Null until onImagesLoaded has run, for example while storage permission is still
            // pending.
            if (mImageFolders == null) {
                Log.i("ImageGridActivity", "您的手机没有图片");
                return;
            }
            // Each press builds a new popup with its own item listener, bound to the shared folder
            // adapter.
            createPopupFolderList();
            //更新文件夹
            mImageFolderAdapter.refreshData(mImageFolders);  //刷新数据

            if (mFolderPopupWindow.isShowing()) {
                mFolderPopupWindow.dismiss();
            } else {
                mFolderPopupWindow.showAtLocation(mFooterBar, Gravity.NO_GRAVITY, 0, 0);

                    // Scrolls to one row above the selected folder: index 3 scrolls to 2, while
                    // index 0 stays 0.
                    int index = mImageFolderAdapter.getSelectIndex();
                    index = index == 0 ? index : index - 1;
                    mFolderPopupWindow.setSelection(index);

            }
        } else if (id == R.id.btn_preview) {
            //预览按钮不做处理

        } else if (id == R.id.btn_back) {
            dismiss();

        }

    }

    /**
     * 创建弹出的ListView
     */
    private void createPopupFolderList() {
        // Popup margin comes from the footer height, which is zero until the footer has been laid
        // out.
        mFolderPopupWindow = new FolderPopUpWindow(mContext, mImageFolderAdapter);
        mFolderPopupWindow.setOnItemClickListener(new FolderPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Keeps the adapter highlight and the picker's current folder at the tapped
                // position.
                mImageFolderAdapter.setSelectIndex(position);
                imagePicker.setCurrentImageFolderPosition(position);
                mFolderPopupWindow.dismiss();

                // If the adapter returns null, the grid and the button text keep the previous
                // folder.
                ImageFolder imageFolder = (ImageFolder) adapterView.getAdapter().getItem(position);
                if (null != imageFolder) {
                    mRecyclerAdapter.refreshData(imageFolder.images);
                    mBtnDir.setText(imageFolder.name);
                }
                mRecyclerView.smoothScrollToPosition(0);//滑动到顶部
            }
        });
        mFolderPopupWindow.setMargin(mFooterBar.getHeight());
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        // Called by ImageDataSource when the scan finishes; the first folder fills the grid, and
        // an empty list clears it.
        this.mImageFolders = imageFolders;
        imagePicker.setImageFolders(imageFolders);
        //init mRecyclerView
        if (imageFolders.size() == 0)
            mRecyclerAdapter.refreshData(null);
        else
            mRecyclerAdapter.refreshData(imageFolders.get(0).images);
        // Listener, three-column layout and adapter are attached only here, so the grid shows
        // nothing until loading completes.
        mRecyclerAdapter.setOnImageItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mImageFolderAdapter.refreshData(imageFolders);
    }

    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {

        if (imagePicker.getSelectImageCount() > 0) {

            mBtnOk.setText(mContext.getString(R.string.select_complete, imagePicker.getSelectImageCount(), imagePicker.getSelectLimit()));
            mBtnOk.setEnabled(true);
            mBtnPre.setEnabled(true);

        } else {
            mBtnOk.setText(mContext.getString(R.string.complete));
            mBtnOk.setEnabled(false);
            mBtnPre.setEnabled(false);
        }
        mBtnPre.setText(mContext.getResources().getString(R.string.preview_count, imagePicker.getSelectImageCount()));


        // When the camera tile is shown it takes position 0, so matching starts at 1; the loop
        // stops at the first path match.
        for (int i = imagePicker.isShowCamera() ? 1 : 0; i < mRecyclerAdapter.getItemCount(); i++) {
            if (mRecyclerAdapter.getItem(i).path != null && mRecyclerAdapter.getItem(i).path.equals(item.path)) {
                mRecyclerAdapter.notifyItemChanged(i);
                break;
            }
        }


    }

    /**
     * Acts only when some document is open. It closes the document opened under viewID, drops it
     * from the open list, and asks the presenter to redraw the rest with last index size minus
     * one.
     */
    private void cancelDocDelete() {
        //判断当前是否打开,如果打开删除右边传过来的viewId文档
        mDocOpenList = mDocDataMng.getDocOpen();
        if (mDocOpenList != null && mDocOpenList.size() > 0) {
            mDocShareMng.exitOpenDoc(viewID, 0);
            mDocDataMng.removeDocOpenByViewId(viewID);
            mDocOpenList = mDocDataMng.getDocOpen();
            mPresenter.showSelectDocImg(mDocOpenList, 0, mDocOpenList.size() - 1, 0);

        }
    }

    /**
     * Only the conference host may upload; everyone else gets a permission toast. The host is
     * blocked while one upload is still running. Otherwise a request goes out for the first
     * selected image, with the selection size as file count. Nothing is sent when the selection is
     * empty or the first file does not exist.
     */
    private void btnSend() {

        if (ConferenceMng.getInstance().getConfig().isLeading()) {//主持人
            mckOpen = true;//默认打开

            // isFileFinish false with count 1 is the running-upload state that
            // handleUploadProgress sets.
            if (!mDocShareMng.isFileFinish() && mDocShareMng.getFileCount() == 1) {
                UIUtil.showSelfToast(mContext, R.string.doc_upload_ing);
            } else if (!mckOpen && !mckSave) {
                UIUtil.showSelfToast(mContext, R.string.doc_upload_tip);
            } else {
                mckSave = true;
                //选择图片上传到文档共享中
                String imagePath = "";
                isCancel = false;
                if (tempSelectBitmap.size() > 0) {
                    imagePath = tempSelectBitmap.get(0).path;

                    // Registered before the request is sent so the START_SEND_FILE reply reaches
                    // this dialog. It is removed by the finish or cancel handling, or at once when
                    // no request is sent.
                    mDocShareMng.addHandler(DocManagerHandler);
                    // Wall-clock milliseconds shifted left 16 plus thread CPU milliseconds shifted
                    // left 8; the int cast keeps only the low 32 bits of the sum.
                    viewID = (int) ((System.currentTimeMillis() << 16) +
                            ((SystemClock.currentThreadTimeMillis() << 8)));

                    File fp = new File(imagePath);
                    if (fp.exists()) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // 设置为ture只获取图片大小
                        options.inJustDecodeBounds = true;
                        // Reads only the header, so outWidth and outHeight are set without loading
                        // pixels; both are -1 when the file cannot be decoded.
                        BitmapFactory.decodeFile(imagePath, options);
                        int img_width = options.outWidth;
                        int img_height = options.outHeight;
                        String img_name = DocUtils.getFileName(imagePath);
                        int wFileCount = tempSelectBitmap.size();
                        int bFileAttr = 0;
                        boolean bSeverCover = false;
                        int btemp;
                        // mckSave was set to true just above, so btemp is 0 on this path.
                        if (mckSave) {
                            btemp = 0;
                        } else {
                            btemp = 1;
                        }
                        int mConfID = ConferenceMng.getInstance().getConfId();
                        mDocShareMng.uploadPhoneFilesMessage(viewID, m_szDocParentIDs, wFileCount, btemp,
                                bFileAttr, bSeverCover, img_width, img_height, img_name, mConfID);
                    } else {
                        mDocShareMng.removeHandler(DocManagerHandler);
                    }
                }

            }
        } else {//参会人员
            UIUtil.showSelfToast(mContext, R.string.doc_auth_open_tip);
        }
    }


    /**
     * Bound to the looper of the thread that constructs the dialog. what 100 carries progress; any
     * other message carries a DocManagerState ordinal under the event key, which must be within
     * values().
     */
    private Handler DocManagerHandler = new Handler() {
        int fileLenProcess = 0;
        int processCount = 0;

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                handleUploadProgress(msg);
            } else {
                Bundle bun = msg.getData();
                int value = bun.getInt("event");
                DocManagerState cmd = DocManagerState.values()[value];

                switch (cmd) {
                    case START_SEND_FILE://开始上传文档文件通知


                        // The password, root IDs and open-docs limit from the reply go to
                        // DocUploadMng, which continues the transfer using this same handler.
                        int dwFilePwd = bun.getInt("param2");
                        filedIds = bun.getByteArray("rootId");
                        LogUtil.debug("docmng", "fieldid=" + Arrays.toString(filedIds));

                        int m_bMaxOpenDocs = bun.getInt("m_bMaxOpenDocs");

                        docUploadMng = new DocUploadMng(mContext, DocManagerHandler, tempSelectBitmap, filedIds,
                                dwFilePwd, m_szDocParentIDs, m_doctype, m_bMaxOpenDocs, viewID, mckOpen, mPresenter);
                        // The picker closes before the progress dialog opens; the handler stays
                        // registered so later progress still reaches it.
                        dismiss();
                        showDialogProcess();
                        break;

                    case STATE_CANCELINFO:

                        int type = bun.getInt("typefile");
                        // 0 is a user cancel and 1 a failure; 2 is a rename, which shows no toast
                        // and skips the delete below.
                        if (type == 0) {
                            UIUtil.showSelfToast(mContext, R.string.doc_upload_cancel);
                        } else if (type == 1) {
                            UIUtil.showSelfToast(mContext, R.string.doc_upload_failure);
                        }

                        // Resets the shared upload state so that btnSend is no longer blocked.
                        mDocShareMng.setFileFinish(true);
                        mDocShareMng.setFileCount(0);

                        if (ConferenceMng.getInstance().getConfig().getAuthorityManagement()//打开了身份验证
                                && m_doctype == 1//右边传过来的
                                && type != 2//不是重命名
                                ) {
                            cancelDocDelete();//删除已打开的文档，跳转到文档共享首页

                        }
                        if (m_doctype == 0) {
                            ((MeetActivity) mContext).setRefreshDoc();
                        }
                        // Requires the progress dialog from START_SEND_FILE to exist.
                        downloadDialog.dismiss();
                        mDocShareMng.removeHandler(DocManagerHandler);
                        break;

                    default:
                        break;

                }
            }


        }
    };

    /**
     * Each message enables outside-touch dismissal and the cancel button, both off when the dialog
     * opened. Unless cancelled, it marks one running upload and shows m_Index of the total, e.g.
     * 3/5. finish 1 resets the shared state, closes the dialog and unregisters the handler.
     */
    private void handleUploadProgress(Message msg) {
        downloadDialog.setCanceledOnTouchOutside(true);
        process_btncancel.setEnabled(true);

        Bundle bun = msg.getData();
        if (!isCancel) {
            // Count 1 with finish false is the state that btnSend checks to block a second upload.
            mDocShareMng.setFileCount(1);

            int finish = bun.getInt("finish");    //进度更新消息 ，1表示上传操作已完成
            int m_Index = bun.getInt("m_Index");
            mDocShareMng.setFileFinish(false);

            msg_count.setText(m_Index + "/" + tempSelectBitmap.size());
            if (finish == 1)//上传结束
            {
                mDocShareMng.setFileFinish(true);
                mDocShareMng.setFileCount(0);
                downloadDialog.dismiss();
                mDocShareMng.removeHandler(DocManagerHandler);
            }

        }

    }


    /**
     * Handles the progress dialog's cancel button, which showDialogProcess binds here, plus send,
     * save, open and plain cancel ids.
     */
    private View.OnClickListener docClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel) {
                dismiss();

            } else if (id == R.id.process_btn_cancel) {
                // Set first, so that progress arriving after this point is ignored.
                isCancel = true;
                mDocShareMng.setFileFinish(true);
                mDocShareMng.setFileCount(0);
                if (docUploadMng != null) {
                    // Stops the local upload thread before the server is told to cancel.
                    docUploadMng.closeThread();
                }

                downloadDialog.dismiss();

                //关闭上传
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();


                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Passes the root IDs from START_SEND_FILE and the number of selected
                        // images.
                        mDocShareMng.cancelUpload(filedIds, tempSelectBitmap.size());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void v) {


                    }

                }.execute();


            } else if (id == R.id.btn_doc_send) {
                btnSend();

            } else if (id == R.id.cb_save) {
                btnSave();

            } else if (id == R.id.cb_open) {
                btnOpen();

            }
        }


    };


    /**
     * Builds a new progress dialog on every call. Outside touches do not close it and cancel stays
     * disabled until the first progress message; the count starts at 1 of the selection size.
     */
    public void showDialogProcess() {

        downloadDialog = new Dialog(mContext, R.style.CommonDialog);

        downloadDialog.setContentView(R.layout.layout_upload_dialog);

        downloadDialog.setCanceledOnTouchOutside(false);

        mProgress = (ProgressBar) downloadDialog.findViewById(R.id.progressBar);
        msg_title = (TextView) downloadDialog.findViewById(R.id.msg_title);
        msg_count = (TextView) downloadDialog.findViewById(R.id.msg_count);

        process_btncancel = (Button) downloadDialog.findViewById(R.id.process_btn_cancel);
        process_btncancel.setEnabled(false);
        process_btncancel.setOnClickListener(docClickListener);

        msg_count.setText("1/" + tempSelectBitmap.size());

        downloadDialog.show();

    }


    /**
     * Flips mckSave and redraws mBtnSave to match the new value.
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


    /**
     * Flips mckOpen and redraws mBtnopen to match the new value.
     */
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
     * 设置按钮的背景（选中状态shape 和 未选中状态shape）
     */
    private void setButtonState(Button btn, boolean checked) {

        btn.setTag(checked);

        if (checked) {
            btn.setBackground(getContext().getResources().getDrawable(R.drawable.
                    checkbox_focus));

        } else {
            btn.setBackground(getContext().getResources().getDrawable(R.drawable.
                    checkbox));

        }

    }


}
