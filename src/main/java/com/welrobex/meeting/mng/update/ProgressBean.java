/*
 * Carries one update event to listeners: its kind, percent done, size texts and a payload.
 */
package com.welrobex.meeting.mng.update;

import com.welrobex.meeting.base.BaseBean;

public class ProgressBean extends BaseBean {
	private static final long serialVersionUID = -8237596504874781148L;
	public int what;
	public int downPercent;
	public String downSize;
	public String totalSize;
	public Object obj;
}
