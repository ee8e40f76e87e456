/*
 * Pins down the rules under the entry jobs: local field checks and toasts, server error texts in
 * the error box, falling back from the first address to the second, link parameter checks, and
 * conference sorting. `accountLogin` and `confLogin` fill the fields, clear earlier toasts and
 * press login, returning the toast, if any. When the server answers with an error, `shownError` is
 * called afterwards to wait for the error box, read it and close it. The sorting test swaps the
 * stub server's data for a temporary file and restores the default data in `finally`, whether or
 * not the test passes.
 */
package com.welrobex.meeting.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rensabex.ConferenceInfo;
import com.utils.CompareUtils;
import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.RouteAction;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.ui.DemoActivity;
import com.welrobex.meeting.ui.LoginActivity;
import com.welrobex.meeting.ui.MeetListActivity;
import com.welrobex.meeting.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.engine.ConfServer;

/** The rules the entry jobs rest on: login checks and error texts, the address fallback, link checks, conference sorting. */
public class EntryRulesTest extends JobTest {

	/** The text of the error box on screen, which OK then closes. */
	private static String shownError() throws InterruptedException {
		// The error box appears only after the server answers, so this waits until the latest
		// dialog is one that has the message view.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_version) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String text = ((TextView) d.findViewById(R.id.txt_version)).getText().toString();
		// OK closes the box, leaving the login screen ready for the next attempt.
		d.findViewById(R.id.bn_left).performClick();
		return text;
	}

	private String accountLogin(LoginActivity login, String user, String pwd) {
		type(login, R.id.editUserName, user);
		type(login, R.id.editUserPwd, pwd);
		// Clearing toasts first means an earlier toast can't be taken for this click's.
		ShadowToast.reset();
		click(login, R.id.btnUserLogin);
		return toast();
	}

	private String confLogin(LoginActivity login, String id, String nick, String pwd) {
		type(login, R.id.editConfiID, id);
		type(login, R.id.editConfNickName, nick);
		type(login, R.id.editConfPwd, pwd);
		ShadowToast.reset();
		click(login, R.id.btnConfLogin);
		return toast();
	}

	@Test
	public void accountLoginChecksAndErrorTexts() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// An empty account or password is refused locally with a toast, before any server call.
		assertEquals(login.getString(R.string.account_empty), accountLogin(login, "", "alice123"));
		assertEquals(login.getString(R.string.pwd_empty), accountLogin(login, "alice", ""));
		// Server-side refusals come back as error boxes: a wrong password gives userpwerror, and
		// an unknown user ("zed") gives the userexist text.
		accountLogin(login, "alice", "wrong");
		assertEquals(login.getString(R.string.userpwerror), shownError());
		accountLogin(login, "zed", "x");
		assertEquals(login.getString(R.string.userexist), shownError());
		// A code `GetErrorDesc` doesn't know, such as 0x7777, falls back to the unexpected-error
		// text.
		assertEquals(login.getString(R.string.unexpectederror), ConferenceMng.GetErrorDesc(0x7777, login));
		assertEquals(login.getString(R.string.meetingisfull), ConferenceMng.GetErrorDesc(ConferenceMng.RESULT_MEETINGFULL, login));

		// the no-password box clears the field and lets an account without password in
		type(login, R.id.editUserPwd, "typed");
		((CheckBox) login.findViewById(R.id.usr_no_pwd)).setChecked(true);
		// Ticking the box disables the password field.
		assertFalse(login.findViewById(R.id.editUserPwd).isEnabled());
		type(login, R.id.editUserName, "guest");
		// guest has no password on the stub server, so login succeeds and the list records that no
		// password was used.
		click(login, R.id.btnUserLogin);
		MeetListActivity list = (MeetListActivity) follow(login);
		assertFalse(list.isAccountPassword);
	}

	/** A message size given as a dimension keeps its pixels on a dense screen. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void errorTextSizeFromDimension() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		accountLogin(login, "alice", "wrong");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_version) != null);
		ConfirmDialog error = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// `setTextSize` is given a dimension resource id; on xhdpi the view must end up at that
		// dimension's pixel size, within half a pixel, and not be scaled a second time.
		error.setTextSize(android.R.dimen.app_icon_size);
		assertEquals(login.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size),
				((TextView) error.findViewById(R.id.txt_version)).getTextSize(), 0.5f);
	}

	@Test
	public void conferenceAndDemoLoginChecks() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.confIdBtn);
		// The conference ID must be a number above zero: both "12x" and "0" get the same text (and
		// a negative ID fails the same way in the link test).
		String badId = login.getString(R.string.conf_id_empty);
		assertEquals(badId, confLogin(login, "12x", "carol", "board"));
		assertEquals(badId, confLogin(login, "0", "carol", "board"));
		assertEquals(login.getString(R.string.nick_empty), confLogin(login, "1002", "", "board"));
		assertEquals(login.getString(R.string.pwd_empty), confLogin(login, "1002", "carol", ""));
		// Wrong conference password gives meetingpwerror; a conference the server doesn't have
		// (1999) gives meetexist.
		confLogin(login, "1002", "carol", "nope");
		assertEquals(login.getString(R.string.meetingpwerror), shownError());
		confLogin(login, "1999", "carol", "x");
		assertEquals(login.getString(R.string.meetexist), shownError());

		click(login, R.id.loginDemoBtn);
		DemoActivity demo = (DemoActivity) follow(login);
		// A nickname of spaces only counts as empty on the demo screen.
		type(demo, R.id.nicknameEt, "  ");
		click(demo, R.id.loginBtn);
		assertEquals(demo.getString(R.string.demo_nick_empty), toast());
	}

	@Test
	public void address2AnswersWhenAddress1IsUnreachable() throws Exception {
		// The first address can't be reached, so login goes on to the second, and `getLoginIp`
		// records the address that answered; bob has one conference.
		AppConfig.getInstance().setString("Address1", "nowhere.invalid");
		AppConfig.getInstance().setString("Address2", "localhost");
		MeetListActivity list = loginAccount("bob", "bob123");
		assertEquals("localhost", app.getLoginIp());
		assertEquals(1, EntryJobsTest.rows(list).size());

		// An empty first address is skipped as well, straight to the second.
		AppConfig.getInstance().setString("Address1", "");
		loginAccount("alice", "alice123");
		assertEquals("localhost", app.getLoginIp());

		// With neither address reachable, the error box shows servicenotconnect.
		AppConfig.getInstance().setString("Address2", "nowhere.invalid");
		AppConfig.getInstance().setString("Address1", "nowhere.invalid");
		LoginActivity login = launch(LoginActivity.class);
		accountLogin(login, "bob", "bob123");
		assertEquals(login.getString(R.string.servicenotconnect), shownError());
	}

	private String linkError(Intent intent) throws InterruptedException {
		// The class is set here, so both link intents and plain-extras intents reach
		// `RouteAction`; after showing the error, the route must be finishing.
		RouteAction route = launch(RouteAction.class, intent.setClass(app, RouteAction.class));
		String error = shownError();
		assertTrue(route.isFinishing());
		return error;
	}

	private static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("hwappnormal://open?" + query));
	}

	@Test
	public void linkParametersAreChecked() throws Exception {
		Activity a = launch(LoginActivity.class);
		// Link errors are gathered into one text, each ending in "\n": the server check comes
		// before the account check, and the conference-ID check before the nickname check.
		String ip = a.getString(R.string.ip_empty) + "\n", id = a.getString(R.string.conf_id_empty) + "\n";
		assertEquals(ip, linkError(link("accout=alice&pwd=alice123")));
		// Missing server and accout give both lines: ip_empty + "\n" + account_empty + "\n".
		assertEquals(ip + a.getString(R.string.account_empty) + "\n", linkError(link("loginType=0&pwd=x")));
		// A negative confId gets the same text as a non-numeric one, followed by the missing nick.
		assertEquals(id + a.getString(R.string.nick_empty) + "\n", linkError(link("server=127.0.0.1&loginType=1&confId=-5")));
		assertEquals(id, linkError(new Intent().putExtra("server", "127.0.0.1").putExtra("loginType", "1")
				.putExtra("confId", "x1").putExtra("nick", "carol")));
		// Well-formed link credentials are still checked by the server, giving the same
		// userpwerror text as the login screen.
		assertEquals(a.getString(R.string.userpwerror), linkError(link("server=127.0.0.1&accout=alice&pwd=bad&loginType=0")));
		// A URI with no "//" and no query gives the fixed text "Unknown Error".
		assertEquals("Unknown Error", linkError(new Intent(Intent.ACTION_VIEW, Uri.parse("hwappnormal:open"))));

		// No pwd parameter is needed for an account without password.
		RouteAction route = launch(RouteAction.class, link("server=localhost&accout=guest&loginType=0").setClass(app, RouteAction.class));
		assertEquals(1, EntryJobsTest.rows((MeetListActivity) follow(route)).size());
	}

	@Test
	public void conferencesSortByCharacterTypeThenHeader() throws Exception {
		// The names mix digits, upper-case and lower-case Latin, Chinese characters and a symbol.
		String[] names = {"Weekly", "alpha", "9 nine", "张会议", "#tag", "Board", "1 one", "安全"};
		// Builds stub server data: one address, account "sorter" with password "s" owning
		// conferences 11 to 18, then one "conference.<id>=<name>" line per name.
		StringBuilder data = new StringBuilder("addresses=127.0.0.1\naccount.sorter=s\naccount.sorter.conferences=");
		for (int i = 0; i < names.length; i++)
			data.append(i == 0 ? "" : ",").append(11 + i);
		for (int i = 0; i < names.length; i++)
			data.append("\nconference.").append(11 + i).append('=').append(names[i]);
		File file = File.createTempFile("sort", ".properties");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// Points the stub at the temporary file; `reset` makes it reload, and the `finally` block
		// clears the property and resets again so later tests see the default data.
		System.setProperty(ConfServer.DATA, file.getPath());
		try {
			ConfServer.reset();
			List<String> shown = new ArrayList<>();
			for (String row : EntryJobsTest.rows(loginAccount("sorter", "s")))
				shown.add(row.substring(0, row.indexOf('|')));
			// Expected order by character type: digits, upper-case Latin, lower-case Latin,
			// Chinese, then others; within a type, rows sort by their first character.
			assertEquals(Arrays.asList("1 one", "9 nine", "Board", "Weekly", "alpha", "安全", "张会议", "#tag"), shown);
		} finally {
			System.clearProperty(ConfServer.DATA);
			ConfServer.reset();
			file.delete();
		}
	}

	@Test
	public void listEmptiesAFolderNamedWithoutSeparator() throws Exception {
		File dir = Files.createTempDirectory("datatemp").toFile();
		File page = new File(dir, "page.png");
		assertTrue(page.createNewFile());
		// The folder path has no trailing separator, and the file inside is still deleted.
		FileUtil.delFileInDir(dir.getPath());
		assertFalse(page.exists());
		dir.delete();
	}

	@Test
	public void conferencesWithTheSameFirstDigitCompareEqual() {
		ConferenceInfo a = new ConferenceInfo(), b = new ConferenceInfo();
		a.firstChar = b.firstChar = "1";
		a.charType = b.charType = CompareUtils.CHAR_TYPE_DIGIT;
		// Two conferences with the same type and first character compare as 0; nothing else breaks
		// the tie.
		assertEquals(0, CompareUtils.compareConferences(a, b));
	}
}
