/*
 * Tests the attendee list dialog of the meeting screen against the test server. Users join and
 * change state on the server, idle() lets the screen react, and the assertions read both the
 * dialog rows and the server's records through user(). Rows are picked by position, so each test
 * depends on the list order: own user first, then the others. The helpers open a row's operation
 * dialog and press one of its buttons (tap, act), read a row's name, and click a filter in the
 * latest popup window (sort).
 */
package com.welrobex.meeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.rensabex.UserInfo;
import com.welrobex.meeting.R;
import com.welrobex.meeting.adapter.UserListViewAdapter;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.dialog.UserManagerDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AttendeesTest extends MeetingBaseTest {

	/** J14: the chairman's list, own user first, the filter, and per user speech, broadcast, leading, manager, kick. */
	@Test
	public void chairmanManagesAttendees() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob"), carol = server.join(1001, "carol");
		// Type 0 is what makes this user able to run row operations:
		// operationsNeedChairAndPresentUser shows that a row tap opens nothing before this call.
		server.setUserType(me, 0);
		server.raiseHand(bob, true);
		idle();
		// The raised hand marks the attendee button with the point drawable, and opening the list
		// clears it.
		assertEquals(R.drawable.nav_attendee_point, attendeeIcon(meet));
		click(meet, R.id.btnPeople);
		assertEquals(R.drawable.nav_attendee_normal, attendeeIcon(meet));
		Dialog people = dialog();
		ListView rows = people.findViewById(R.id.listView);
		// Three people: this user plus the two who joined.
		assertEquals(str(R.string.people_num, 3), text(people, R.id.txtTitle));
		assertEquals("alice", name(rows, 0));

		// Row 1 is bob. Granting speech also gives him a broadcast, as the second assertion shows.
		act(rows, 1, R.id.speakBtn);
		assertEquals(2, user(bob).UserSpeek);
		assertEquals(1, user(bob).VideoBroadcast);
		// btn_right opens the filter popup that sort() clicks in. With the speaking and
		// broadcasting filter only bob is left, because carol has neither yet.
		press(people, R.id.btn_right);
		sort(R.id.broadcastSpeakBtn);
		assertEquals(1, rows.getCount());
		assertEquals("bob", name(rows, 0));
		press(people, R.id.btn_right);
		sort(R.id.allBtn);
		assertEquals(3, rows.getCount());

		// Row 2 is carol. These buttons change the server records directly: broadcast 1, leading
		// 2, type 5.
		act(rows, 2, R.id.broadcastVideoBtn);
		assertEquals(1, user(carol).VideoBroadcast);
		act(rows, 1, R.id.leadingBtn);
		assertEquals(2, user(bob).LeadingStatus);
		act(rows, 2, R.id.managerBtn);
		assertEquals(5, user(carol).UserType);
		// Kicking asks first. The tip names the user, bn_left confirms, and the row goes away with
		// the server record.
		act(rows, 2, R.id.exitUserBtn);
		Dialog confirm = dialog();
		assertEquals(str(R.string.kick_tip, "carol"), text(confirm, R.id.txt_version));
		press(confirm, R.id.bn_left);
		assertNull(user(carol));
		assertEquals(2, rows.getCount());
	}

	/** Broadcasts stop at the engine's maximum (8 here) with a tip, and a granted speaker then gets no broadcast. */
	@Test
	public void broadcastCap() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob"), carol = server.join(1001, "carol"), dave = server.join(1001, "dave");
		server.setUserType(me, 0);
		// Seven ids counting up from bob's, plus carol's, make eight broadcasts. That is the cap
		// the tip reports.
		for (int i = 0; i < 7; i++)
			server.broadcast(bob + i, true);
		server.broadcast(carol, true);
		idle();
		click(meet, R.id.btnPeople);
		ListView rows = dialog().findViewById(R.id.listView);
		// Row 3 follows this user, bob and carol.
		assertEquals("dave", name(rows, 3));
		act(rows, 3, R.id.broadcastVideoBtn);
		assertEquals(str(R.string.broadcast_max_tips, 8), tip());
		// While the cap is reached, granting speech gives dave speech (2) but no broadcast (0),
		// unlike bob in the first test.
		act(rows, 3, R.id.speakBtn);
		assertEquals(2, user(dave).UserSpeek);
		assertEquals(0, user(dave).VideoBroadcast);

		// Freeing one slot lets the same button succeed for dave.
		server.broadcast(bob + 6, false);
		idle();
		act(rows, 3, R.id.broadcastVideoBtn);
		assertEquals(1, user(dave).VideoBroadcast);
	}

	/** A leading chairman opens an attendee's video; the same button then closes it. */
	@Test
	public void leadingChairOpensVideo() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		server.join(1001, "bob");
		server.setUserType(me, 0);
		server.lead(me, true);
		idle();
		click(meet, R.id.btnPeople);
		ListView rows = dialog().findViewById(R.id.listView);
		tap(rows, 1);
		Dialog op = dialog();
		// The test keeps reading the same dialog object op after the second tap, so the label it
		// checks must switch from open to close on that object.
		assertEquals(str(R.string.open_video), text(op, R.id.openVideoBtn));
		press(op, R.id.openVideoBtn);
		tap(rows, 1);
		assertEquals(str(R.string.close_video), text(op, R.id.openVideoBtn));
		assertTrue(shown(op.findViewById(R.id.openVideoLl)));
	}

	/** An attendee's row tap does nothing; a chairman's operation dialog closes when its user leaves. */
	@Test
	public void operationsNeedChairAndPresentUser() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob");
		click(meet, R.id.btnPeople);
		Dialog people = dialog();
		ListView rows = people.findViewById(R.id.listView);
		// Before the chairman type is set, the latest dialog is still the people list: a row tap
		// opened nothing.
		tap(rows, 1);
		assertSame(people, dialog());

		server.setUserType(me, 0);
		idle();
		tap(rows, 1);
		Dialog op = dialog();
		assertEquals("bob", text(op, R.id.nameTv));
		// When bob leaves, his open operation dialog closes, the offline tip shows, and only this
		// user's row remains.
		server.leave(bob);
		idle();
		assertFalse(op.isShowing());
		assertEquals(str(R.string.user_offline_tips), tip());
		assertEquals(1, rows.getCount());
	}

	/** The user list's headers: a name's pinyin initial, with "#" last for any other first letter; a refresh lists who joined since. */
	@Test
	public void usersGroupByPinyinHeader() throws Exception {
		weekly();
		for (String n : new String[] {"张伟", "7x", "Zoe", "安", "bob", "9y"})
			server.join(1001, n);
		// Builds a second user list on the meet field that weekly() set. create() inflates it
		// without showing it.
		UserManagerDialog list = new UserManagerDialog(meet, false);
		list.create();
		ListView rows = list.findViewById(R.id.listView);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			UserInfo u = (UserInfo) rows.getItemAtPosition(i);
			shown.add(u.getHeader() + u.UserName);
		}
		// Each entry is header plus name. 安 and 张伟 sort under their pinyin initials A and Z beside
		// the Latin names. The names that start with a digit come last under "#".
		assertEquals(Arrays.asList("Aalice", "A安", "Bbob", "Z张伟", "ZZoe", "#7x", "#9y"), shown);
		// notifyChanged reloads from the conference. Carl's header C puts him after Aalice, A安 and
		// Bbob, at index 3.
		server.join(1001, "carl");
		((UserListViewAdapter) rows.getAdapter()).notifyChanged();
		assertEquals(8, rows.getCount());
		assertEquals("carl", ((UserInfo) rows.getItemAtPosition(3)).UserName);
	}

	/** Users are keyed by their id. */
	@Test
	public void sameUserIsOneKey() {
		UserInfo a = new UserInfo(), b = new UserInfo();
		a.UserID = b.UserID = 1001;
		// Two separate objects with the same UserID make one set entry, so equality and hashing go
		// by UserID.
		assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
	}

	private static int attendeeIcon(MeetActivity meet) {
		// Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom).
		return resOf(((Button) meet.findViewById(R.id.btnPeople)).getCompoundDrawables()[1]);
	}

	private static String name(ListView rows, int row) {
		// Passing a null convertView makes the adapter build a fresh row, so the name is read even
		// when the ListView has laid out no rows.
		View item = rows.getAdapter().getView(row, null, rows);
		return text(item, R.id.nameTv);
	}

	private static void tap(ListView rows, int row) {
		shadowOf(rows).performItemClick(row);
		idle();
	}

	/** Taps a row and a button of the operation dialog it opens. */
	private static void act(ListView rows, int row, int button) {
		tap(rows, row);
		press(dialog(), button);
	}

	private void sort(int button) {
		// The filter choices live in the app's latest PopupWindow, not in a dialog, so the button
		// is looked up in its content view.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		idle();
	}
}
