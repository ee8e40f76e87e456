package com.welrobex.meeting;

import static org.junit.Assert.*;

import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.ui.MeetListActivity;

import org.junit.Test;

public class SmokeTest extends JobTest {
	@Test
	public void entersMeeting() throws Exception {
		MeetListActivity list = loginAccount("alice", "alice123");
		assertEquals(2, list.<android.widget.ListView>findViewById(R.id.meetingListLv).getAdapter().getCount());
		MeetActivity meet = enter(list, 1);
		System.out.println("TOAST " + toast() + " self " + server.selfId());
		assertTrue(server.selfId() != 0);
	}
}
