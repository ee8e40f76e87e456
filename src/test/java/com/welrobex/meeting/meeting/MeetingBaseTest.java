package com.welrobex.meeting.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.rensabex.MediaManager;
import com.rensabex.UserInfo;
import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.ui.MeetActivity;

import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.engine.ShadowMediaManager;

/** Helpers of the in-meeting tests: entering a conference by name, dialogs, server-side users. */
public abstract class MeetingBaseTest extends JobTest {

	/** The meeting singletons as the app's logout leaves them: a test may end inside a meeting. */
	@Before
	public void leaveLastMeeting() {
		ConferenceMng.getInstance().logoutConf();
		LayoutMng.getInstance().destroy();
		SettingMng.getInstance().destory();
		AudioMng.getInstance().destory();
	}

	/** Logs the account in and opens the named conference from its list. */
	protected MeetActivity open(String user, String password, String conf) throws Exception {
		return enter(loginAccount(user, password), conf);
	}

	/** alice in the public "Weekly meeting" (1001). */
	protected MeetActivity weekly() throws Exception {
		return open("alice", "alice123", "Weekly meeting");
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
