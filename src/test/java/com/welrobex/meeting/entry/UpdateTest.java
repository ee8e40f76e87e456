/*
 * Exercises the app update flow against a stub update server: logging in starts a background
 * check, an offer opens `UpdateActivity`, "update now" downloads the package and asks to install
 * it, and "ignore" plus "later" stop the same version being offered again. Before each test the
 * server is started, the `UpdateMng` singleton and the ignored version are cleared, a connected
 * Wi-Fi network is reported and `UpdateService` is made bindable. The other tests call the version
 * comparison (private, through reflection), the version XML parser and its wildcard matcher
 * directly.
 */
package com.welrobex.meeting.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.JobTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.update.ParseVersionXml;
import com.welrobex.meeting.mng.update.UpdateActivity;
import com.welrobex.meeting.mng.update.UpdateMng;
import com.welrobex.meeting.mng.update.UpdateService;
import com.welrobex.meeting.mng.update.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import stubs.update.UpdateServer;

public class UpdateTest extends JobTest {
	/**
	 * Runs before each test so no test sees another's update state.
	 */
	@Before
	public void updateServer() throws Exception {
		UpdateServer.start();
		// Nulling the static instance makes the next `getInstance` build a fresh `UpdateMng`,
		// without state left by an earlier test.
		ReflectionHelpers.setStaticField(UpdateMng.class, "updateManager", null);
		AppConfig.getInstance().setString("KEY_IGNORE_VERSION_NO", "");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric has no network by default; this reports a connected Wi-Fi network to any
		// code that reads the active network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Binding to `UpdateService` hands back the binder of a real service instance built by
		// Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
				Robolectric.buildService(UpdateService.class).create().get().onBind(null));
	}

	@After
	public void stopServer() {
		UpdateServer.stop();
	}

	/** Waits until the update check has answered and gives the activity it started, or null. */
	Intent checked() throws Exception {
		// The check is done when no live thread's class name ends in "$checkThread"; `idle` then
		// runs what it posted, and the result is null if no activity was started.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("$checkThread")));
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void updateNowThenIgnore() throws Exception {
		loginAccount("alice", "alice123");
		Intent offer = checked();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		UpdateActivity now = launch(UpdateActivity.class, offer);
		// The offer text carries the offered version, 1.1.0, and its tips.
		assertTrue(text(now.getWindow().getDecorView(), R.id.msgTv).contains("1.1.0"));
		assertTrue(text(now.getWindow().getDecorView(), R.id.msgTv).contains("Bug fixes"));
		click(now, R.id.update_now);
		waitFor(now::isFinishing);
		// The activity finishes when the download is complete, with the progress bar at 100.
		assertEquals(100, ((ProgressBar) now.findViewById(R.id.pb)).getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is saved as welrobex/APK/<application name>.apk under external storage and
		// must match the stub file's size.
		File apk = new File(Environment.getExternalStorageDirectory(), "welrobex/APK/" + AppMng.getApplicationName(app) + ".apk");
		assertEquals(apk, new File(install.getData().getPath()));
		assertEquals(new File("stubs/data/update/android/welrobex.apk").length(), apk.length());

		// The same offer is shown again; ticking ignore before "later" records this version, so
		// the next login's check starts nothing.
		UpdateActivity later = launch(UpdateActivity.class, offer);
		((CheckBox) later.findViewById(R.id.isIgnoreCb)).setChecked(true);
		click(later, R.id.update_later);
		assertTrue(later.isFinishing());
		loginAccount("alice", "alice123");
		assertNull(checked());
	}

	static boolean canUpdate(String installed, String offered) {
		// `canUpdate` is private, so it is called through reflection with the installed and
		// offered versions.
		return ReflectionHelpers.callInstanceMethod(UpdateMng.getInstance(), "canUpdate",
				ClassParameter.from(VersionInfo.class, new VersionInfo(installed)),
				ClassParameter.from(VersionInfo.class, new VersionInfo(offered)));
	}

	@Test
	public void versionComparison() {
		assertTrue(canUpdate("1.0.0", "1.1.0"));
		assertTrue(canUpdate("1.5.9", "2.0.0"));
		// Parts compare as numbers: 10 > 9, so 1.2.10 is newer even though "10" sorts before "9"
		// as text.
		assertTrue(canUpdate("1.2.9", "1.2.10"));
		// An empty installed version is older than any offer; an equal version, or an offer with a
		// non-numeric part ("1.x.9"), is not an update.
		assertTrue(canUpdate("", "0.0.1"));
		assertFalse(canUpdate("2.0.0", "1.9.9"));
		assertFalse(canUpdate("1.3.0", "1.2.9"));
		assertFalse(canUpdate("1.2.3", "1.2.3"));
		assertFalse(canUpdate("1.0.0", "1.x.9"));
	}

	static ParseVersionXml parse(String xml, boolean ok) {
		ParseVersionXml p = new ParseVersionXml();
		// Asserts the parser's success flag, then returns the parser so its fields can be checked
		// even after a failed parse.
		assertEquals(ok, p.parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		return p;
	}

	@Test
	public void parseVersionXml() {
		// The upper-case VERSION tag is read, Force is true, tips are absent (null), and the first
		// package item, a.apk, is the download address.
		ParseVersionXml p = parse("<update><VERSION>2.0.1</VERSION><Force>true</Force><package>"
				+ "<item cpu=\"x86\">a.apk</item><item>b.apk</item></package></update>", true);
		assertEquals("2.0.1", p.getVersionCode());
		assertTrue(p.isForce());
		assertEquals(null, p.getTips());
		assertEquals("a.apk", p.getDownloadAddress());
		// A document with no package fails, yet the version read before that is kept; truncated
		// XML fails with no version read.
		assertEquals("1.0", parse("<update><version>1.0</version><tips>t</tips></update>", false).getVersionCode());
		assertEquals(null, parse("<update><version>1.0</version", false).getVersionCode());
		// An empty tips element gives "" instead of null, and a package with no version still
		// parses successfully.
		assertEquals("", parse("<update><tips/><package><item>c.apk</item></package></update>", true).getTips());
	}

	@Test
	public void wildcardPartsFollowEachOther() {
		// "*" matches any run of characters, including none, but the last pattern part must reach
		// the end of the text, so "arm*64" fails on "arm64x".
		assertTrue(ParseVersionXml.wildcardMatch("*arm*", "armv7"));
		assertTrue(ParseVersionXml.wildcardMatch("a*a", "aba"));
		assertFalse(ParseVersionXml.wildcardMatch("arm*64", "arm64x"));
	}
}
