/*
 * Lazily created singleton that resolves string resources, plain or formatted, only when the given
 * context is an Activity; any other context, including null, yields null.
 */
package com.welrobex.meeting.common;

import android.app.Activity;
import android.content.Context;

public class I18NUtil {

	public static I18NUtil instance = null;

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized I18NUtil getInstance() {
		if (instance == null) {
			instance = new I18NUtil();
		}
		return instance;
	}

	/**
	 * 按照口先设备和语言取相应的语言包
	 * @param context
	 * @param i18NId
	 * @return
	 */
	public String getString(Context context, int i18NId) {
		String values = null;
		if (context != null && context instanceof Activity) {
			values = context.getResources().getString(i18NId);
		}
		return values;
	}

	public String getString(Context context, int i18NId, Object... formatArgs) {
		String values = null;
		if (context != null && context instanceof Activity) {
			values = context.getResources().getString(i18NId, formatArgs);
		}
		return values;
	}
}
