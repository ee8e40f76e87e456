/*
 * Checks the conference settings dialog that a chairman opens from the settings bar through
 * settingLl. Each switch pressed in the latest dialog is checked in the shared ConferenceConfig or
 * on the meeting screen. The lock switch is pressed twice, so the lock icon is seen both shown and
 * hidden. The insert switch is checked only through the speak button's label.
 */
package com.welrobex.meeting.meeting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.welrobex.meeting.R;
import com.welrobex.meeting.meeting.MeetingBaseTest;
import com.welrobex.meeting.mng.conference.ConferenceConfig;
import com.welrobex.meeting.mng.conference.ConferenceMng;
import com.welrobex.meeting.view.dialog.ConfSettingDialog;

import org.junit.Test;

public class ConferenceSettingsTest extends MeetingBaseTest {
	@Test
	public void chairmanLocksAndSetsRights() throws Exception {
		weekly("alice", "alice123");
		server.setUserType(server.selfId(), 0);
		idle();
		click(meet, R.id.cbBarSet);
		meet.confManagerDialog.findViewById(R.id.settingLl).performClick();
		idle();
		Dialog settings = dialog();
		assertTrue(settings instanceof ConfSettingDialog);
		ConferenceConfig config = ConferenceMng.getInstance().getConfig();
		// press(id) acts on the latest dialog, which is still the settings dialog across these
		// calls.
		press(R.id.lockBtn);
		assertTrue(config.isLock());
		assertEquals(View.VISIBLE, meet.lockIv.getVisibility());
		press(R.id.recordBtn);
		assertTrue(config.isRecord());
		press(R.id.publicChatBtn);
		assertFalse(config.isPublicChat());
		press(R.id.privateChatBtn);
		assertFalse(config.isPrivateChat());
		press(R.id.insertBtn);
		assertEquals(str(R.string.speak_widget_insert), text(meet.speakBtn, R.id.tvSpeak));
		press(R.id.lockBtn);
		assertEquals(View.GONE, meet.lockIv.getVisibility());
	}
}
