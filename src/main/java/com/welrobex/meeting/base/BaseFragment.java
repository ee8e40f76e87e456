package com.welrobex.meeting.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrobex.meeting.common.UIUtil;

/**
 * Subclasses set mView in onCreateView; findViewById searches it, so it works there before
 * getView() is set. isActive is true from onCreate until onDestroy.
 */
public class BaseFragment extends Fragment {
	protected View mView;
	protected Activity mActivity;
	protected boolean isActive;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActive = true;
	}

	@Override
	public void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	public void showError(String msg) {
		UIUtil.showSelfToast(mActivity, msg);
	}
}
