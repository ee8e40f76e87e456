/*
 * Shows the conferences held by ConferenceMng as a sorted ListView and logs into one of them. When
 * the activity is created it copies the manager's array into mLists, giving each entry a
 * first-character type and a one-letter header before sorting. The adapter is built on mLists
 * itself, so a list position also indexes mLists. Tapping a row, or the automatic path for login
 * type "1", opens MeetActivity with that ConferenceInfo. The joinConf/doLogin path instead calls
 * loginConf later on the caller's looper and hands the result to handler as a LOGIN_RESULT
 * message; handler also applies window-layout sync events.
 */
package com.welrobex.meeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralritia.DocDownMng;
import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.MeetingListAdapter;
import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.mng.update.UpdateMng;
import com.welrobex.meeting.view.dialog.ConfPasswordDialog;
import com.rensabex.ConfManagerState;
import com.rensabex.ConferenceInfo;
import com.rensabex.WinLayoutData;
import com.utils.CompareUtils;
import com.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会议列表
 */
public class MeetListActivity extends BaseActivity{

    /**
     * Read from the launching intent and passed on to every MeetActivity started here.
     */
    public boolean isAccountPassword;
    /**
     * Login type from the intent; "1" makes onCreate open the first sorted conference at once, and
     * "2" currently does nothing.
     */
    private String loginType;
    private ConferenceMng conferenceMng = null;
    /**
     * Event code that doLogin puts in its message bundle so handler's switch can tell a login
     * result apart.
     */
    public static final int LOGIN_RESULT = 99;

    private ListView meetingListLv;
    private MeetingListAdapter adapter;

    /**
     * The array as returned by the manager; it stays null if getConferenceList gave nothing, in
     * which case init leaves mLists empty.
     */
    private ConferenceInfo[] mConfArray = null;
    /**
     * The sorted list the adapter shows; it is the same object passed to MeetingListAdapter, so
     * item positions map straight onto it.
     */
    private List<ConferenceInfo> mLists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle(R.string.meeting_list_title);
        initLeftButtonText(R.string.exit);

        isAccountPassword = getIntent().getBooleanExtra("isAccountPassword", false);
        loginType = getIntent().getStringExtra("loginType");
        meetingListLv = findViewById(R.id.meetingListLv);

        meetingListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), MeetActivity.class);
                // Positions come from the adapter built on mLists, so index position is the row
                // the user tapped in sorted order.
                intent.putExtra("confInfo", mLists.get(position));
                intent.putExtra("isAccountPassword", isAccountPassword);
                startActivity(intent);
            }
        });
        conferenceMng = ConferenceMng.getInstance();
        mConfArray = conferenceMng.getConferenceList();
        LogUtil.debug("savedInstanceState="+savedInstanceState+"mConfArray="+mConfArray);

        // init must run before the adapter is created and before the auto-enter check, both of
        // which read the filled and sorted mLists.
        init();
        adapter = new MeetingListAdapter(this,mLists);
        meetingListLv.setAdapter(adapter);

        //检查更新
        UpdateMng.getInstance().update(false);

        if ("1".equals(loginType)) {//自动进入第一个会议
            // With a null array or no conferences nothing is opened and the list screen simply
            // stays.
            if (mLists!=null&&mLists.size()>0){

                Intent intent = new Intent(getApplicationContext(), MeetActivity.class);
                intent.putExtra("confInfo", mLists.get(0));
                intent.putExtra("isAccountPassword", isAccountPassword);
                startActivity(intent);
            }
        } else if ("2".equals(loginType)) {
        }
    }

    @Override
    protected void onResume() {
        // Each time the list comes back to the front the download folder is created if needed and
        // then emptied.
        FileUtil.mkDirs(DocDownMng.DOWN_PATH);
        FileUtil.delFileInDir(DocDownMng.DOWN_PATH);
        LogUtil.debug("mConfArray="+mConfArray);
        LogUtil.debug("mLists="+ Arrays.toString(mLists.toArray()));
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener that the update check started in onCreate may have registered.
        UpdateMng.getInstance().unRegisterListener();
    }

    /**
     * Fills mLists from mConfArray, setting charType to 0 for a digit, 2 for Chinese, 3 for upper
     * case, 4 for lower case and -1 otherwise or for an empty name, then sorts with CompareUtils.
     */
    public void init() {

        if (mConfArray != null) {
            // Cleared first so calling init again rebuilds rather than duplicates the entries.
            mLists.clear();
            for (int i = 0; i < mConfArray.length; i++) {
                ConferenceInfo conf = mConfArray[i];
                if (StringUtil.isEmpty(conf.ConfName)) {
                    conf.setHeader("#");

                    conf.charType = -1;
                } else {
                    String firstStr = conf.ConfName.substring(0, 1);
                    conf.firstChar = firstStr;
                    if (StringUtil.isDigit(firstStr)) {
                        conf.charType = 0;
                    } else if (StringUtil.isLowerLetter(firstStr)) {
                        conf.charType = 4;
                    } else if (StringUtil.isUpperLetter(firstStr)) {
                        conf.charType = 3;
                    } else if (StringUtil.isChinese(firstStr)) {
                        conf.charType = 2;
                    } else {
                        conf.charType = -1;
                    }
                    // The header is the upper-cased first letter of HanziToPinyin's target for the
                    // first character.
                    conf.setHeader(HanziToPinyin.getInstance().get(conf.ConfName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
                }
                // Any header whose lower-cased first character lies outside a..z becomes "#"; for
                // example a header "9" gives '9', which fails the range test, so it is replaced by
                // "#".
                char header = conf.getHeader().toLowerCase().charAt(0);
                if (header < 'a' || header > 'z') {
                    conf.setHeader("#");
                }
                mLists.add(conf);
            }
            Collections.sort(mLists, new Comparator<ConferenceInfo>() {
                @Override
                public int compare(ConferenceInfo o1, ConferenceInfo o2) {
                    return CompareUtils.compareConferences(o1, o2);
                }
            });
        }

    }

    //-----------------------------------------------------------------------------
    // 加入会议
    public void joinConf(final ConferenceInfo info) {
        // Picks the login mode: for Mode 1 or 5 a public conference uses 1 and a private one asks
        // for a password and uses 2; otherwise NeedTransConf or Mode 2 gives 2 and anything else
        // 0, so Mode 3 without NeedTransConf logs in with mode 0.
        short mode;
        if (info.Mode == 1 || info.Mode == 5) {
            if (info.isPublic) {
                mode = 1;
            } else {
                final ConfPasswordDialog dialog = new ConfPasswordDialog(this);
                dialog.setCancelable(false);
                dialog.setTitleText(R.string.conf_pwd_title);
                dialog.setCallback(new ConfPasswordDialog.DialogCallback() {
                    @Override
                    public void submit() {
                        // An empty password shows a toast and leaves the dialog open, since
                        // setCancelable(false) keeps it on screen until submit succeeds or cancel
                        // is pressed.
                        if (dialog.getInputText().length() == 0) {
                            UIUtil.showSelfToast(MeetListActivity.this, R.string.conf_pwd_empty);
                            return;
                        }
                        dialog.dismiss();
                        doLogin(info, (short) 2, dialog.getInputText());
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.show();
                // Returns without logging in; the login happens only from the dialog's submit
                // callback with the typed password.
                return;
            }
        } else {
            if (info.NeedTransConf) {
                mode = 2;
            } else {
                if (info.Mode == 2) {
                    mode = 2;
                } else {
                    mode = 0;
                }
            }
        }
        // Non-dialog paths use the password already stored in the conference info.
        doLogin(info, mode, info.UserPassword);
    }
    //-----------------------------------------------------------------------------
    // 登录会议
    void doLogin(final ConferenceInfo info, final short mode, final String pwd) {
        setMsgForLoading(R.string.is_login_ing);
        showLoadingDialog();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // The manager is given the conference before loginConf, which lets the success
                // branch in handler open MeetActivity without passing confInfo.
                conferenceMng.setConfInfo(info);
                int ret = conferenceMng.loginConf(info.UserName, pwd, info.ConfID, info.ServerIP, info.ServerPort, mode);
                Bundle b  = new Bundle();
                b.putInt("event", LOGIN_RESULT);
                b.putInt("result", ret);
                Message msg = Message.obtain();
                msg.setData(b);
                handler.sendMessage(msg);
            }
        };
        // The new Handler is bound to the calling thread's looper, so loginConf runs on that
        // thread about 100 ms after the loading dialog is requested, and its result goes back
        // through handler rather than being handled inline.
        new Handler().postDelayed(mRunnable, 100);
    }

    /**
     * Same create-then-empty step on the download folder as onResume, wrapped for posting.
     */
    private Runnable mDelFileRunnable = new Runnable() {
        @Override
        public void run() {
            FileUtil.mkDirs(DocDownMng.DOWN_PATH);
            FileUtil.delFileInDir(DocDownMng.DOWN_PATH);
        }
    };


    //点击返回按钮
    private View.OnClickListener onBtnLeftClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int event = msg.getData().getInt("event");
            // An event number smaller than the enum's size is read as a ConfManagerState ordinal.
            if (event < ConfManagerState.values().length) {
                ConfManagerState state = ConfManagerState.values()[event];
                // Bundle.getInt yields 0 when the message carries no param4.
                int param4=msg.getData().getInt("param4");
                if (state == ConfManagerState.STATE_SUBCOMMAND_SYNCWNDLAYOUT) {
                    WinLayoutData layout = conferenceMng.getWinLayout();
                    if (layout != null) {
                        // The new display mode is stored in the manager's layout, which is then
                        // handed to LayoutMng; without one, LayoutMng's current layout is changed
                        // in place.
                        layout.bDisplayMode = param4;
                        LayoutMng.getInstance().initWinLayout(layout);
                    } else {
                        LayoutMng.getInstance().getWinLayout().bDisplayMode = param4;
                    }
                }

            }

            switch (msg.getData().getInt("event")) {
                case LOGIN_RESULT:
                    int ret = msg.getData().getInt("result");
                    // The loading dialog shown by doLogin is hidden on both success and failure.
                    hiddenLoadingDialog();
                    if (ret == 0) {
                        Intent intent = new Intent(getApplicationContext(), MeetActivity.class);
                        intent.putExtra("isAccountPassword",isAccountPassword);
                        startActivity(intent);
                    } else {
                        String error = null;
                        // A kick result gets a message built with the remaining kick time; every
                        // other non-zero code uses the manager's error text.
                        if (ret == ConferenceMng.RESULT_KICKED) {
                            error = getResources().getString(R.string.kick_tips, conferenceMng.getKickLeftTime());
                        } else {
                            error = ConferenceMng.GetErrorDesc(ret, MeetListActivity.this);
                        }
                        showModelError(error);
                    }
                    break;
            }

        }
    };
}
