/*
 * Runs the meeting's data area, switching one region between a document/whiteboard view, a
 * screen-share surface, a media-share surface and placeholder views. A presenter injected through
 * setPresenter supplies the share state, the share ids and passwords, and the document view
 * manager. The share callbacks either ask the host activity to swap views, when the conference
 * config needs exchange, or call updateDataLayout to set visibilities directly. Video receiving
 * starts one second after startSendVideo through a handler message and stops with stopSendVideo.
 * Both skip a surface whose render handle is 0, and start is skipped entirely in speech mode.
 */
package com.welrobex.meeting.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.LayoutUtil;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseFragment;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.entity.VideoInfo;
import com.welrobex.meeting.mng.ScreenShareMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.video.VideoFragment;
import com.welrobex.meeting.view.draw.SketchpadView;
import com.rensabex.doc.canvas.FinalCanvasUtil;
import com.belmezo.videocore.RemoteTextureView;
import com.umeng.analytics.MobclickAgent;

/**
 * Use the {@link DataFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 文档，视频，  
 */
public class DataFragment extends BaseFragment implements DataContract.View {


    /**
     * Assigned in onAttach by casting the host activity, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    private MeetActivity mMeetActivity;
    /**
     * Must be set through setPresenter before onCreate, because onCreate and initView dereference
     * it right away.
     */
    private DataContract.Presenter mPresenter;
    public View docLayout;
    public TextView tvPageInfo;
    public SketchpadView sketchadView;
    public RemoteTextureView remoteTextureView;
    public RemoteTextureView remoteTextureViewMedia;
    private VideoFragment videoFragment;//视频界面
    private Button markBtn;     //标注按钮
    private Button exitMarkBtn;
    private CheckBox penBtn;//画笔工具
    private CheckBox eraserBtn;//橡皮
    private ImageButton colorBtn; //调色板工具
    private Button emptyBtn;  //清空
    private View markView;


    private View containerView;
    public View noDataView; //没有数据分享的视图
    public View mediaView;          //播放多媒体文件的视图   声音包含其中
    public View speechView;          //声音播放的时候，只是显示出声音播放
    private ProgressDialog pd;


    private long mLastTime;//上次点击时间

    private LayoutUtil layoutUtil;


    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment; message 101 is posted by startSendVideo.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 101:
                    startRecvVideo();
                    break;
            }
        }
    };

    private VideoInfo lastVideoInfo;


    public DataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mMeetActivity = (MeetActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if setPresenter was not called before the fragment is
        // created.
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = View.inflate(mActivity, R.layout.fragment_data, null);
        // initView wires the children of the layout just inflated into mView, so it must come
        // after the inflate.
        initView();
        return mView;
    }


    /**
     * Tears down receiving for each active share whose surface has a nonzero render handle. Screen
     * share marks the view as speech, stops receiving, then logs out; media share marks speech and
     * stops by the media share id.
     */
    public void stopSendVideo() {


        if (remoteTextureView != null) {
            if (mPresenter.isScreenShare()) {
                if (remoteTextureView.getRenderHandle() != 0) {
                    remoteTextureView.setSpeech(true);
                    ScreenShareMng.getInstance().stopRecv();
                    ScreenShareMng.getInstance().loginout();
                }
            }
        }
        if (remoteTextureViewMedia != null) {

            if (mPresenter.isMediaShare()) {
                if (remoteTextureViewMedia.getRenderHandle() != 0) {
                    remoteTextureViewMedia.setSpeech(true);
                    VideoMng.getInstance().stopRecvVideo(mPresenter.getMediaShareInfo().mMediaShareId);
                }
            }
        }


    }

    /**
     * Speech mode returns before touching either surface. For screen share, login with the
     * conference handle and render handle must precede startRecv; the media surface is started
     * first and only then switched out of speech display.
     */
    private void startRecvVideo() {

        if (SettingMng.getInstance().isSpeech()) {
            return;
        }

        if (remoteTextureView != null) {

            if (mPresenter.isScreenShare()) {


                if (remoteTextureView.getRenderHandle() != 0) {

                    remoteTextureView.setSpeech(false);
                    ScreenShareMng.getInstance().login(ConferenceMng.getInstance().getHandle(), remoteTextureView.getRenderHandle());
                    // The screen id is narrowed to short, so an id above 32767 wraps, e.g. 70000
                    // becomes 4464.
                    ScreenShareMng.getInstance().startRecv((short) mPresenter.getScreenShareInfo().mScreenID, mPresenter.getScreenShareInfo().mScreenPwd);
                }
            }
        }
        if (remoteTextureViewMedia != null) {

            if (mPresenter.isMediaShare()) {
                if (remoteTextureViewMedia.getRenderHandle() != 0) {
                    VideoMng.getInstance().startRecvVideo(remoteTextureViewMedia.getRenderHandle(), mPresenter.getMediaShareInfo().mMediaShareId,
                            mPresenter.getMediaShareInfo().mMediaSharePwd);

                    remoteTextureViewMedia.setSpeech(false);
                }
            }
        }
    }

    public void startSendVideo() {
        // Each call queues its own message, so two calls within a second make startRecvVideo run
        // twice.
        mHandler.sendEmptyMessageDelayed(101, 1000);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("datafragment ===onResume");
        mPresenter.onResume();
        // Share state may have changed while paused, so visibilities are recomputed on every
        // resume.
        updateDataLayout();

        // Umeng page tracking keyed by the class's simple name; paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("datafragment ===onPause");

        mPresenter.onPause();


        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.onDestroy();

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DataFragment.
     */
    public static DataFragment newInstance() {
        DataFragment fragment = new DataFragment();
        // Arguments are an empty Bundle; nothing reads them back.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void initExtras() {

    }

    /**
     * The mark button shows the mark toolbar and exit button and turns marking on in the document
     * view manager; exit reverses both, and each keeps the activity's bar tool shown. Pen selects
     * the pencil stroke type and empty clears the sketchpad.
     */
    private View.OnClickListener markClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.markBtn:
                    markView.setVisibility(View.VISIBLE);
                    exitMarkBtn.setVisibility(View.VISIBLE);
                    mMeetActivity.barTool(true);
                    mPresenter.getDocViewMng().setMark(true);
                    break;
                case R.id.exitMarkBtn:
                    markView.setVisibility(View.GONE);
                    exitMarkBtn.setVisibility(View.GONE);
                    mMeetActivity.barTool(true);
                    mPresenter.getDocViewMng().setMark(false);
                    break;
                case R.id.penBtn:
                    sketchadView.setStrokeType(FinalCanvasUtil.WB_OBJ_PENCIL);
                    break;
                case R.id.emptyBtn:
                    sketchadView.clear();
                    break;
            }
        }
    };

    private void initView() {
        // Built once here and reused by showProgress and dismissProgress for the fragment's
        // lifetime.
        pd = new ProgressDialog(mView.getContext());
        markView = findViewById(R.id.markView);
        markBtn = (Button) findViewById(R.id.markBtn);
        exitMarkBtn = (Button) findViewById(R.id.exitMarkBtn);
        penBtn = (CheckBox) findViewById(R.id.penBtn);
        eraserBtn = (CheckBox) findViewById(R.id.eraserBtn);
        colorBtn = (ImageButton) findViewById(R.id.colorBtn);
        emptyBtn = (Button) findViewById(R.id.emptyBtn);
        markBtn.setOnClickListener(markClickListener);
        exitMarkBtn.setOnClickListener(markClickListener);
        penBtn.setOnClickListener(markClickListener);
        eraserBtn.setOnClickListener(markClickListener);
        colorBtn.setOnClickListener(markClickListener);
        emptyBtn.setOnClickListener(markClickListener);

        // 桌面分享及视频录像播放窗口

        remoteTextureView = (RemoteTextureView) findViewById(R.id.remoteTextureView);

        // Tags tell the screen-share surface ("ScreenRtv") apart from the media surface
        // ("MediaRtv").
        remoteTextureView.setTag("ScreenRtv");

        remoteTextureView.setSpeech(SettingMng.getInstance().isSpeech());

        // Installs the touch listener that consumes double taps; the same is done for the media
        // surface below.
        remoteViewClick(remoteTextureView);


        containerView = findViewById(R.id.dataContainer);
        noDataView = findViewById(R.id.noDataView);
        mediaView = findViewById(R.id.mediaView);
        speechView = findViewById(R.id.speechView);
        // The speech placeholder starts in step with the speech setting; updateDataLayout later
        // adjusts it per share state.
        if (SettingMng.getInstance().isSpeech()) {
            speechView.setVisibility(View.VISIBLE);
        } else {
            speechView.setVisibility(View.GONE);
        }
        remoteTextureViewMedia = (RemoteTextureView) findViewById(R.id.remoteTextureViewMedia);
        remoteTextureViewMedia.setTag("MediaRtv");
        remoteTextureViewMedia.setSpeech(SettingMng.getInstance().isSpeech());

        remoteViewClick(remoteTextureViewMedia);

        docLayout = findViewById(R.id.docLayout);

        sketchadView = (SketchpadView) findViewById(R.id.sketchadView);
        tvPageInfo = (TextView) findViewById(R.id.tvPageInfo);


        // The presenter's document view manager is built from these three views, and every later
        // getDocViewMng call depends on this having run.
        mPresenter.initDocViewMng(docLayout, tvPageInfo, sketchadView);

        // Used at touch time by remoteViewClick; touches arrive only after initView returns, so
        // creating it after the listeners are registered is enough.
        layoutUtil = new LayoutUtil();
    }

    /**
     * Window for a double click in milliseconds: gaps shorter than MIN_TIME_SPACE or longer than
     * MAX_TIME_SPACE count as separate taps.
     */
    private final long MIN_TIME_SPACE = 10;
    public final long MAX_TIME_SPACE = 400;

    /**
     * Compares this tap with the last recorded one. Taps at 1000 and 1250 give a gap of 250,
     * return true, and reset mLastTime to 0, so a third tap at 1300 sees a gap of 1300, returns
     * false and becomes the new start. A 5 ms gap also returns false and restarts the pair.
     */
    public boolean doubleClickTime(long mstime) {

        long spaceTime = mstime - mLastTime;
        if (spaceTime >= MIN_TIME_SPACE && spaceTime <= MAX_TIME_SPACE) {
            mLastTime = 0;
            return true;
        } else {
            mLastTime = mstime;
            return false;
        }

    }

    /**
     * A tap that does not complete a double click shows the bar tool, so the first tap of a double
     * click always shows it and only the second is skipped.
     */
    public View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean ret = false;
            ret = doubleClickTime(System.currentTimeMillis());
            LogUtil.debug("双击=======" + ret + "");
            if (!ret) {
                mMeetActivity.barTool(true);
            }
        }
    };


    @Override
    public void setPresenter(DataContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * In full screen, ACTION_UP is consumed and ACTION_DOWN is passed on. Otherwise ACTION_DOWN is
     * consumed only when layoutUtil reports a double click, and returning true stops the view's
     * own onTouchEvent from handling that event.
     */
    private void remoteViewClick(View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        if (mMeetActivity.mIsFullScreen) {
                            return true;
                        } else {

                            return false;
                        }

                    case MotionEvent.ACTION_DOWN:
                        if (mMeetActivity.mIsFullScreen) {
                            return false;
                        } else {
                            boolean ret = false;
                            ret = layoutUtil.doubleClickTime(System.currentTimeMillis());

                            if (ret) {
                                return true;

                            }

                            return false;

                        }


                }


                return false;
            }
        });

    }

    @Override
    public void onDocShare(int status) {

        // Status 1 means the document share is on. With exchange needed, the activity switches
        // views only while the main display is the whiteboard, and other modes get no change at
        // all.
        if (status == 1) {

            if (!mPresenter.isScreenShare()) {

            }


            if (ConferenceMng.getInstance().getConfig().isNeedExchange()) {

                if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
                    mMeetActivity.SwitchDataView(true, Constant.SYNC_TYPE_UNACTIVE);

                }


            } else {
                updateDataLayout();
            }


        } else {

            // Any status other than 1 resets the sketchpad to the empty background before the
            // relayout.
            sketchadView.setImageResource(R.drawable.nullbg);

            updateDataLayout();
        }


    }

    @Override
    public void onMediaShare(int status) {


        if (status == 1) {

            // Screen share outranks media share, so the media surface stays hidden while a screen
            // is shared.
            if (mPresenter.isScreenShare()) {
                remoteTextureViewMedia.setVisibility(View.GONE);
            } else {
                remoteTextureViewMedia.setVisibility(View.VISIBLE);
            }

            // On share start, the layout is touched only when the main display is media; other
            // display modes leave the views unchanged.
            if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_MEDIA) {

                if (ConferenceMng.getInstance().getConfig().isNeedExchange()) {

                    mMeetActivity.SwitchDataView(true, Constant.SYNC_TYPE_UNACTIVE);

                } else {
                    updateDataLayout();
                }


            }


        } else {


            remoteTextureViewMedia.setVisibility(View.GONE);


            updateDataLayout();
        }


    }

    @Override
    public void onScreenShare(int state) {


        // State 1 shows the screen surface; state 0 hides it, and with exchange needed relays out
        // by the current main display mode. Any other state is ignored.
        if (state == 1) {

            remoteTextureView.setVisibility(View.VISIBLE);


            if (ConferenceMng.getInstance().getConfig().isNeedExchange()) {

                mMeetActivity.SwitchDataView(true, Constant.SYNC_TYPE_UNACTIVE);

            } else {
                updateDataLayout();
            }


        } else if (state == 0) {

            remoteTextureView.setVisibility(View.GONE);

            if (ConferenceMng.getInstance().getConfig().isNeedExchange()) {
                mMeetActivity.layoutSwicth(LayoutMng.getInstance().getWinLayout().bDisplayMode);
            } else {
                updateDataLayout();
            }


        }
    }

    /**
     * 数据区域  文档的显示
     * remoteTextureViewMedia  媒体区域
     * sketchadView  文档本身
     * remoteTextureView  桌面共享
     */
    @Override
    public void updateDataLayout() {

        // Screen share wins over all other content: its surface is shown and the media surface,
        // placeholders and document are hidden, with the speech view following the speech setting.
        if (mPresenter.isScreenShare()) {

            if (SettingMng.getInstance().isSpeech()) {

                speechView.setVisibility(View.VISIBLE);
            } else {
                speechView.setVisibility(View.GONE);
            }
            mediaView.setVisibility(View.GONE);

            noDataView.setVisibility(View.GONE);

            remoteTextureView.setVisibility(View.VISIBLE);
            remoteTextureViewMedia.setVisibility(View.GONE);


            mPresenter.getDocViewMng().hide();


        } else {


            // Without screen share, the speech view is shown only for a media share in speech mode
            // while the main display is media.
            if (mPresenter.isMediaShare()) {
                if (SettingMng.getInstance().isSpeech()) {
                    if (LayoutMng.getInstance().getWinLayout().bDisplayMode == LayoutMng.MAINDISPLAY_MEDIA) {

                        speechView.setVisibility(View.VISIBLE);
                    } else {
                        speechView.setVisibility(View.GONE);
                    }

                } else {
                    speechView.setVisibility(View.GONE);

                }

            } else {
                speechView.setVisibility(View.GONE);
            }


            int bDisplayMode = LayoutMng.getInstance().getWinLayout().bDisplayMode;
            LogUtil.debug("bDisplayMode" + bDisplayMode);

            /**
             *  数据区域布局不一样，双流  视图不同
             */
            if (bDisplayMode == LayoutMng.MAINDISPLAY_VIDEO && !ConferenceMng.getInstance().getConfig().isNeedExchange()) {
                // When the main display is video and no exchange is configured, the data area
                // picks its content from LayoutMng's own display mode instead. If the result is
                // neither whiteboard nor media, the content views keep their earlier visibility.
                bDisplayMode = LayoutMng.getInstance().getbDisplayMode();
            }
            /**
             * 4文档和白板
             */
            if (bDisplayMode == LayoutMng.MAINDISPLAY_WB) {
                mediaView.setVisibility(View.GONE);
                // The document view is shown when a document is shared; otherwise the no-data
                // placeholder takes its place.
                if (mPresenter.isDocShare()) {

                    mPresenter.getDocViewMng().show();
                    noDataView.setVisibility(View.GONE);
                } else {
                    mPresenter.getDocViewMng().hide();
                    noDataView.setVisibility(View.VISIBLE);
                }

                remoteTextureViewMedia.setVisibility(View.GONE);
                remoteTextureView.setVisibility(View.GONE);


            } else if (bDisplayMode == LayoutMng.MAINDISPLAY_MEDIA) {
                noDataView.setVisibility(View.GONE);
                if (mPresenter.isMediaShare()) {
                    remoteTextureViewMedia.setVisibility(View.VISIBLE);

                    mediaView.setVisibility(View.GONE);


                } else {
                    remoteTextureViewMedia.setVisibility(View.GONE);
                    //显示声音

                    if (SettingMng.getInstance().isSpeech()) {
                        speechView.setVisibility(View.VISIBLE);

                    } else {
                        speechView.setVisibility(View.GONE);

                        mediaView.setVisibility(View.VISIBLE);
                    }


                }
                remoteTextureView.setVisibility(View.GONE);
                mPresenter.getDocViewMng().hide();

            }

        }

    }


    @Override
    public RemoteTextureView getScreenTextureView() {
        return remoteTextureView;
    }

    @Override
    public boolean isActive() {
        // Always reports inactive, whatever the fragment's lifecycle state.
        return false;
    }

    @Override
    public void showProgress() {


        // The dialog appears only while the activity is alive, the main display is not video, and
        // the data tab is selected.
        if (mMeetActivity != null && !mMeetActivity.isFinishing()
                //只要还在分享，就不显示
                && LayoutMng.getInstance().getWinLayout().bDisplayMode != LayoutMng.MAINDISPLAY_VIDEO
                //聊天 控制面板也不显示
                && mMeetActivity.getTabMode() == Constant.TAB_MODE_DATA) {

            pd.show();
            // The custom layout is set after show, so it replaces the content the dialog installs
            // while it is being shown.
            pd.setContentView(R.layout.refresh_loading_dialog);

        }
    }

    @Override
    public void showProgress(String msg) {

    }

    @Override
    public void dismissProgress() {
        // cancel also fires any cancel listener on the dialog, unlike a plain dismiss.
        if (pd != null)
            pd.cancel();
    }

    @Override
    public void showTip(String message) {
        // Tips reuse the base fragment's error display.
        showError(message);
    }

    @Override
    public RemoteTextureView getMediaTextureView() {
        return remoteTextureViewMedia;
    }
}
