/*
 * Sends a window layout as leader and reads it back as a follower through LayoutMng after a server
 * message. The check covers the slot order, an id too large for a signed 16-bit value, and the
 * broadcasting users the layout did not list.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rensabex.WinLayoutData;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.mng.layout.LayoutMng;
import com.welrobex.meeting.mng.layout.WinLayout;

import org.junit.Test;

import java.util.Arrays;

public class LayoutRulesTest extends MeetingBaseTest {
	/** A layout sent as the leader comes back to a follower with its order, its ids above 32767, and the local broadcasts it lacked. */
	@Test
	public void layoutRoundTrip() throws Exception {
		weekly("alice", "alice123");
		int me = server.selfId(), bob = server.join(1001, "bob"), carol = server.join(1001, "carol");
		server.broadcast(bob, true);
		server.broadcast(carol, true);
		idle();
		WinLayout sent = new WinLayout();
		sent.mUserIds = new int[WinLayout.MAX_VIDEO_NUM];
		// The expected result drops the 0 slot and bob + 7, keeps 40000, this user and bob in
		// order, adds carol as a broadcaster, and leaves 0 after her.
		int[] ids = {40000, 0, me, bob + 7, bob};
		System.arraycopy(ids, 0, sent.mUserIds, 0, ids.length);
		sent.bWinMode = LayoutMng.WINMODE_2B8L;
		sent.bDisplayMode = LayoutMng.MAINDISPLAY_WB;
		sent.bIsFullMode = 1;
		sent.wFullVideoID = bob;
		LayoutMng.getInstance().submitLayout(0, sent);
		// The submission is asynchronous, so the test waits until the server holds a layout with
		// bob full-screen.
		waitFor(() -> {
			WinLayoutData w = ConferenceMng.getInstance().getWinLayout();
			return w != null && w.wFullVideoID == bob;
		});

		server.send(28, bob, bob, 1, LayoutMng.MAINDISPLAY_WB);
		idle();
		WinLayout got = LayoutMng.getInstance().getWinLayout();
		assertArrayEquals(new int[] {40000, me, bob, carol, 0}, Arrays.copyOf(got.mUserIds, 5));
		assertEquals(LayoutMng.WINMODE_2B8L, got.bWinMode);
		assertEquals(LayoutMng.MAINDISPLAY_WB, got.bDisplayMode);
		assertEquals(1, got.bIsFullMode);
		assertEquals(bob, got.wFullVideoID);
	}
}
