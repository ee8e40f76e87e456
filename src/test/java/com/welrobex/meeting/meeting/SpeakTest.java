/*
 * Tests the speak widget and audio controls of the meeting screen. A click on the speak button
 * moves through raising the hand, lowering it and muting the own mic, while the server's
 * awardSpeak grants or ends speech; the tests check the label, the tips and the server's
 * UserSpeek. Other tests cover the loudspeaker mute box, interjecting by holding the button once
 * the insert right is set, and where the speak ring centres itself. Raw touch events drive the
 * hold, since a click alone has no press and release.
 */
package com.welrobex.meeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.rensabex.MediaManager;
import com.welrobex.meeting.R;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.CircleView;
import com.welrobex.meeting.view.SpeakWidgetView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SpeakTest extends MeetingBaseTest {

	/** J12: a raised hand is granted, then the speaker mutes the own mic. */
	@Test
	public void raisesHandAndSpeaks() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		SpeakWidgetView speak = meet.speakBtn;
		assertEquals(str(R.string.speak_ing), text(speak, R.id.tvSpeak));
		// Raising the hand sets UserSpeek to 1 on the server, and the label offers to cancel.
		speak.performClick();
		idle();
		assertEquals(1, user(me).UserSpeek);
		assertEquals(str(R.string.speak_ing_cancel), text(speak, R.id.tvSpeak));

		server.awardSpeak(me, true);
		idle();
		assertEquals(str(R.string.speak_yes), tip());
		assertEquals(str(R.string.close_mic), text(speak, R.id.tvSpeak));
		assertTrue(MediaManager.getInstance(1).isEnableMic());
		// Once speech is granted, a click toggles the mic rather than giving up speech.
		speak.performClick();
		idle();
		assertFalse(MediaManager.getInstance(1).isEnableMic());
		assertEquals(str(R.string.open_mic), text(speak, R.id.tvSpeak));
	}

	/** Lowering the hand, a refused hand and an ended turn each give their tip. */
	@Test
	public void cancelRefusalAndEnd() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		meet.speakBtn.performClick();
		idle();
		// A second click before any grant lowers the hand: UserSpeek goes back to 0 and the tip
		// shows.
		meet.speakBtn.performClick();
		idle();
		assertEquals(0, user(me).UserSpeek);
		assertEquals(str(R.string.speak_ing_no), tip());

		meet.speakBtn.performClick();
		idle();
		// A refusal gives the same tip as lowering the hand. Ending a granted turn gives a
		// different one.
		server.awardSpeak(me, false);
		idle();
		assertEquals(str(R.string.speak_ing_no), tip());
		assertEquals(str(R.string.speak_ing), text(meet.speakBtn, R.id.tvSpeak));

		server.awardSpeak(me, true);
		idle();
		server.awardSpeak(me, false);
		idle();
		assertEquals(str(R.string.speak_no), tip());
		assertEquals(str(R.string.speak_ing), text(meet.speakBtn, R.id.tvSpeak));
	}

	/** The mute box silences the loudspeaker and turns it back on. */
	@Test
	public void mutesLoudspeaker() throws Exception {
		MeetActivity meet = weekly();
		meet.cbMuteSpk.performClick();
		idle();
		assertFalse(MediaManager.getInstance(1).isEnableSpeaker());
		// The background resource shows the state: the mute selector while silenced, the open
		// voice selector after.
		assertEquals(R.drawable.selector_btn_mute, resOf(meet.cbMuteSpk.getBackground()));
		meet.cbMuteSpk.performClick();
		idle();
		assertTrue(MediaManager.getInstance(1).isEnableSpeaker());
		assertEquals(R.drawable.selector_btn_voice_open, resOf(meet.cbMuteSpk.getBackground()));
	}

	/** In insert mode holding the button interjects until released; others' interjections are heard. */
	@Test
	public void interjectsWhileHeld() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob");
		// Setting this right to 1 switches the button to insert mode.
		server.setEpisodeRight(me, 1);
		idle();
		SpeakWidgetView speak = meet.speakBtn;
		assertEquals(str(R.string.speak_widget_insert), text(speak, R.id.tvSpeak));

		// The press sets bInsertIm to 1 on the server and the release resets it to 0.
		touch(speak, MotionEvent.ACTION_DOWN);
		assertEquals(1, user(me).bInsertIm);
		assertEquals(str(R.string.speak_widget_ing), text(speak, R.id.tvSpeak));
		touch(speak, MotionEvent.ACTION_UP);
		assertEquals(0, user(me).bInsertIm);
		assertEquals(str(R.string.speak_widget_insert), text(speak, R.id.tvSpeak));

		// Another user's interjection adds that user to the audio the media stub receives, and
		// ending it removes them.
		server.interpose(bob, true);
		idle();
		assertTrue(media().receivingAudio().contains(bob));
		server.interpose(bob, false);
		idle();
		assertFalse(media().receivingAudio().contains(bob));
	}

	/** The speak ring is centred on the speak icon, whatever the ring's own place on screen. */
	@Test
	public void ringCentresOnSpeakIcon() throws Exception {
		MeetActivity meet = weekly();
		// a status bar above the content
		meet.getWindow().getDecorView().setPadding(0, 24, 0, 0);
		idle();
		CircleView ring = meet.findViewById(R.id.circleView);
		int[] icon = new int[2], own = new int[2];
		meet.speakBtn.getIvSpeak().getLocationOnScreen(icon);
		ring.getLocationOnScreen(own);
		ring.startAnimation();
		// The expected y is the icon's top relative to the ring plus half the icon's height, so
		// the ring's own screen offset cancels out. For example, an icon at 500, a ring at 100 and
		// a height of 40 give 420.
		assertEquals(icon[1] - own[1] + meet.speakBtn.getIvSpeak().getHeight() / 2, (int) ReflectionHelpers.getField(ring, "y"));
	}

	private static void touch(SpeakWidgetView view, int action) {
		long now = SystemClock.uptimeMillis();
		// Both events carry the same timestamps and a point at (1, 1) inside the widget.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		idle();
	}
}
