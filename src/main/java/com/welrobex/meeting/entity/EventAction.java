/*
 * Mutable event message pairing an int action code, such as the ACTION_ constants, with an
 * optional Bundle of parameters; toString prints both.
 */
package com.welrobex.meeting.entity;

import android.os.Bundle;

public class EventAction {

	/** 打开远端视频 */
	public static final int ACTION_OPEN_REMOTE_VIDEO = 0;

	/** 关闭远端视频 */
	public static final int ACTION_CLOSE_REMOTE_VIDEO = 1;

	/** 打开广播语音 */
	public static final int ACTION_OPEN_BROADCAST = 3;

	/** 封闭广播语音 */
	public static final int ACTION_CLOSE_BROADCAST = 4;

	public Bundle params;

	/** 约定待定 */
	public int action;

	public EventAction() {

	}

	@Override
	public String toString() {
		return "EventAction [params=" + params + ", action=" + action + "]";
	}
}
