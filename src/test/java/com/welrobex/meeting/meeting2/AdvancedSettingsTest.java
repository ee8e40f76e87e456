package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.SettingMng;
import com.welrobex.meeting.view.dialog.ConfHighDialog;

import org.junit.Test;

public class AdvancedSettingsTest extends MeetingBaseTest {
	@Test
	public void qualityAudioLibraryAndTcp() throws Exception {
		weekly("alice", "alice123");
		click(meet, R.id.cbBarSet);
		meet.confManagerDialog.findViewById(R.id.highSettingLl).performClick();
		idle();
		Dialog high = dialog();
		assertTrue(high instanceof ConfHighDialog && high.isShowing());
		high.findViewById(R.id.highRb).performClick();
		assertEquals(5, AppConfig.getInstance().getInt("Quality"));
		assertTrue(SettingMng.getInstance().isEnableSwitchAudioLib()); // as the media engine starts
		high.findViewById(R.id.audioLibBtn).performClick();
		assertFalse(SettingMng.getInstance().isEnableSwitchAudioLib());
		CompoundButton tcp = high.findViewById(R.id.tcpBtn);
		tcp.performClick();
		idle();
		assertTrue(tcp.isChecked());
		assertEquals('\u0001', SettingMng.getInstance().getSendType());
		server.sendMedia(5, 1, 0, 0, 0);
		idle();
		assertFalse(tcp.isChecked());
	}
}
