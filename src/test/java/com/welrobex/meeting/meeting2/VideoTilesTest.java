/*
 * Checks how the video fragment sizes and orders tiles as participants broadcast. A lone tile
 * fills the texture view's height at a 4:3 width, and a second one goes in as a quarter-height
 * window at the bottom. With the local user as leader, the other tiles stack beside the leader's
 * tile. The test then double-taps a tile to full screen and back, drags one tile onto another to
 * swap their order, and shrinks the leader's tile to a small window. After each step it also waits
 * for the layout the app keeps in ConferenceMng; the helpers find tiles in dragViewsMap by user
 * id.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rensabex.WinLayoutData;
import com.welrobex.meeting.R;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.mng.conference.ConferenceMng;

import org.junit.Test;

import java.util.Arrays;

public class VideoTilesTest extends MeetingBaseTest {
	View tile(int uid) {
		return meet.videoFragment.dragViewsMap.get(uid).view;
	}

	static void near(int expected, int actual) {
		// The int arguments widen to doubles, so values one pixel apart still pass, which allows
		// for rounding when heights are split.
		assertEquals(expected, actual, 1.0);
	}

	RelativeLayout.LayoutParams box(int uid) {
		return (RelativeLayout.LayoutParams) tile(uid).getLayoutParams();
	}

	/** The layout the server holds from this leader. */
	static int sentFullId() {
		WinLayoutData w = ConferenceMng.getInstance().getWinLayout();
		// -1 means no layout has been sent yet, so a wait for a user id or for 0 keeps polling.
		return w == null ? -1 : w.wFullVideoID;
	}

	static int[] sentOrder() {
		WinLayoutData w = ConferenceMng.getInstance().getWinLayout();
		// Only the first three slots are read, one for each participant in this test.
		return w == null ? null : new int[] {w.wVideoUserID[0], w.wVideoUserID[1], w.wVideoUserID[2]};
	}

	@Test
	public void tilesByCountFullScreenSwapAndSmallWindow() throws Exception {
		weekly("alice", "alice123");
		int me = server.selfId(), bob = server.join(1001, "bob"), carol = server.join(1001, "carol");
		int h = meet.videoFragment.mTextureView.getHeight();
		server.broadcast(bob, true);
		idle();
		assertEquals("bob", text(tile(bob), R.id.tv_userName));
		assertTrue(media().receivingVideo().contains(bob));
		assertEquals(h, box(bob).height);
		// With h as the texture view's height, bob's lone tile is h high and h*4/3 wide, so a
		// height of 480 gives a width of 640.
		assertEquals(h * 4 / 3, box(bob).width);
		server.broadcast(carol, true);
		idle();
		assertEquals(h, box(bob).height);
		assertEquals(h / 4, box(carol).height);
		// carol's quarter-height tile sits on bob's bottom edge: its top is bob's top plus h minus
		// h/4.
		assertEquals(box(bob).topMargin + h - h / 4, box(carol).topMargin);

		server.lead(me, true);
		idle();
		// The key order of dragViewsMap is the display order, so leadership puts me first, then
		// carol, then bob.
		assertEquals(Arrays.asList(me, carol, bob), Arrays.asList(meet.videoFragment.dragViewsMap.keySet().toArray()));
		// The leader's tile spans the heights of the two stacked tiles, to within one pixel.
		near(box(carol).height + box(bob).height, box(me).height);
		assertEquals(box(me).width, box(carol).leftMargin);
		assertEquals(box(carol).topMargin + box(carol).height, box(bob).topMargin);

		doubleTap(tile(bob));
		assertEquals(h, box(bob).height);
		// In full screen the other tile gets zero width and the tool bar hides.
		assertEquals(0, box(carol).width);
		assertEquals(View.GONE, meet.toolBar.getVisibility());
		waitFor(() -> sentFullId() == bob);
		meet.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
		// Two taps 30 ms apart leave full screen, and the full-screen id that was sent then drops
		// to 0.
		Thread.sleep(30);
		meet.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
		idle();
		assertFalse(meet.mIsFullScreen);
		near(box(carol).height + box(bob).height, box(me).height);
		waitFor(() -> sentFullId() == 0);

		View c = tile(carol);
		// Dragging carol's tile down to bob's position swaps their order, both in the map and in
		// the layout that is sent.
		c.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, c.getX() + 5, c.getY() + 5));
		c.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, c.getX() + 5, tile(bob).getY() + 5));
		c.dispatchTouchEvent(event(MotionEvent.ACTION_UP, c.getX() + 5, tile(bob).getY() + 5));
		idle();
		assertEquals(Arrays.asList(me, bob, carol), Arrays.asList(meet.videoFragment.dragViewsMap.keySet().toArray()));
		waitFor(() -> Arrays.equals(new int[] {me, bob, carol}, sentOrder()));

		// On the data tab the leader's tile shows a scale control: it collapses the tile to zero
		// width and shows scaleIv, and clicking scaleIv brings the tile back as an h/4 window.
		click(meet, R.id.cbBarData);
		View scale = tile(me).findViewById(R.id.scaleTv);
		assertEquals(View.VISIBLE, scale.getVisibility());
		scale.performClick();
		assertEquals(View.VISIBLE, meet.scaleIv.getVisibility());
		assertEquals(0, box(me).width);
		meet.scaleIv.performClick();
		assertEquals(View.GONE, meet.scaleIv.getVisibility());
		assertEquals(h / 4, box(me).height);
	}
}
