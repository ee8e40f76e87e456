package com.welrobex.meeting.meeting2;


import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welrobex.meeting.Constant;
import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The meeting screen of "Weekly meeting" (1001), landscape as the manifest asks, with the meeting singletons fresh. */
@Config(qualifiers = "land")
abstract class InMeeting extends JobTest {
	MeetActivity meet;

	@Before
	public void freshMeeting() {
		ConferenceMng.getInstance().logoutConf();
		ConferenceMng.getInstance().getConfig().setLeadingUserId(0);
		ConferenceMng.getInstance().getConfig().setLeadingUserId(0);
		LayoutMng.getInstance().destroy();
		SettingMng.getInstance().destory();
		AudioMng.getInstance().destory();
		MeetActivity.tabMode = Constant.TAB_MODE_VIDEO;
	}

	MeetActivity weekly(String user, String password) throws Exception {
		return meet = enter(loginAccount(user, password), "Weekly meeting");
	}

	String str(int id, Object... args) {
		return app.getString(id, args);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a view of the latest dialog. */
	static void press(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	/** Types a password into the latest password box and confirms it. */
	static void password(String text) {
		((EditText) dialog().findViewById(R.id.txtPassword)).setText(text);
		press(R.id.bn_left);
	}

	static MotionEvent event(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** Two taps on a video tile, as quick as a double-tap. */
	static void doubleTap(View tile) throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			Thread.sleep(30);
			tile.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
			tile.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
		}
		idle();
	}
}
