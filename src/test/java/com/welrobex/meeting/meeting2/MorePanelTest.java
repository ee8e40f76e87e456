/*
 * Exercises the conference management panel that cbBarSet opens. It covers the microphone,
 * speaker, camera and speak-mode toggles, taking and giving up the chairman role by password,
 * following a leader, online recording and dissolving the conference. Each step is checked against
 * AudioMng, a media shadow, the server's user list or the panel's visible rows. A second test
 * rewrites the server's data file to turn on recording by the server and checks that a chairman
 * then sees no record row. click() here clicks a view inside a dialog and then idles, so posted
 * work finishes before the asserts.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.rensabex.UserInfo;
import com.welrobex.meeting.R;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.mng.AudioMng;
import com.welrobex.meeting.mng.VideoMng;
import com.welrobex.meeting.view.dialog.ConfManagerDialog;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.engine.ConfServer;
import stubs.engine.ShadowMediaManager;

public class MorePanelTest extends MeetingBaseTest {
	/**
	 * Finds the local user in conference 1001's list by the server's self id, or gives null, so
	 * asserts can read the fields the app's actions changed.
	 */
	UserInfo self() {
		for (UserInfo u : server.users(1001))
			if (u.UserID == server.selfId())
				return u;
		return null;
	}

	@Test
	public void switchesChairRecordingAndDissolve() throws Exception {
		weekly("alice", "alice123");
		int bob = server.join(1001, "bob");
		click(meet, R.id.cbBarSet);
		ConfManagerDialog panel = meet.confManagerDialog;
		assertTrue(panel.isShowing());
		click(panel, R.id.micBtn);
		assertFalse(AudioMng.getInstance().isEnableMic());
		click(panel, R.id.speakerBtn);
		assertFalse(AudioMng.getInstance().isEnableSpeaker());
		assertTrue(meet.cbMuteSpk.isChecked());
		click(panel, R.id.cameraBtn);
		// The camera toggle is read through the Robolectric shadow of the video manager's media
		// manager, which tracks whether video is enabled.
		assertFalse(((ShadowMediaManager) Shadow.extract(VideoMng.getInstance().getMediaManager())).isVideoEnabled());
		click(panel, R.id.speakModeBtn);
		// Switching speak mode shows a progress dialog with the swiching_tips text, and the speech
		// view is checked only after that dialog closes.
		Dialog progress = dialog();
		assertEquals(str(R.string.swiching_tips), text(progress.getWindow().getDecorView(), R.id.loadingMsgTv));
		waitFor(() -> !progress.isShowing());
		assertEquals(View.VISIBLE, meet.videoFragment.getView().findViewById(R.id.speechView).getVisibility());
		assertEquals(0, self().HasVideo);

		click(panel, R.id.chairManLl);
		// An empty password gets its own toast before a wrong one is tried, and neither grants the
		// role, so the dissolve row stays GONE.
		password("");
		assertEquals(str(R.string.chair_pwd_empty), toast());
		password("nope");
		assertEquals(str(R.string.chair_pwd_wrong), toast());
		assertEquals(View.GONE, panel.findViewById(R.id.dissolveLl).getVisibility());
		click(panel, R.id.chairManLl);
		password("chair1001");
		// UserType 0 is the server's value once the chair password is accepted, and the second
		// test sets the same value directly.
		assertEquals(0, self().UserType);
		assertEquals(str(R.string.follow_tips), toast());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.followLl).getVisibility());
		click(panel, R.id.followBtn);
		// With follow on, bob becomes leader and sends a layout, and the app then checks
		// cbBarVideo.
		server.lead(bob, true);
		server.layout(bob, 0, 4, 0, bob);
		idle();
		assertTrue(meet.cbBarVideo.isChecked());

		click(panel, R.id.onlieRecordLl);
		// bn_left confirms the record prompt, after which the row's label changes to the stop
		// text.
		press(R.id.bn_left);
		assertEquals(str(R.string.conf_manager_record_stop), text(panel.getWindow().getDecorView(), R.id.onlineRecordTv));
		assertEquals(str(R.string.record_start), toast());

		click(panel, R.id.chairManLl);
		press(R.id.bn_left);
		assertEquals(str(R.string.chairman_giveup_tips), toast());
		assertEquals(View.GONE, panel.findViewById(R.id.dissolveLl).getVisibility());
		click(panel, R.id.chairManLl);
		password("chair1001");
		click(panel, R.id.dissolveLl);
		press(R.id.bn_left);
		// Dissolving finishes the activity and leaves conference 1001 with no users on the server.
		waitFor(meet::isFinishing);
		assertEquals(0, server.users(1001).length);
	}

	/** A conference whose server records by itself offers its chairman no record row. */
	@Test
	public void serverRecordingHidesTheRecordRow() throws Exception {
		File data = File.createTempFile("conf", ".properties");
		// Appends one line to a temporary copy of the shared properties file, so the shared file
		// itself is never changed; ConfServer.DATA points the server at the copy.
		Files.write(data.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/data/conference-server.properties")),
				StandardCharsets.UTF_8) + "\nconference.1001.autoServerRecord=1\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty(ConfServer.DATA, data.getPath());
		try {
			// The reset comes after the property is set so that it reads the copy, and the field
			// takes the server that reset returns.
			server = ConfServer.reset();
			weekly("alice", "alice123");
			// Making alice chairman directly skips the password dialog, and idle lets the app
			// handle the change before the panel opens.
			server.setUserType(server.selfId(), 0);
			idle();
			click(meet, R.id.cbBarSet);
			assertEquals(View.VISIBLE, meet.confManagerDialog.findViewById(R.id.dissolveLl).getVisibility());
			assertEquals(View.GONE, meet.confManagerDialog.findViewById(R.id.onlieRecordLl).getVisibility());
		} finally {
			// The finally block clears the property and resets again, so later tests get a server
			// built from the shared file; it also deletes the copy.
			System.clearProperty(ConfServer.DATA);
			ConfServer.reset();
			data.delete();
		}
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}
}
