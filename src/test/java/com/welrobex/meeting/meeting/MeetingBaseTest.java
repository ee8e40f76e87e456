package com.welrobex.meeting.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rensabex.MediaManager;
import com.rensabex.UserInfo;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.engine.ShadowMediaManager;

/** Helpers of the in-meeting tests, landscape as the manifest asks: entering a conference by name, dialogs, server-side users. */
@Config(qualifiers = "land")
public abstract class MeetingBaseTest extends JobTest {
	protected MeetActivity meet;

	/** The meeting singletons as the app's logout leaves them: a test may end inside a meeting. */
	@Before
	public void leaveLastMeeting() {
		ConferenceMng.getInstance().logoutConf();
		ConferenceMng.getInstance().getConfig().setLeadingUserId(0);
		LayoutMng.getInstance().destroy();
		SettingMng.getInstance().destory();
		AudioMng.getInstance().destory();
		MeetActivity.tabMode = Constant.TAB_MODE_VIDEO;
	}

	/** Logs the account in and opens the named conference from its list. */
	protected MeetActivity open(String user, String password, String conf) throws Exception {
		return meet = enter(loginAccount(user, password), conf);
	}

	/** The user in the public "Weekly meeting" (1001). */
	protected MeetActivity weekly(String user, String password) throws Exception {
		return open(user, password, "Weekly meeting");
	}

	protected MeetActivity weekly() throws Exception {
		return weekly("alice", "alice123");
	}

	/** The server's record of a user of conference 1001. */
	protected UserInfo user(int uid) {
		for (UserInfo u : server.users(1001))
			if (u.UserID == uid)
				return u;
		return null;
	}

	protected static ShadowMediaManager media() {
		return Shadow.extract(MediaManager.getInstance(1));
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Clicks a view of the latest dialog. */
	protected static void press(int id) {
		press(dialog(), id);
	}

	/** Types a password into the latest password box and confirms it. */
	protected static void password(String text) {
		((EditText) dialog().findViewById(R.id.txtPassword)).setText(text);
		press(R.id.bn_left);
	}

	protected static MotionEvent event(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** Two taps on a video tile, as quick as a double-tap. */
	protected static void doubleTap(View tile) throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			Thread.sleep(30);
			tile.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
			tile.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
		}
		idle();
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The resource a drawable was loaded from, 0 for none. */
	protected static int resOf(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** The latest toast, then forgotten so that a later call sees only newer ones. */
	protected static String tip() {
		String t = toast();
		ShadowToast.reset();
		return t;
	}

	protected String str(int id, Object... args) {
		return app.getString(id, args);
	}
}
