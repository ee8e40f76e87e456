/*
 * Drives each entry job end to end against a stub conference `server`: the login screen and its
 * two forms, server settings and the config dialog, account, conference-ID and demo logins, the
 * conference list, launch by link and rejoin. Each test acts on a screen and follows the activity
 * it starts, then checks what is shown and what `AppConfig`, `SettingMng` or the server now hold.
 * These singletons carry state from one step to the next within a test, so the order of steps
 * matters. `rows` turns the list into comparable strings, and `inConf` asks the server who has
 * joined.
 */
package com.welrobex.meeting.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.rensabex.ConferenceInfo;
import com.rensabex.UserInfo;
import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.RouteAction;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.DemoActivity;
import com.welrobex.meeting.ui.LoginActivity;
import com.welrobex.meeting.ui.LoginSettingActivity;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.MeetListActivity;
import com.welrobex.meeting.ui.TempActivity;
import com.welrobex.meeting.view.dialog.ServerConfigDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** One test per job of the entry screens (J1-J7, J9). */
public class EntryJobsTest extends JobTest {

	/** The rows of the conference list as "name|ID：n|online". */
	static List<String> rows(MeetListActivity list) {
		// Each row is built through the adapter with no recycled view, so every row is read,
		// including rows that would be off screen.
		ListView lv = list.findViewById(R.id.meetingListLv);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The three texts are joined with "|", giving for example "Board
			// meeting|ID：1002|Online: 0/3".
			rows.add(text(row, R.id.meetingTitleTv) + "|" + text(row, R.id.meetingIdTv) + "|" + text(row, R.id.meetingCountTv));
		}
		return rows;
	}

	/**
	 * A linear scan with a case-sensitive name match; it gives false when the conference has no
	 * users.
	 */
	private boolean inConf(int confId, String name) {
		for (UserInfo u : server.users(confId))
			if (name.equals(u.UserName))
				return true;
		return false;
	}

	@Test
	public void j1_startShowsVersionAndStoresItOnUpgrade() {
		// A stored version older than the app's 1.0.0 makes this start count as an upgrade, which
		// the assertion below expects to overwrite.
		AppConfig.getInstance().setString("version", "0.9.0");
		LoginActivity login = launch(LoginActivity.class);
		assertEquals("Version 1.0.0", text(login.getWindow().getDecorView(), R.id.txtVersion));
		assertEquals(View.VISIBLE, login.findViewById(R.id.form_user_login).getVisibility());
		// Switching to the conference-ID form hides the account form; only one form is visible at
		// a time.
		click(login, R.id.confIdBtn);
		assertEquals(View.VISIBLE, login.findViewById(R.id.form_conf_login).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.form_user_login).getVisibility());
		assertEquals("1.0.0", AppConfig.getInstance().getString("version"));
		// the default addresses are empty resources: the stored address stays
		assertEquals("127.0.0.1", AppConfig.getInstance().getString("Address1"));
	}

	@Test
	public void j2_serverSettingsAndConfigDialog() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.loginSettingBtn);
		// The settings button starts `LoginSettingActivity`, which is read here with the default
		// first address filled in.
		LoginSettingActivity settings = (LoginSettingActivity) follow(login);
		assertEquals("127.0.0.1", text(settings.getWindow().getDecorView(), R.id.editServerInput1));
		// With both addresses empty, saving is refused with the address_empty toast and the screen
		// stays open.
		type(settings, R.id.editServerInput1, "");
		type(settings, R.id.editServerInput2, "");
		click(settings, R.id.saveBtn);
		assertEquals(settings.getString(R.string.address_empty), toast());
		assertFalse(settings.isFinishing());
		boolean speech = SettingMng.getInstance().isSpeech();
		// The speech switch updates `SettingMng` at once, before any save.
		click(settings, R.id.speakSb);
		assertEquals(!speech, SettingMng.getInstance().isSpeech());
		// Surrounding spaces are trimmed on save, so "localhost" is stored, and the still-empty
		// second address is stored as "".
		type(settings, R.id.editServerInput1, " localhost ");
		click(settings, R.id.saveBtn);
		assertTrue(settings.isFinishing());
		assertEquals("localhost", AppConfig.getInstance().getString("Address1"));
		assertEquals("", AppConfig.getInstance().getString("Address2"));

		// Once the first address is emptied, account login stops with the ip_empty toast and opens
		// `ServerConfigDialog` instead of contacting a server.
		AppConfig.getInstance().setString("Address1", "");
		click(login, R.id.btnUserLogin);
		assertEquals(login.getString(R.string.ip_empty), toast());
		ServerConfigDialog dialog = (ServerConfigDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		boolean mode = AppConfig.getInstance().isSpeechMode();
		// This button toggles `AppConfig` speech mode, a separate flag from the `SettingMng`
		// speech setting above.
		dialog.findViewById(R.id.btnSpeechPatterns).performClick();
		assertEquals(!mode, AppConfig.getInstance().isSpeechMode());
		((android.widget.TextView) dialog.findViewById(R.id.editServerInput2)).setText("localhost");
		// The right button stores the dialog's second address and closes the dialog.
		dialog.findViewById(R.id.btn_right).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("localhost", AppConfig.getInstance().getString("Address2"));
	}

	@Test
	public void j3_accountLoginOpensItsConferences() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.editUserName, "alice");
		type(login, R.id.editUserPwd, "alice123");
		synchronized (server) { // a busy server keeps the login waiting, not the screen
			click(login, R.id.btnUserLogin);
			// Checked inside the block: once the monitor is released the login can finish and the
			// waiting dialog may close.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		MeetListActivity list = (MeetListActivity) follow(login);
		// alice's account has two conferences.
		assertEquals(2, rows(list).size());
		assertEquals("127.0.0.1", app.getLoginIp());
		assertTrue(list.isAccountPassword);
		// the saved password is sealed, and the next login screen shows it
		assertFalse(app.getSharedPreferences("welrobex", 0).getString("UserPassword", "").contains("alice123"));
		assertEquals("alice123", text(launch(LoginActivity.class).getWindow().getDecorView(), R.id.editUserPwd));
	}

	@Test
	public void j4_conferenceIdLogin() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.confIdBtn);
		type(login, R.id.editConfiID, "1002");
		type(login, R.id.editConfNickName, "carol");
		type(login, R.id.editConfPwd, "board");
		click(login, R.id.btnConfLogin);
		MeetListActivity list = (MeetListActivity) follow(login);
		// Conference 1002 seats three and shows 0 online here, because logging in does not yet
		// join it; it is the only row.
		assertEquals("Board meeting|ID：1002|Online: 0/3", rows(list).get(0));
		assertEquals(1, rows(list).size());
		assertEquals("board", text(launch(LoginActivity.class).getWindow().getDecorView(), R.id.editConfPwd));
	}

	@Test
	public void j5_demoLogin() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.loginDemoBtn);
		DemoActivity demo = (DemoActivity) follow(login);
		// The padded nickname is accepted; spaces only count against it when nothing else is left.
		type(demo, R.id.nicknameEt, " dave ");
		synchronized (server) {
			click(demo, R.id.loginBtn);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		MeetListActivity list = (MeetListActivity) follow(demo);
		// The demo login lists just the weekly meeting with 16 seats.
		assertEquals("[Weekly meeting|ID：1001|Online: 0/16]", rows(list).toString());
	}

	@Test
	public void j6_conferenceListRowsOpenTheMeeting() throws Exception {
		// bob joins 1002 first, so its row shows 1/3; the board row then comes before the weekly
		// row, in the sort order `EntryRulesTest` checks.
		server.join(1002, "bob");
		MeetListActivity list = loginAccount("alice", "alice123");
		assertEquals("[Board meeting|ID：1002|Online: 1/3, Weekly meeting|ID：1001|Online: 0/16]", rows(list).toString());
		// Row index 1 is the weekly meeting 1001; the meeting screen gets its `ConferenceInfo`
		// under "confInfo", and entering joins alice on the server.
		MeetActivity meet = enter(list, 1);
		assertEquals(1001, ((ConferenceInfo) meet.getIntent().getSerializableExtra("confInfo")).ConfID);
		assertTrue(inConf(1001, "alice"));
		// The left button closes the list.
		click(list, R.id.leftBtn);
		assertTrue(list.isFinishing());
	}

	@Test
	public void j7_launchByLink() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("hwappnormal://open?server=127.0.0.1&accout=alice&pwd=alice123&loginType=0"), app, RouteAction.class);
		RouteAction route = launch(RouteAction.class, link);
		assertEquals(2, rows((MeetListActivity) follow(route)).size());
		assertTrue(route.isFinishing());

		// The same route reads plain extras; loginType "1" is a conference-ID login with confId
		// and nick, after which the list goes straight on into the meeting.
		Intent extras = new Intent(app, RouteAction.class).putExtra("server", "127.0.0.1")
				.putExtra("confId", "1001").putExtra("nick", "carol").putExtra("loginType", "1");
		route = launch(RouteAction.class, extras);
		Activity list = follow(route);
		follow(list);
		// The wait gives the join time to reach the server before `inConf` asks.
		idle(1000);
		assertTrue(inConf(1001, "carol"));
	}

	@Test
	public void j9_rejoinHostOpensTheMeeting() throws Exception {
		// Loads bob's conferences straight through `ConferenceMng` with the arguments shown,
		// without any login screen; bob's first conference is 1001.
		ConferenceMng.getInstance().refershConfList("bob", "bob123", 0, "127.0.0.1", (short) 8875, (short) 0);
		Intent intent = new Intent(app, TempActivity.class).putExtra("confInfo", ConferenceMng.getInstance().getConferenceList()[0]);
		TempActivity temp = launch(TempActivity.class, intent);
		// `TempActivity` passes the given conference on to the meeting, which joins bob on the
		// server.
		follow(temp);
		idle(1000);
		assertTrue(inConf(1001, "bob"));
	}
}
