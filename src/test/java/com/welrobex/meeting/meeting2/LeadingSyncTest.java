/*
 * Tests that a leader's tab and full-screen choices reach the server, and that a follower's screen
 * obeys the leader's layouts. sentDisplayMode reads the layout the server holds, and tileHeight
 * reads a video tile's height from the video fragment.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.rensabex.WinLayoutData;
import com.welrobex.meeting.R;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.mng.conference.ConferenceMng;

import org.junit.Test;

public class LeadingSyncTest extends MeetingBaseTest {
	/** The display mode of the layout the server holds from this leader. */
	static int sentDisplayMode() {
		WinLayoutData w = ConferenceMng.getInstance().getWinLayout();
		// Before any layout is held, this returns 0.
		return w == null ? 0 : w.bDisplayMode;
	}

	int tileHeight(int uid) {
		// This fails if the user has no tile in dragViewsMap.
		return ((RelativeLayout.LayoutParams) meet.videoFragment.dragViewsMap.get(uid).view.getLayoutParams()).height;
	}

	@Test
	public void leaderTabAndFullScreenReachFollowers() throws Exception {
		weekly("alice", "alice123");
		int bob = server.join(1001, "bob"), carol = server.join(1001, "carol");
		server.lead(server.selfId(), true);
		idle();
		click(meet, R.id.cbBarData);
		// As leader, the data tab sends display mode 4 and the video tab sends 2.
		waitFor(() -> sentDisplayMode() == 4);
		click(meet, R.id.cbBarVideo);
		waitFor(() -> sentDisplayMode() == 2);

		server.lead(bob, true);
		server.broadcast(bob, true);
		server.broadcast(carol, true);
		idle();
		// Once bob leads, this user can no longer choose the data tab.
		assertFalse(meet.cbBarData.isEnabled());
		// The third argument takes the display modes seen above, and the fourth names the
		// full-screen user, with 0 for none, as the assertions after each call show.
		server.layout(bob, 0, 4, 0, bob, carol);
		idle();
		assertTrue(meet.cbBarData.isChecked());
		assertTrue(meet.dataFragment.isVisible());
		server.layout(bob, 0, 2, carol, bob, carol);
		idle();
		assertTrue(meet.cbBarVideo.isChecked());
		assertTrue(meet.mIsFullScreen);
		// In full screen, carol's tile fills the texture view's height and bob's tile has height
		// 0. Leaving full screen gives bob a visible tile and makes carol's shorter than full.
		assertEquals(meet.videoFragment.mTextureView.getHeight(), tileHeight(carol));
		assertEquals(0, tileHeight(bob));
		server.layout(bob, 0, 2, 0, bob, carol);
		idle();
		assertFalse(meet.mIsFullScreen);
		assertTrue(tileHeight(bob) > 0 && tileHeight(carol) < meet.videoFragment.mTextureView.getHeight());
	}
}
