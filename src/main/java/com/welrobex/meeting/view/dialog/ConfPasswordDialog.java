package com.welrobex.meeting.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrobex.meeting.R;

/**
 * Password input dialog. The left button submits and leaves closing the dialog to its callbacks; the
 * right button cancels and closes the dialog after its callback runs.
 */
public class ConfPasswordDialog extends Dialog {

	private Button btnleft;
	private Button btnRigth;
	private DialogCallback callback;

	private Context mContext;
	private View view;
	private DialogSureCallback sureCallback;
	/**
	 * When false, the back key is still consumed but neither cancels nor dismisses.
	 */
	private boolean canBack = true;
	public interface DialogSureCallback{
		void  submit();
	}

	public interface DialogCallback extends DialogSureCallback{
		void  cancel();
	}


	public ConfPasswordDialog(Context context) {
		super(context, R.style.ErrorDialog);

		mContext = context;

		// Inflated in the constructor so setTitleText and getInputText work before the dialog is
		// first shown.
		view = View.inflate(mContext, R.layout.input_pwd_dlg, null);
		this.setCanceledOnTouchOutside(false);
	}

	public void setCanBack(boolean canBack) {
		this.canBack = canBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 主页面布局文件

		setContentView(view);
		init(view);
	}

	/**
	 * 初始化控件
	 *
	 * @param view
	 */
	public void init(View view) {
		btnleft = (Button) this.findViewById(R.id.bn_left);
		btnRigth = (Button) this.findViewById(R.id.bn_right);

		btnleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeated taps while the callbacks run. Both callbacks may be set; callback
				// runs before sureCallback.
				btnleft.setClickable(false);
				if (callback != null) {
					callback.submit();
				}
				if (sureCallback !=null){
					sureCallback.submit();
				}
				// Callers dismiss on accepted input; a refused one keeps the dialog open and the
				// button tappable for a retry. A dismissed dialog's button stays blocked until the
				// next show(), which makes both buttons clickable again.
				btnleft.setClickable(isShowing());
			}
		});

		btnRigth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnRigth.setClickable(false);
				if (callback != null) {
					callback.cancel();
				}
				if (isShowing()) {

					dismiss();
				}
			}
		});
		if (sureCallback !=null){
		}
	}

	/**
	 * 设置按钮的回调
	 *
	 * @param callback
	 */
	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	public void setSureCallback(DialogSureCallback sureCallback){
		this.sureCallback = sureCallback;
	}
	public String getInputText() {
		EditText pwd = (EditText) view.findViewById(R.id.txtPassword);
		return pwd.getText().toString();
	}

	@Override
	public void show() {
		super.show();
		btnleft.setClickable(true);
		btnRigth.setClickable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canBack) {
				if (callback != null) {
					callback.cancel();
				}
				if (isShowing()) {
					dismiss();
				}
			}
			// The back key is always consumed here, so the default dialog cancel never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setTitleText(int resContent) {

		((TextView) view.findViewById(R.id.msg_title)).setText(resContent);
	}

	public void setTitleText(String content) {

		((TextView) view.findViewById(R.id.msg_title)).setText(content);
	}
}
