/*
 * Drives the dialog for changing the login password, reached from the meeting's settings panel.
 * open() logs in as alice, opens the panel, clicks the password entry and keeps the dialog that
 * appears. send() fills the three fields, presses the right button and reads back whichever hint
 * view is visible. One test tries a wrong old password, then makes a real change and logs in with
 * the new one. The other test sends six bad forms and checks that the old password still works.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.view.dialog.ModifyPasswordDialog;

import org.junit.Test;

public class ModifyPasswordTest extends MeetingBaseTest {
	/**
	 * Set by open(), so each test must call open() before send(), which reads its fields from this
	 * dialog.
	 */
	Dialog form;

	void open() throws Exception {
		weekly("alice", "alice123");
		click(meet, R.id.cbBarSet);
		View entry = meet.confManagerDialog.findViewById(R.id.tv_Modify_login_password);
		// The row is clicked only after it is shown to be visible, because performClick would fire
		// on a hidden view too.
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		idle();
		form = dialog();
		assertTrue(form instanceof ModifyPasswordDialog);
	}

	/** Fills the form, sends it and gives the hint shown (null when none). */
	String send(String old, String pwd, String again) {
		((EditText) form.findViewById(R.id.et_Old_password)).setText(old);
		((EditText) form.findViewById(R.id.et_new_password)).setText(pwd);
		((EditText) form.findViewById(R.id.et_new2_password)).setText(again);
		press(R.id.btn_right);
		// tv_hint1 is checked before tv_hint2, so if both were visible the first one's text would
		// be returned.
		for (int id : new int[] {R.id.tv_hint1, R.id.tv_hint2})
			if (form.findViewById(id).getVisibility() == View.VISIBLE)
				return text(form.getWindow().getDecorView(), id);
		return null;
	}

	@Test
	public void changeLoginPassword() throws Exception {
		open();
		// A wrong old password leaves the dialog open with the pwd_old_wrong hint, and the next
		// send reuses the same form.
		assertEquals(str(R.string.pwd_old_wrong), send("alice999", "secret1", "secret1"));
		assertEquals(null, send("alice123", "secret1", "secret1"));
		assertEquals(str(R.string.pwd_success), toast());
		assertFalse(form.isShowing());
		// A login with the new password that lists two meeting rows shows the change took hold.
		ListView rows = loginAccount("alice", "secret1").findViewById(R.id.meetingListLv);
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void formChecksStopBadInput() throws Exception {
		open();
		assertEquals(str(R.string.pwd_old), send("", "secret1", "secret1"));
		// A short old password that is not empty gives pwd_old_empty, while the empty one above
		// gives pwd_old.
		assertEquals(str(R.string.pwd_old_empty), send("al", "secret1", "secret1"));
		assertEquals(str(R.string.pwd_new), send("alice123", "", "secret1"));
		assertEquals(str(R.string.pwd_new), send("alice123", "secret1", ""));
		assertEquals(str(R.string.pwd_diff), send("alice123", "secret1", "secret2"));
		assertEquals(str(R.string.pwd_new_empty), send("alice123", "ab", "ab"));
		// After all six rejected sends the dialog is still showing, and the old password still
		// logs in.
		assertTrue(form.isShowing());
		ListView rows = loginAccount("alice", "alice123").findViewById(R.id.meetingListLv);
		assertEquals(2, rows.getAdapter().getCount());
	}
}
