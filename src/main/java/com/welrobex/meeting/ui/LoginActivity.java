/*
 * Main login screen with two forms, account login and conference-ID login, switched by hiding one
 * and showing the other. onCreate fills both forms from values saved in AppConfig. It also seeds
 * default server addresses the way DemoActivity does, by comparing the stored version with the
 * running one. Each form's login button validates its own fields; startLogin then re-reads
 * whichever form is visible, saves its fields, picks a mode number and calls doLogin. doLogin
 * queries ConferenceMng on a worker thread with Address1 and then Address2. Back on the main
 * thread, it opens MeetListActivity only when the result is zero and the conference list is
 * non-empty.
 */
package com.welrobex.meeting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrobex.meeting.App;
import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.view.dialog.ServerConfigDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The two form containers; their visibility is the state that startLogin later reads to decide
     * which form to submit.
     */
    View userMode ;
    View confMode;
    ConferenceMng conferenceMng;

    AppConfig appConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userMode = findViewById(R.id.form_user_login);
        confMode = findViewById(R.id.form_conf_login);

        findViewById(R.id.confIdBtn).setOnClickListener(this);
        findViewById(R.id.accountBtn).setOnClickListener(this);
        findViewById(R.id.loginDemoBtn).setOnClickListener(this);
        findViewById(R.id.loginSettingBtn).setOnClickListener(this);

        this.conferenceMng = ConferenceMng.getInstance();

        TextView txtVersion = findViewById(R.id.txtVersion);
        String formatVersion = getResources().getString(R.string.version);
        // The version resource is a format string whose placeholder takes the app's version name.
        String text = String.format(formatVersion, AppMng.getVersionName(this.getApplicationContext()));
        txtVersion.setText(text);

        Button mUserLogin = findViewById(R.id.btnUserLogin);
        Button mConfLogin = findViewById(R.id.btnConfLogin);

        mUserLogin.setOnClickListener(mOnUserLogin);
        mConfLogin.setOnClickListener(mOnConfLogin);

        appConfig = AppConfig.getInstance();

        CheckBox chkNoPassword = findViewById(R.id.usr_no_pwd);
        CheckBox chkSave = findViewById(R.id.usr_save_pwd);

        chkNoPassword.setOnCheckedChangeListener(m_onUserNoPassword);
        // The save-password state comes from AppConfig; the stored password is empty unless it was
        // saved (see startLogin).
        chkSave.setChecked(appConfig.isSavePwd());

        SetInputText(R.id.editUserName, appConfig.getUsername());
        SetInputText(R.id.editUserPwd, appConfig.getPwd());

        EditText userEt = findViewById(R.id.editUserName);
        if (!StringUtil.isEmpty(appConfig.getUsername())) {
            // Puts the cursor after the restored user name.
            userEt.setSelection(userEt.length());
        }

        CheckBox chkNoPassword1 = findViewById(R.id.conf_no_pwd);
        CheckBox chkSave1 = findViewById(R.id.conf_save_pwd);

        chkNoPassword1.setOnCheckedChangeListener(m_onConfNoPassword);
        chkSave1.setChecked(appConfig.isConfSavePwd());

        SetInputText(R.id.editConfNickName, appConfig.getConfNickName());
        SetInputText(R.id.editConfPwd, appConfig.getConfPwd());
        SetInputText(R.id.editConfiID, appConfig.getConfId());

        // Same version check as in DemoActivity: defaults are written only when the stored version
        // is empty or differs, and empty default strings are skipped.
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
            // Showing one form always hides the other, so exactly one form is visible after either
            // button.
            case R.id.confIdBtn:
                userMode.setVisibility(View.GONE);
                confMode.setVisibility(View.VISIBLE);
                break;
            case R.id.accountBtn:
                userMode.setVisibility(View.VISIBLE);
                confMode.setVisibility(View.GONE);
                break;
            case R.id.loginDemoBtn:
                intentToActivity(DemoActivity.class);
                break;
            case R.id.loginSettingBtn:
                intentToActivity(LoginSettingActivity.class);
                break;
        }
    }

    /**
     * Returns true when the stored version is empty or differs from the running version name.
     * Stored X with running X gives false; stored X with running Y gives true.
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

    private boolean CheckServerAddress() {
        return appConfig.getString("Address1").length() != 0 || appConfig.getString("Address2").length() != 0;
    }

    /**
     * Null-checked view lookup, so an id missing from the layout is skipped rather than
     * dereferenced.
     */
    private void SetInputText(int id, String s) {
        EditText control = findViewById(id);
        if (control != null) {
            control.setText(s);
        }
    }

    /**
     * Returns the raw, untrimmed text, or an empty string when the view is absent, so a name of
     * only spaces counts as non-empty.
     */
    private String GetInputText(int id) {
        EditText control = findViewById(id);
        if (control != null) {
            return control.getText().toString();
        }
        return "";
    }

    /**
     * Account-form check only. A server address must exist, the user name must be non-empty, and a
     * password is required unless no-password is checked. startLogin reads the fields again
     * itself.
     */
    private View.OnClickListener mOnUserLogin = new View.OnClickListener() {
        public void onClick(View arg0) {
            if (!CheckServerAddress()) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.ip_empty);
                ServerConfigDialog dialog = new ServerConfigDialog(LoginActivity.this);
                dialog.show();
                return;
            }

            String userName = GetInputText(R.id.editUserName);
            String pwd = GetInputText(R.id.editUserPwd);
            CheckBox chkNoPassword = findViewById(R.id.usr_no_pwd);

            if (userName.length() == 0) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.account_empty);
                return;
            }

            if (!chkNoPassword.isChecked()) {
                if (pwd.length() == 0) {
                    UIUtil.showSelfToast(LoginActivity.this, R.string.pwd_empty);
                    return;
                }
            }
            startLogin();
        }
    };

    /**
     * Checking no-password disables and clears the password field, so a no-password login sends an
     * empty password; unchecking only re-enables the field.
     */
    private CompoundButton.OnCheckedChangeListener m_onUserNoPassword = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            EditText control = findViewById(R.id.editUserPwd);
            if (isChecked) {
                control.setEnabled(false);
                control.setText("");
            } else {
                control.setEnabled(true);
            }
        }
    };

    /**
     * Same behaviour, applied to the conference password field.
     */
    private CompoundButton.OnCheckedChangeListener m_onConfNoPassword = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            EditText control = findViewById(R.id.editConfPwd);
            if (isChecked) {
                control.setEnabled(false);
                control.setText("");
            } else {
                control.setEnabled(true);
            }
        }
    };

    /**
     * Conference-form checks run in this order: server address, then a positive integer ID, then
     * nickname, then password unless no-password is checked.
     */
    private View.OnClickListener mOnConfLogin = new View.OnClickListener() {
        public void onClick(View v) {

            if (!CheckServerAddress()) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.ip_empty);
                ServerConfigDialog dialog = new ServerConfigDialog(LoginActivity.this);
                dialog.show();
                return;
            }

            int confId;
            try {
                // Empty, non-numeric or out-of-int-range text throws NumberFormatException and is
                // reported as a missing ID; for example "12a" is rejected and "0012" parses to 12.
                confId = Integer.parseInt(GetInputText(R.id.editConfiID));
            } catch (NumberFormatException e) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.conf_id_empty);
                return;
            }

            // Zero or negative IDs parse but are still rejected, for example "0" or "-5".
            if (confId <= 0) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.conf_id_empty);
                return;
            }

            String nickName = GetInputText(R.id.editConfNickName);
            String confPwd = GetInputText(R.id.editConfPwd);
            CheckBox chkNoPassword = findViewById(R.id.conf_no_pwd);

            if (nickName.length() == 0) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.nick_empty);
                return;
            }

            // Passes when a password is typed or the no-password box is checked; an empty password
            // with the box unchecked is rejected.
            if (!(confPwd.length() != 0 || chkNoPassword.isChecked())) {
                UIUtil.showSelfToast(LoginActivity.this, R.string.pwd_empty);
                return;
            }
            startLogin();
        }
    };

    /**
     * Picks the form by the visibility of form_user_login rather than by which button was pressed,
     * saves that form's fields to AppConfig, then calls doLogin. Account form: conference 0 and
     * mode 0, or 5 without a password. Conference form: mode 2, or 1 without a password.
     */
    void startLogin() {
        LinearLayout userMode = findViewById(R.id.form_user_login);
        if (userMode.getVisibility() == View.VISIBLE) {
            String userName = GetInputText(R.id.editUserName);
            String pwd = GetInputText(R.id.editUserPwd);
            CheckBox chkNoPassword = findViewById(R.id.usr_no_pwd);
            CheckBox chkSave = findViewById(R.id.usr_save_pwd);
            int mode;
            mode = 0;
            if (chkNoPassword.isChecked())
                mode = 5;      // 无密码登录
            appConfig.setUsername(userName);
            String pass = "";
            // The password is stored only when save is checked; otherwise an empty string
            // overwrites any saved one. The typed password is still sent to doLogin either way.
            if (chkSave.isChecked()) {
                pass = pwd;
            }
            appConfig.setPwd(pass);
            appConfig.setNoPwd(chkNoPassword.isChecked() ? true : false);
            appConfig.setSavePwd(chkSave.isChecked() ? true : false);
            doLogin(userName, pwd,  0,  mode);
        } else {
            int confId;
            try {
                // Parsed again from the field; when called from mOnConfLogin, the value has
                // already passed validation.
                confId = Integer.parseInt(GetInputText(R.id.editConfiID));
            } catch (NumberFormatException e) {
                UIUtil.showSelfToast(this, R.string.conf_id_empty);
                return;
            }

            CheckBox chkSave = findViewById(R.id.conf_save_pwd);

            String nickName = GetInputText(R.id.editConfNickName);
            String confPwd = GetInputText(R.id.editConfPwd);
            CheckBox chkNoPassword = findViewById(R.id.conf_no_pwd);

            // The ID is saved as the raw text, not the parsed number.
            appConfig.setConfId(GetInputText(R.id.editConfiID));

            appConfig.setConfNickName(nickName);
            String pass = "";
            if (chkSave.isChecked()) {
                pass = confPwd;
            }
            appConfig.setConfPwd(pass);
            appConfig.setConfNoPwd(chkNoPassword.isChecked() ? true : false);
            appConfig.setConfSavePwd(chkSave.isChecked() ? true :false);
            int mode;
            mode = 2;
            if (chkNoPassword.isChecked())
                mode = 1;        // 无密码登录
            doLogin(nickName, confPwd, confId, mode);
        }
    }


    /**
     * Runs the blocking server queries while the loading dialog shows. It tries Address1 and falls
     * back to Address2 only on RESULT_CONNECT_FAILED, or uses Address2 alone when Address1 is
     * empty. The port is fixed at 8875 and mode is narrowed to short.
     */
    private void doLogin(final String userName, final String userPwd, final int confid, final int mode) {
        setMsgForLoading(R.string.is_login_ing);
        showLoadingDialog();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // This default covers both addresses being empty, which then reports a connection
                // failure with an empty server string.
                int ret = ConferenceMng.RESULT_CONNECT_FAILED;
                String address = appConfig.getString("Address1");
                if (!address.isEmpty()) {
                    ret = conferenceMng.refershConfList(userName, userPwd, confid, address,
                            (short) 8875, (short)mode );

                    if (ConferenceMng.RESULT_CONNECT_FAILED == ret) {
                        address = appConfig.getString("Address2");
                        if (!address.isEmpty()) {
                            ret = conferenceMng.refershConfList(userName, userPwd, confid, address,
                                    (short) 8875, (short)mode );
                        }
                    }
                } else {
                    address = appConfig.getString("Address2");
                    if (!address.isEmpty()) {
                        ret = conferenceMng.refershConfList(userName, userPwd, confid, address,
                                (short) 8875, (short)mode );
                    }
                }

                // The server answered off the main thread; its result is shown on the main thread.
                final int result = ret;
                // Last address tried (Address2 after a fallback), stored later as the login IP.
                final String server = address;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hiddenLoadingDialog();

                        if (result == 0) {
                            // A zero result alone is not enough: a null or empty conference list
                            // shows the no-conference toast and stays on this screen.
                            if (ConferenceMng.getInstance().getConferenceList() != null &&
                                    ConferenceMng.getInstance().getConferenceList().length != 0) {
                                boolean isAccountPassword = false;
                                // True only for the account form with a typed password: non-empty
                                // name and password, conference 0 and mode 0.
                                if (!userName.isEmpty() && !userPwd.isEmpty() && confid == 0 &&
                                        mode == 0) {
                                    isAccountPassword = true;
                                }

                                App app = (App) getApplication();
                                app.setLoginIp(server);

                                Intent intent = new Intent(getApplicationContext(), MeetListActivity.class);
                                // loginType is always sent empty from this screen.
                                intent.putExtra("loginType", "");
                                intent.putExtra("isAccountPassword", isAccountPassword);
                                startActivity(intent);
                            } else {
                                UIUtil.showSelfToast(LoginActivity.this, R.string.no_conf_tips);
                            }
                        } else {
                            // Non-zero codes are turned into text by ConferenceMng.GetErrorDesc
                            // and passed to showModelError.
                            String err = ConferenceMng.GetErrorDesc(result, LoginActivity.this);
                            showModelError(err);
                        }
                    }
                });
            }
        };
        // Server calls block, so the login runs on its own thread.
        new Thread(mRunnable).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the four listener fields; the views keep the listener objects they were given in
        // onCreate.
        m_onConfNoPassword = null;
        m_onUserNoPassword = null;

        mOnConfLogin = null;
        mOnUserLogin = null;
    }
}
