/*
 * Quick login screen that needs only a nickname. On creation it writes default server addresses
 * from string resources into AppConfig when the stored app version is missing or differs from the
 * running one, then records the current version. The login button checks that an address is set
 * and the nickname is non-empty. doLogin then asks ConferenceMng for the conference list on a
 * worker thread, trying Address1 before Address2 on port 8875. Success stores the answering server
 * in App and opens MeetListActivity; any other code is shown as an error.
 */
package com.welrobex.meeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrobex.meeting.App;
import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.view.dialog.ServerConfigDialog;

public class DemoActivity extends BaseActivity implements View.OnClickListener {


    private EditText nicknameEt;
    /**
     * Shared singleton manager; doLogin calls it from the worker thread.
     */
    ConferenceMng conferenceMng;
    AppConfig appConfig = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(R.string.demo_title);

        nicknameEt = findViewById(R.id.nicknameEt);
        findViewById(R.id.loginBtn).setOnClickListener(this);

        this.conferenceMng = ConferenceMng.getInstance();

        appConfig = AppConfig.getInstance();

        // Seeding runs only on first launch or after a version change, so addresses the user edits
        // survive restarts of the same version. An empty default leaves the stored address
        // untouched.
        if (updateServerAddress()) {
            String add1 = getString(R.string.default_address1);
            if (!add1.isEmpty()) {
                appConfig.setString("Address1", add1);
            }

            String add2 = getString(R.string.default_address2);
            if (!add2.isEmpty()) {
                appConfig.setString("Address2", add2);
            }

            String systemVersion = AppMng.getVersionName(getApplicationContext());
            appConfig.setString("version", systemVersion);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginBtn:
                // With no address configured, the user is sent to the server dialog instead of
                // logging in.
                if (!CheckServerAddress()) {
                    UIUtil.showSelfToast(this, R.string.ip_empty);
                    ServerConfigDialog dialog = new ServerConfigDialog(this);
                    dialog.show();
                    break;
                }

                String nickName = nicknameEt.getText().toString().trim();
                if (StringUtil.isEmpty(nickName)) {
                    UIUtil.showSelfToast(this, R.string.demo_nick_empty);
                    break;
                }
                // With an empty password and mode 5, the isAccountPassword test in doLogin always
                // yields false on this path.
                doLogin(nickName, "", 0, 5);
                break;
            default:
                break;
        }
    }


    /**
     * Returns true when the stored "version" is empty or differs from the running version name.
     * Stored X with running X gives false; stored X with running Y, or stored empty, gives true.
     */
    private boolean updateServerAddress() {
        boolean ret = true;
        String version = appConfig.getString("version");
        if (!version.isEmpty()) {
            String systemVersion = AppMng.getVersionName(getApplicationContext());
            if (systemVersion.equals(version)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * True when either address key holds a non-empty string; if both are empty, there is no server
     * to try.
     */
    private boolean CheckServerAddress() {
        return appConfig.getString("Address1").length() != 0 || appConfig.getString("Address2").length() != 0;
    }

    /**
     * The server calls run on their own thread while the loading dialog shows; the result is
     * shown on the main thread.
     */
    private void doLogin(final String userName, final String userPwd, final int confid, final int mode) {
        setMsgForLoading(R.string.is_login_ing);
        showLoadingDialog();
        Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                // Starts as connect-failed so that, when both addresses are empty, the error path
                // reports a connection failure.
                int ret = ConferenceMng.RESULT_CONNECT_FAILED;
                String address = appConfig.getString("Address1");
                if (!address.isEmpty()) {
                    ret = conferenceMng.refershConfList(userName, userPwd, confid, address,
                            (short) 8875, (short) mode);

                    // Only a connection failure moves on to Address2; any other non-zero code from
                    // Address1 is reported as it is.
                    if (ConferenceMng.RESULT_CONNECT_FAILED == ret) {
                        address = appConfig.getString("Address2");
                        if (!address.isEmpty()) {
                            ret = conferenceMng.refershConfList(userName, userPwd, confid, address,
                                    (short) 8875, (short) mode);
                        }
                    }
                } else {
                    address = appConfig.getString("Address2");
                    if (!address.isEmpty()) {
                        ret = conferenceMng.refershConfList(userName, userPwd, confid, address,
                                (short) 8875, (short) mode);
                    }
                }

                // The server answered off the main thread; its result is shown on the main thread.
                final int result = ret;
                // Holds the last address tried, so after a fallback it is Address2 that gets
                // stored as the login IP.
                final String server = address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoadingDialog();
                        // Zero is treated as success; every other code is turned into text by
                        // ConferenceMng.GetErrorDesc.
                        if (result == 0) {
                            boolean isAccountPassword = false;
                            if (!userName.isEmpty() && !userPwd.isEmpty() && confid == 0 && mode == 0) {
                                isAccountPassword = true;
                            }

                            App app = (App) getApplication();
                            app.setLoginIp(server);

                            Intent intent = new Intent(getApplicationContext(), MeetListActivity.class);
                            intent.putExtra("isAccountPassword", isAccountPassword);
                            startActivity(intent);
                        } else {
                            String err = ConferenceMng.GetErrorDesc(result, DemoActivity.this);
                            showModelError(err);
                        }
                    }
                });
            }
        };
        new Thread(mRunnable).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
