package com.welrobex.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.ConferenceInfo;
import com.welrobex.meeting.ui.LoginActivity;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.MeetListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.doc.DocServer;
import stubs.engine.ConfServer;

/** What every job test does first: a fresh server stand-in, the servers pointed at this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/** The activities this test started, newest last. */
	private static final List<ActivityController<?>> started = new ArrayList<>();
	protected App app;
	protected ConfServer server;

	@Before
	public void startApp() {
		server = ConfServer.reset();
		DocServer.reset();
		app = (App) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
				android.Manifest.permission.RECORD_AUDIO);
		AppConfig.getInstance().setString("Address1", "127.0.0.1");
	}

	/** Ends what the test left open as the system would (pause, stop, destroy), newest first, so no meeting outlives it. */
	@After
	public void endActivities() {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).get().isDestroyed()) {
				started.get(i).close();
			}
		}
		started.clear();
	}

	/** Runs the main looper, its delayed messages included, for the given time. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void idle() {
		idle(500);
	}

	/** Waits for work done on other threads, running the main looper meanwhile. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle(25);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The activity of a controller that is set up, kept so that it is ended after the test. */
	protected static <T extends Activity> T keep(ActivityController<T> controller) {
		started.add(controller);
		idle();
		return controller.get();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return keep(Robolectric.buildActivity(cls, intent).setup());
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app, cls));
	}

	/** The activity that {@code from} started, started in turn. */
	protected static Activity follow(Activity from) throws ClassNotFoundException, InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertTrue("no activity was started", next != null);
		return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in with an account on the login screen and gives the conference list it opens. */
	protected MeetListActivity loginAccount(String user, String password) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.editUserName, user);
		type(login, R.id.editUserPwd, password);
		click(login, R.id.btnUserLogin);
		return (MeetListActivity) follow(login);
	}

	/** Opens the conference at the given row of the list and waits until its media is connected. */
	protected MeetActivity enter(MeetListActivity list, int row) throws Exception {
		ListView rows = list.findViewById(R.id.meetingListLv);
		shadowOf(rows).performItemClick(row);
		MeetActivity meet = (MeetActivity) follow(list);
		idle(1000);
		return meet;
	}

	/** Opens the conference of the given name from the list. */
	protected MeetActivity enter(MeetListActivity list, String name) throws Exception {
		ListView rows = list.findViewById(R.id.meetingListLv);
		for (int i = 0; i < rows.getCount(); i++) {
			if (((ConferenceInfo) rows.getItemAtPosition(i)).ConfName.equals(name)) {
				return enter(list, i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** alice in "Weekly meeting", made the leader, on the data tab. */
	protected MeetActivity leadWeeklyOnDataTab() throws Exception {
		MeetActivity meet = enter(loginAccount("alice", "alice123"), "Weekly meeting");
		server.lead(server.selfId(), true);
		idle();
		click(meet, R.id.cbBarData);
		return meet;
	}
}
