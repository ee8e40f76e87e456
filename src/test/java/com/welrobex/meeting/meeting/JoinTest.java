package com.welrobex.meeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

public class JoinTest extends MeetingBaseTest {

	/** J10: the password of a protected conference, the loading dialog, then the status bar. */
	@Test
	public void joinsProtectedConference() throws Exception {
		MeetActivity meet = open("alice", "alice123", "Board meeting");
		submit("board");
		Dialog loading = dialog();
		assertEquals(str(R.string.is_login_ing), text(loading, R.id.loadingMsgTv));
		assertFalse(loading.isShowing());
		assertEquals(1, server.users(1002).length);
		assertEquals("Board meeting", text(meet.statusBarLl, R.id.nameTv));
		waitFor(() -> text(meet.statusBarLl, R.id.timeTv).startsWith("（00:0"));
		assertFalse(shown(meet.lockIv));
		server.setLock(server.selfId(), true);
		idle();
		assertTrue(shown(meet.lockIv));
	}

	/** An empty password is refused by the dialog, which stays open; a wrong one by the server, then the meeting closes. */
	@Test
	public void refusesEmptyAndWrongPassword() throws Exception {
		MeetActivity meet = open("alice", "alice123", "Board meeting");
		Dialog pwd = dialog();
		submit("");
		assertEquals(str(R.string.conf_pwd_empty), tip());
		assertTrue(pwd.isShowing());
		submit("guess");
		assertFalse(pwd.isShowing());
		Dialog error = dialog();
		assertEquals(str(R.string.meetingpwerror), text(error, R.id.txt_version));
		press(error, R.id.bn_left);
		waitFor(meet::isFinishing);
		assertEquals(0, server.users(1002).length);
	}

	/** The clock runs on through a pause and stops with the screen. */
	@Test
	public void clockKeepsCountingAndStopsAtDestroy() throws Exception {
		MeetActivity meet = weekly();
		waitFor(() -> seconds(meet) >= 3);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(meet);
		Thread.sleep(1100);
		idle();
		assertTrue(seconds(meet) >= 3);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(meet);
		String shown = text(meet.statusBarLl, R.id.timeTv);
		Thread.sleep(2100);
		idle();
		assertEquals(shown, text(meet.statusBarLl, R.id.timeTv));
	}

	/** A meeting screen the system recreates holds one data and one video fragment, not the old ones as well. */
	@Test
	public void recreatedScreenHasOneFragmentEach() throws Exception {
		MeetActivity meet = weekly();
		Bundle state = new Bundle();
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(meet, state);
		MeetActivity again = keep(Robolectric.buildActivity(MeetActivity.class, meet.getIntent()).setup(state));
		assertEquals(2, again.getSupportFragmentManager().getFragments().size());
	}

	private static int seconds(MeetActivity meet) {
		return Integer.parseInt("0" + text(meet.statusBarLl, R.id.timeTv).replaceAll("\\D", ""));
	}

	private static void submit(String password) {
		Dialog dialog = dialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
		press(dialog, R.id.bn_left);
		idle(500);
	}
}
