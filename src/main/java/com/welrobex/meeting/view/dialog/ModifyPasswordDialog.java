/*
 * Collects the old login password and the new one typed twice, checks them locally, and asks
 * ConferenceMng to change the password for the current user name. The result comes back as a
 * STATE_USER_MODIFYPWD event on a Handler registered only while the dialog is started. Success
 * closes the dialog, and a wrong old password shows an inline hint. Fields and hints are cleared
 * on every show, so one instance can be reopened safely.
 */
package com.welrobex.meeting.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.base.BaseDialog;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.rensabex.ConfManagerState;

public class ModifyPasswordDialog extends BaseDialog {

    private EditText et_Old_password;
    private EditText et_new_password;
    private EditText et_new2_password;
    public TextView tv_hint2;
    public TextView tv_hint1;

    private ConferenceMng conferenceMng;

    public ModifyPasswordDialog(Context context) {
        super(context);
        conferenceMng = ConferenceMng.getInstance();
        initView(context);
    }

    /**
     * The layout and window attributes are set in the constructor rather than onCreate, so
     * everything is in place before the first show.
     */
    private void initView(final Context context) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout
                .dialog_modify_login_password, null);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        lp.width = 200; // 设置宽度
        lp.height = 600; // 设置高度

        setContentView(dialogView);
        // The width and height written into lp take effect only when they are set back on the
        // window here.
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        et_Old_password = (EditText) dialogView.findViewById(R.id
                .et_Old_password);
        et_new_password = (EditText) dialogView.findViewById(R.id
                .et_new_password);
        et_new2_password = (EditText) dialogView.findViewById(R.id
                .et_new2_password);
        tv_hint2 = (TextView) dialogView.findViewById(R.id.tv_hint2);
        tv_hint1 = (TextView) dialogView.findViewById(R.id.tv_hint1);
        ((Button) dialogView.findViewById(R.id.btn_left)).setOnClickListener
                (onClickListener);
        ((Button) dialogView.findViewById(R.id.btn_right)).setOnClickListener
                (onClickListener);

        // Callers may keep and reopen one instance, so each showing starts with empty fields, no
        // hints, and focus on the old-password field.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                et_Old_password.setText("");
                et_new_password.setText("");
                et_Old_password.requestFocus();
                et_new2_password.setText("");
                tv_hint1.setVisibility(View.GONE);
                tv_hint2.setVisibility(View.GONE);
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right:
                    modifyPassword();
                    break;
            }


        }

        // Checks run in order and stop at the first failure, showing a single message: hint1 for
        // the old password, hint2 for the new pair. The old password must have at least 3
        // characters, and both new fields must be filled and equal, with the repeat longer than 2.
        // For example, "ab" against "abc" shows pwd_diff before any length check; "ab" twice
        // passes the match and then fails on length.
        private void modifyPassword() {
            tv_hint2.setVisibility(View.GONE);
            tv_hint1.setVisibility(View.GONE);
            if (et_Old_password.getText().toString().isEmpty()) {
                tv_hint1.setText(R.string.pwd_old);
                tv_hint1.setVisibility(View.VISIBLE);
            } else if (et_Old_password.getText().toString().length() < 3) {
                tv_hint1.setText(R.string.pwd_old_empty);
                tv_hint1.setVisibility(View.VISIBLE);
            } else if (et_new_password.getText().toString().isEmpty()) {
                tv_hint2.setText(R.string.pwd_new);
                tv_hint2.setVisibility(View.VISIBLE);
            } else if (et_new2_password.getText().toString().isEmpty()) {
                tv_hint2.setText(R.string.pwd_new);
                tv_hint2.setVisibility(View.VISIBLE);
            } else if (!et_new2_password.getText().toString().equals
                    (et_new_password.getText().toString())) {
                tv_hint2.setText(R.string.pwd_diff);
                tv_hint2.setVisibility(View.VISIBLE);
            } else if (et_new2_password.getText().toString().length() <= 2) {
                tv_hint2.setText(R.string.pwd_new_empty);
                tv_hint2.setVisibility(View.VISIBLE);
            } else {
                // The dialog stays open after sending; it closes only when the success event
                // reaches confManagerHandler.
                conferenceMng.requestModifyUserPassword(conferenceMng
                                .getUserName(),
                        et_Old_password.getText().toString(),
                        et_new_password.getText().toString());
            }
        }
    };

    /**
     * Registered only while the dialog is started, so a result that arrives after dismissal is not
     * seen here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConferenceMng.getInstance().addHandler(confManagerHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConferenceMng.getInstance().removeHandler(confManagerHandler);
    }

    private Handler confManagerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int event = msg.getData().getInt("event");
            if (event < ConfManagerState.values().length) {
                // param1 holds the result code of the password request. Success dismisses the
                // dialog and shows a toast, a wrong old password shows hint1, and any other code
                // leaves the dialog unchanged with no message.
                int result = msg.getData().getInt("param1");
                ConfManagerState state = ConfManagerState.values()[event];
                switch (state) {
                    case STATE_USER_MODIFYPWD:
                        if (result == ConferenceMng.RESULT_SUCCESS) {
                            dismiss();
                            UIUtil.showSelfToast(mContext, R.string
                                    .pwd_success);
                        } else if (result == ConferenceMng.RESULT_EDITPWD_OLDPWD_ERR) {
                            tv_hint1.setText(R.string.pwd_old_wrong);
                            tv_hint1.setVisibility(View.VISIBLE);
                        }
                        break;

                }
            }
        }
    };


}
