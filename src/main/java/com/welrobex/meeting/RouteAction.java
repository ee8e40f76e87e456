package com.welrobex.meeting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welrobex.meeting.base.BaseActivity;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.MeetListActivity;
import com.welrobex.meeting.view.dialog.ServerConfigDialog;

public class RouteAction extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.action_route;
	}

	private String server;
	private int port;
	private String accout;
	private String nick;
	private String confId;
	private String pwd;
	private String loginType;

	private String param1;// 保留字段
	private String param2;
	private String param3;

	private int mode;

	View userMode;
	View confMode;
	ConferenceMng conferenceMng;
	AppConfig appConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取intent
		Intent in = this.getIntent();
		if (in == null) {
			finish();
			return;
		}
		conferenceMng = ConferenceMng.getInstance();
		try {
			// 判断scheme
			String scheme = in.getScheme();
			if (Constant.THIRD_CALL_SCHEME.equals(scheme)) {
				Uri data = in.getData();
				server = data.getQueryParameter("server");
				port = data.getPort();
				accout = data.getQueryParameter("accout");
				nick = data.getQueryParameter("nick");
				confId = data.getQueryParameter("confId");
				pwd = data.getQueryParameter("pwd");
				loginType = data.getQueryParameter("loginType");
				param1 = data.getQueryParameter("param1");
				param2 = data.getQueryParameter("param2");
				param3 = data.getQueryParameter("param3");
			} else {
				server = in.getStringExtra("server");
				port = in.getIntExtra("port", 80);
				accout = in.getStringExtra("accout");
				nick = in.getStringExtra("nick");
				confId = in.getStringExtra("confId");
				pwd = in.getStringExtra("pwd");
				loginType = in.getStringExtra("loginType");
				param1 = in.getStringExtra("param1");
				param2 = in.getStringExtra("param2");
				param3 = in.getStringExtra("param3");
			}
			if (checkParam()) {
				if ("0".equals(loginType)) {
					doLogin(accout, pwd, 0, mode);
				} else if ("1".equals(loginType)) {
					doLogin(nick, pwd, Integer.parseInt(confId), mode);
				}
			}
		} catch (Exception e) {
			showModelError("Unknown Error", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private boolean checkParam() {
		boolean checkPass = false;
		String error = "";
		if (StringUtil.isEmpty(server)) {
			error += (getResources().getString(R.string.ip_empty) + "\n");
		}
		if ("1".equals(loginType)) { // 会议
			int idConf = 0;
			try {
				idConf = Integer.parseInt(confId);
			} catch (NumberFormatException e1) {
				error += (getResources().getString(R.string.conf_id_empty) + "\n");
			}
			if(idConf < 0){
				error += (getResources().getString(R.string.conf_id_empty) + "\n");
			}
			if (StringUtil.isEmpty(nick)) {
				error += (getResources().getString(R.string.nick_empty) + "\n");
			}
			if (StringUtil.isEmpty(pwd)) {
				mode = 1;
			} else {
				mode = 2;
			}
		} else if ("0".equals(loginType)) {
			if (StringUtil.isEmpty(accout)) {
				error += (getResources().getString(R.string.account_empty) + "\n");
			}
			if (StringUtil.isEmpty(pwd)) {
				mode = 5;
			} else {
				mode = 0;
			}
		}
		if (!StringUtil.isEmpty(error)) {
			showModelError(error, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			checkPass = true;
		}
		return checkPass;
	}

	private void doLogin(final String userName, final String userPwd, final int confid,
			final int mode) {
		setMsgForLoading(
				R.string.is_login_ing);
		showLoadingDialog();
		Runnable mRunnable = new Runnable() {
			public void run() {
				int nRet;// 地址为空时的错误码为36865
				String newServer = server;
				if(!newServer.isEmpty()){
					nRet = conferenceMng.refershConfList(userName, userPwd, confid,
							newServer, (short) ConferenceMng.DEFAULT_DS_TCPPORT, (short)mode);
				}else{
					nRet = ConferenceMng.RESULT_CONNECT_FAILED;
				}
				// The server answered off the main thread; its result is shown on the main thread.
				final int result = nRet;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hiddenLoadingDialog();
						if (result == 0) {
							if(ConferenceMng.getInstance().getConferenceList() == null
									||ConferenceMng.getInstance().getConferenceList().length == 0){
								showModelError(getResources().getString(R.string.no_conf_tips), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
								return;
							}
							boolean isAccountPassword = false;
							if(!userName.isEmpty() && !StringUtil.isEmpty(userPwd)
									&& confid == 0 && mode == 0){
								isAccountPassword = true;
							}
							//记录登录ip
							App app = (App)getApplication();
							app.setLoginIp(newServer);
							Intent intent = new Intent(getApplicationContext(),
									MeetListActivity.class);
							intent.putExtra("loginType", loginType);
							intent.putExtra("isAccountPassword", isAccountPassword);
							startActivity(intent);
							finish();
						} else {
							String str = ConferenceMng.GetErrorDesc(result, RouteAction.this);
							showModelError(str, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
						}
					}
				});
			}
		};
		new Thread(mRunnable).start();
	}

	private boolean updateServerAddress() {
		boolean bFlag = true;
		String temp = appConfig.getString(AppConfig.KEY_VERSION);
		if (!temp.isEmpty()) {
			String version = AppMng.getVersionName(getApplicationContext());
			if (version.equals(temp)) {
				bFlag = false;
			}
		}
		return bFlag;
	}

	private boolean CheckServerAddress() {
		boolean bFlag = true;
		if (appConfig.getString(AppConfig.KEY_ADDRESS1).length() == 0
				&& appConfig.getString(AppConfig.KEY_ADDRESS2).length() == 0) {
			bFlag = false;
		}
		return bFlag;
	}

	private void SetInputText(final int editId, String data) {
		EditText edit = (EditText) findViewById(editId);
		if (edit != null) {
			edit.setText(data);
		}
	}

	private String GetInputText(final int editId) {
		EditText edit = (EditText) findViewById(editId);
		if (edit != null) {
			return edit.getText().toString();
		}
		return "";
	}

	/**
	 * 用户免密码方式
	 */
	private CompoundButton.OnCheckedChangeListener m_onUserNoPassword = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			EditText editPwd = (EditText) findViewById(R.id.editUserPwd);
			if (isChecked == true) {
				editPwd.setEnabled(false);
				editPwd.setText("");
				return;
			} else {
				editPwd.setEnabled(true);
				return;
			}
		}
	};
	/**
	 * 会议免密码方式
	 */
	private CompoundButton.OnCheckedChangeListener m_onConfNoPassword = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			EditText editPwd = (EditText) findViewById(R.id.editConfPwd);
			if (isChecked == true) {
				editPwd.setEnabled(false);
				editPwd.setText("");
				return;
			} else {
				editPwd.setEnabled(true);
				return;
			}
		}
	};
	/**
	 * 用户选择登入会议临时ID登入
	 */
	private View.OnClickListener mOnConfLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 检测用户输入
			if (CheckServerAddress() == false) {
				UIUtil.showSelfToast(RouteAction.this, R.string.ip_empty);
				ServerConfigDialog dialog = new ServerConfigDialog(
						RouteAction.this);
				dialog.show();
				return;
			}

			int nID = 0;
			try {
				nID = Integer.parseInt(GetInputText(R.id.editConfiID));
			} catch (NumberFormatException e1) {
				UIUtil.showSelfToast(RouteAction.this,
						R.string.conf_id_empty);
				return;
			}
			if (nID <= 0) {
				UIUtil.showSelfToast(RouteAction.this, R.string.conf_id_empty);
				return;
			}

			CheckBox boxSave = (CheckBox) findViewById(R.id.conf_save_pwd);
			String strName = GetInputText(R.id.editConfNickName);
			String strPass = GetInputText(R.id.editConfPwd);
			CheckBox boxNoPassword = (CheckBox) findViewById(R.id.conf_no_pwd);

			if (strName.length() == 0) {
				UIUtil.showSelfToast(RouteAction.this,
						R.string.nick_empty);
			} else if (strPass.length() == 0 && boxNoPassword.isChecked() == false) {
				UIUtil.showSelfToast(RouteAction.this,
						R.string.pwd_empty);
			}
		}
	};

	void startLogin(final int defaultLogin) {
		LinearLayout layUser = (LinearLayout) findViewById(R.id.form_user_login);
		if (layUser.getVisibility() == View.VISIBLE) {
			String strName = GetInputText(R.id.editUserName);
			String strPass = GetInputText(R.id.editUserPwd);
			CheckBox chkNoPassword = (CheckBox) findViewById(R.id.usr_no_pwd);
			CheckBox chkSave = (CheckBox) findViewById(R.id.usr_save_pwd);
			int nMode = 0;
			if (chkNoPassword.isChecked() == true) {
				nMode = 5;
			}
			// 保存用户输入
			appConfig.setUsername(strName);
			appConfig.setPwd(chkSave.isChecked() ? strPass : "");
			appConfig.setNoPwd(chkNoPassword.isChecked());
			appConfig.setSavePwd(chkSave.isChecked());
			// 执行登入
			doLogin(strName, strPass, 0, nMode);
		} else {
			// 检测用户输入
			int nID = 0;
			try {
				nID = Integer.parseInt(GetInputText(R.id.editConfiID));
			} catch (NumberFormatException e1) {
				UIUtil.showSelfToast(RouteAction.this,
						R.string.conf_id_empty);
				return;
			}
			CheckBox boxSave = (CheckBox) findViewById(R.id.conf_save_pwd);
			String strName = GetInputText(R.id.editConfNickName);
			String strPass = GetInputText(R.id.editConfPwd);
			CheckBox boxNoPassword = (CheckBox) findViewById(R.id.conf_no_pwd);
			// 保存用户输入
			appConfig.setConfId(GetInputText(R.id.editConfiID));
			appConfig.setConfNickName(strName);
			appConfig.setConfPwd(boxSave.isChecked() ? strPass : "");
			appConfig.setConfNoPwd(boxNoPassword.isChecked());
			appConfig.setConfSavePwd(boxSave.isChecked());
			// 执行登入
			int nMode = 2;
			if (boxNoPassword.isChecked() == true) {
				nMode = 1;
			}
			doLogin(strName, strPass, nID, nMode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_onConfNoPassword = null;
		m_onUserNoPassword = null;
		mOnConfLogin = null;
	}
}
