/*
 * Base dialog for the meeting screens that opens without a dimmed backdrop, anchored top-left, at
 * a fixed size, and tells a MeetActivity host when it appears and goes away. onCreate sets up the
 * window and registers show and dismiss listeners that call full(true) and full(false) on the
 * host. The show flag follows show() and dismiss() and can be forced through setShow. Subclasses
 * assign view before calling showBack or initTitle; until then both do nothing.
 */
package com.welrobex.meeting.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.dialog.ConfirmDialog;

public class BaseDialog extends Dialog {
	protected TextView titleTv;
	protected View view;

	public BaseDialog(Context context) {
		// Applies the CommonDialog theme; mContext keeps the constructor's context so the
		// listeners can reach a MeetActivity host.
		super(context, R.style.CommonDialog);
		this.mContext = context;
	}

	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed, and top-left gravity pins
		// the window to the screen corner.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		// A later setOnDismissListener or setOnShowListener call replaces these listeners, and the
		// host then stops getting full(false) or full(true).
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mContext instanceof MeetActivity) {
					((MeetActivity)mContext).full(false);
				}
			}
		});
		
		setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				if (mContext instanceof MeetActivity) {
					((MeetActivity)mContext).full(true);
				}
			}
		});
	}

	protected void showBack(boolean isShow) {
		if (view!=null) {
			View leftBtn=view.findViewById(R.id.leftBtn);
			if (leftBtn!=null) {
				// INVISIBLE hides the button but keeps its layout space.
				leftBtn.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
			}
		}
	}

	protected void initTitle(int titleRes) {
		if (view!=null) {
			titleTv=(TextView)view.findViewById(R.id.titleTv);
			if (titleTv!=null) {
				titleTv.setText(titleRes);
			}
		}
	}

	protected void initTitle(String title) {
		if (view!=null) {
			titleTv=(TextView)view.findViewById(R.id.titleTv);
			if (titleTv!=null) {
				titleTv.setText(title);
			}
		}
	}

	protected Context mContext;
	protected boolean show;
	@Override
	public void show(){
		show=true;
		super.show();

		// Size is applied after super.show() and overrides the layout, so every dialog ends at
		// Constant.DIALOG_WIDTH by Constant.DIALOG_HEIGHT.
		WindowManager.LayoutParams p=getWindow().getAttributes();
		p.width=Constant.DIALOG_WIDTH;
		p.height=Constant.DIALOG_HEIGHT;
		getWindow().setAttributes(p);
	}

	@Override
	public void dismiss() {
		show=false;
		super.dismiss();
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * 联机异常
	 */
	public void showModelError(String info){
		// Opens a separate cancelable ConfirmDialog with an OK left button and a disabled right
		// button; this dialog is left as it is.
		final ConfirmDialog errorDialog=new ConfirmDialog(getContext());
		errorDialog.setCancelable(true);
		errorDialog.setLeftBtn(android.R.string.ok);
		errorDialog.setRightBtnEnable(false);

		errorDialog.setText(info);
		errorDialog.show();

	}
}
