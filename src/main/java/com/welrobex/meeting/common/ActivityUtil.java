package com.welrobex.meeting.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtil {
	/**
	 * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
	 * performed by the {@code fragmentManager}.
	 */
	public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// add keeps any fragments already in frameId. commit() runs later and throws if state was
		// already saved.
		transaction.add(frameId, fragment, tag);
		transaction.commit();
	}
}
