/*
 * Base for managers that hold an application context and initialize through onInit.
 */
package com.welrobex.meeting.base;

import android.content.Context;

public abstract class BaseMng {
	protected Context appContext;

	/**
	 * 初始化
	 */
	public abstract BaseMng onInit();
}
