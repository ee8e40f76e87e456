/*
 * Covers small controls on the meeting screen: switching between front camera 0 and back camera 1,
 * and hiding and showing the bars by tapping. It also checks the banner text another participant
 * sets and the clapping sound, whose players are collected through a MediaPlayer create listener.
 * A second test turns visual effect off after the server sends media and checks, by reflection,
 * that the capture device is encoding after a camera switch.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.welrobex.meeting.R;
import com.welrobex.meeting.meeting.MeetingBaseTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class SmallControlsTest extends MeetingBaseTest {
	/**
	 * Registers a camera id with ShadowCamera, so the app finds it with the given facing when it
	 * lists cameras.
	 */
	static void camera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void cameraBarsBannerAndClapping() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		camera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Gives ShadowMediaPlayer a 1000 ms description of the clapping raw resource; without it
		// the shadow has no information for that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.clapping),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		weekly("alice", "alice123");
		int bob = server.join(1001, "bob");

		View switchCamera = meet.findViewById(R.id.btnSwitchCamera);
		switchCamera.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// Right after a switch the button is disabled, so the test idles 1000 ms before the second
		// switch, which goes back to camera 0.
		assertFalse(switchCamera.isEnabled());
		idle(1000);
		switchCamera.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		meet.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
		idle(600);
		assertEquals(View.GONE, meet.toolBar.getVisibility());
		assertEquals(View.GONE, meet.tabLl.getVisibility());
		// A real 420 ms pause between the two taps; the second tap brings back the tool bar and
		// the status bar.
		Thread.sleep(420);
		meet.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
		idle(600);
		assertEquals(View.VISIBLE, meet.toolBar.getVisibility());
		assertEquals(View.VISIBLE, meet.statusBarLl.getVisibility());

		server.lamp(bob, "Lunch at noon");
		idle();
		assertEquals(View.VISIBLE, meet.findViewById(R.id.autoTxt).getVisibility());
		assertEquals("Lunch at noon", text(meet.getWindow().getDecorView(), R.id.autoTxt));
		// An empty banner text makes the view INVISIBLE rather than GONE.
		server.lamp(bob, "");
		idle();
		assertEquals(View.INVISIBLE, meet.findViewById(R.id.autoTxt).getVisibility());

		server.clap(bob);
		idle(100);
		// The first clap creates one player, and it is playing 100 ms later.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isReallyPlaying());
		idle(1000);
		// With the speaker muted through cbMuteSpk, a second clap creates no new player.
		click(meet, R.id.cbMuteSpk);
		server.clap(bob);
		idle();
		assertEquals(1, players.size());
	}

	/** With visual effect off after a window-size grade, a camera switch starts encoding again. */
	@Test
	public void cameraSwitchEncodesWithoutVisualEffect() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		camera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
		weekly("alice", "alice123");
		// The server's media message comes first, so visual effect is turned off after it, in the
		// order the doc comment gives.
		server.sendMedia(7, 3, 0, 0, 0);
		idle();
		meet.getVideoPresenter().setVisualEffect(false);
		click(meet, R.id.btnSwitchCamera);
		// videoCaptureDevice and its mEncoding flag are read by field name with ReflectionHelpers,
		// so renaming either one breaks this test.
		Object device = ReflectionHelpers.getField(meet.getVideoPresenter(), "videoCaptureDevice");
		assertTrue(ReflectionHelpers.<Boolean>getField(device, "mEncoding"));
	}
}
