/*
 * Gives screens a shared lifecycle and helpers. onCreate inflates getLayoutId() when it is
 * non-zero, and initTitle wires the optional title text and back button. One lazily built loading
 * dialog is reused for the activity's life and closed in onDestroy. Error boxes are ConfirmDialogs
 * with only the left button; toasts go through UIUtil.
 */
package com.welrobex.meeting.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.view.dialog.ConfirmDialog;

/**
 * Base of the app's screens: optional layout from getLayoutId(), a title bar (titleTv, leftBtn
 * finishes), a modal loading dialog and error/toast helpers.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set in onDestroy; callbacks that arrive later can check it before touching views.
	 */
	protected boolean isDestory;
	protected Dialog loadingDialog;
	protected TextView loadingMsgTv;

	/**
	 * 0 leaves the content to the subclass (e.g. after requestFeature).
	 */
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLayoutId() != 0) {
			// getLayoutId is read twice here, so an override has to return the same value both
			// times.
			setContentView(getLayoutId());
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog belongs to this activity's window, so it is dismissed before the activity
		// goes away.
		hiddenLoadingDialog();
		isDestory = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick keep the back button only if they call super.
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}

	protected void initTitle(int titleRes) {
		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		if (titleTv != null) {
			titleTv.setText(titleRes);
		}
		View leftBtn = findViewById(R.id.leftBtn);
		// Both views are optional; screens without them skip each step.
		if (leftBtn != null) {
			leftBtn.setOnClickListener(this);
		}
	}

	protected void initLeftButtonText(int textRes) {
		View leftBtn = findViewById(R.id.leftBtn);
		if (leftBtn instanceof TextView) {
			((TextView) leftBtn).setText(textRes);
		}
	}

	protected void intentToActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	private void initLoadingDialog() {
		// Built once and reused; later calls only change its text or show it.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(R.layout.dialog_loading);
			// Not cancelable, so Back leaves it up; only hiddenLoadingDialog closes it.
			loadingDialog.setCancelable(false);
			loadingMsgTv = (TextView) loadingDialog.findViewById(R.id.loadingMsgTv);
		}
	}

	protected void setMsgForLoading(int msgRes) {
		initLoadingDialog();
		// Creates the dialog if needed but does not show it; showLoadingDialog displays it.
		loadingMsgTv.setText(msgRes);
	}

	protected void setMsgForLoading(String msg) {
		initLoadingDialog();
		loadingMsgTv.setText(msg);
	}

	protected void showLoadingDialog() {
		initLoadingDialog();
		// Repeat calls while it is already up do nothing.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void hiddenLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * OK-only error box, as BaseDialog.showModelError.
	 */
	protected void showModelError(String info) {
		ConfirmDialog errorDialog = new ConfirmDialog(this);
		errorDialog.setCancelable(true);
		errorDialog.setLeftBtn(android.R.string.ok);
		// With the right button off, OK is the only button; setCancelable(true) also lets Back
		// close it.
		errorDialog.setRightBtnEnable(false);
		errorDialog.setText(info);
		errorDialog.show();
	}

	/**
	 * OK-only error box that only OK closes; OK then runs onOk.
	 */
	protected void showModelError(String info, final View.OnClickListener onOk) {
		ConfirmDialog errorDialog = new ConfirmDialog(this);
		errorDialog.setCancelable(false);
		errorDialog.setCanBack(false);
		errorDialog.setLeftBtn(android.R.string.ok);
		errorDialog.setRightBtnEnable(false);
		errorDialog.setText(info);
		errorDialog.setSureCallback(new ConfirmDialog.DialogSureCallback() {
			@Override
			public void submit() {
				// OK hands a null view to onOk, so the listener must not rely on its argument;
				// onOk must be non-null.
				onOk.onClick(null);
			}
		});
		errorDialog.show();
	}

	protected void showToast(String msg) {
		UIUtil.showSelfToast(this, msg);
	}

	protected void hideKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
		imm.hideSoftInputFromWindow(windowToken, 0);
	}
}
