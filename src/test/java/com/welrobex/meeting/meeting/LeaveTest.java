/*
 * Tests how the meeting screen ends. In the user-chosen path a confirm dialog comes first and the
 * screen finishes with a result for the caller. In the forced paths the server disconnects,
 * dismisses the conference or kicks this user, and each shows a tip. Each forced case destroys its
 * screen with close() before the next weekly() entry, so only one meeting screen is live at a
 * time.
 */
package com.welrobex.meeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

public class LeaveTest extends MeetingBaseTest {

	/** J11: the left button asks first (cancel stays), the back key asks again and OK logs out. */
	@Test
	public void leavesAfterConfirm() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		click(meet, R.id.btnLeft);
		Dialog confirm = dialog();
		assertEquals(str(R.string.exit_conf), text(confirm, R.id.txt_version));
		// bn_right cancels: the screen stays.
		press(confirm, R.id.bn_right);
		assertFalse(meet.isFinishing());

		// The back key is sent straight to onKeyDown and opens the same kind of confirm dialog,
		// which bn_left accepts.
		meet.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		press(dialog(), R.id.bn_left);
		waitFor(meet::isFinishing);
		// The caller gets RESULT_OK with extra "result" set to 1, and this user is gone from the
		// server.
		assertEquals(Activity.RESULT_OK, shadowOf(meet).getResultCode());
		assertEquals(1, shadowOf(meet).getResultIntent().getIntExtra("result", 0));
		assertNull(user(me));
	}

	/** Server disconnect, dismissal and kick each end the meeting with their tip; a kicked user is kept out. */
	@Test
	public void forcedLeave() throws Exception {
		MeetActivity meet = weekly();
		server.disconnect();
		idle();
		assertEquals(str(R.string.server_disconnect), tip());
		waitFor(meet::isFinishing);
		close(meet);

		meet = weekly();
		server.dismiss(1001);
		idle();
		assertEquals(str(R.string.dismiss_tip), tip());
		waitFor(meet::isFinishing);
		close(meet);

		meet = weekly();
		server.kick(server.selfId(), 2);
		idle();
		// The kick tip is formatted with 120 after a kick called with 2.
		assertEquals(str(R.string.kick_tips, 120), tip());
		waitFor(meet::isFinishing);
		close(meet);

		// Rejoining after the kick lists no users, so this user was kept out. The tip's digits
		// give the time left, for example a tip containing 118 parses to 118. It must lie in
		// 1..120, so it has counted down since the kick.
		weekly();
		assertEquals(0, server.users(1001).length);
		String tip = text(dialog(), R.id.txt_version);
		int left = Integer.parseInt(tip.replaceAll("\\D", ""));
		assertEquals(str(R.string.kick_tips, left), tip);
		assertTrue(left > 0 && left <= 120);
	}

	private static void close(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
	}
}
