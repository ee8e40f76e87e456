/*
 * Tests the chat dialog, opened from the chat bar button, against the test server. The recipient
 * ComboBox chooses all people (position 0), the chairman (1) or one person (2). Choosing one
 * person opens a people list whose pick fills the box. server.chats() records each message sent as
 * "sender>target:text", and server.chat() delivers incoming messages. The helpers open the dialog,
 * choose a recipient, type and send, and read the recipient choices from the drop-down popup.
 */
package com.welrobex.meeting.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrobex.meeting.R;
import com.welrobex.meeting.mng.chat.ChatMsgEntity;
import com.welrobex.meeting.ui.MeetActivity;
import com.welrobex.meeting.view.ComboBox;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends MeetingBaseTest {

	/** J13: messages to all, to the chairman and to a picked person; an incoming one marks the button. */
	@Test
	public void sendsAndReceives() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob");
		Dialog chat = openChat(meet);
		send(chat, "hello all");
		// A successful send clears the input box.
		assertEquals("", text(chat, R.id.editMsg));
		pick(chat, 1);
		send(chat, "for the chair");
		pick(chat, 2);
		// The people list that choice 2 opens shows only bob: this user is not listed.
		Dialog people = dialog();
		ListView rows = people.findViewById(R.id.listView);
		assertEquals(1, rows.getCount());
		shadowOf(rows).performItemClick(0);
		idle();
		assertEquals(str(R.string.msg_to, "bob"), combo(chat).getEditText().getText().toString());
		send(chat, "just bob");
		// The target is 0 for all, 1 for the chairman and the user id for one person. For example,
		// the third entry is "<me>>" + bob + ":just bob".
		assertEquals(Arrays.asList(me + ">0:hello all", me + ">1:for the chair", me + ">" + bob + ":just bob"),
				server.chats());
		assertEquals(3, ((ListView) chat.findViewById(R.id.listView)).getCount());

		chat.dismiss();
		server.chat(bob, 0, "hi alice");
		idle();
		// A message arriving while the dialog is closed sets the point drawable, opening the
		// dialog resets it, and the list now holds the three sent messages plus the one received.
		assertEquals(R.drawable.nav_chat_point, resOf(meet.cbBarText.getCompoundDrawables()[1]));
		chat = openChat(meet);
		assertEquals(R.drawable.nav_chat_normal, resOf(meet.cbBarText.getCompoundDrawables()[1]));
		assertEquals(4, ((ListView) chat.findViewById(R.id.listView)).getCount());
	}

	/** No text, or "to one person" with nobody picked, sends nothing. */
	@Test
	public void refusesEmptyTextAndMissingPerson() throws Exception {
		MeetActivity meet = weekly();
		server.join(1001, "bob");
		Dialog chat = openChat(meet);
		send(chat, "");
		assertEquals(str(R.string.msg_empty), tip());
		// Choosing one person and dismissing the people list without a pick leaves no recipient.
		// The send gives its own tip and keeps the typed text.
		pick(chat, 2);
		dialog().dismiss();
		send(chat, "to whom?");
		assertEquals(str(R.string.msy_to_empty), tip());
		assertEquals("to whom?", text(chat, R.id.editMsg));
		assertTrue(server.chats().isEmpty());
	}

	/** Without public or private chat an attendee is offered only the chairman; a chairman keeps every choice. */
	@Test
	public void recipientsFollowChatRights() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob");
		Dialog chat = openChat(meet);
		String all = str(R.string.to_all_people), chair = str(R.string.to_chairman), one = str(R.string.to_people);
		assertEquals(Arrays.asList(all, chair, one), choices(chat));
		server.setPublicChat(bob, false);
		idle();
		// Turning off public chat removes the all-people choice, and turning off private chat
		// removes the one-person choice.
		assertEquals(Arrays.asList(chair, one), choices(chat));
		server.setPrivateChat(bob, false);
		idle();
		assertEquals(Arrays.asList(chair), choices(chat));

		// As chairman all three choices come back, yet this send keeps its text and reaches no
		// server record.
		server.setUserType(me, 0);
		chat.dismiss();
		chat = openChat(meet);
		assertEquals(Arrays.asList(all, chair, one), choices(chat));
		send(chat, "nobody hears");
		assertEquals("nobody hears", text(chat, R.id.editMsg));
		assertTrue(server.chats().isEmpty());
	}

	/** A message to the chairmen reaches an attendee who speaks, but is not listed and marks nothing. */
	@Test
	public void chairMessagesHiddenFromAttendees() throws Exception {
		MeetActivity meet = weekly();
		int me = server.selfId();
		int bob = server.join(1001, "bob");
		// This user is made a speaker first. The message with target 1 still leaves no chat mark
		// and no list entry, while the later message to all is listed alone.
		server.awardSpeak(me, true);
		server.chat(bob, 1, "chairs only");
		idle();
		assertNotEquals(R.drawable.nav_chat_point, resOf(meet.cbBarText.getCompoundDrawables()[1]));
		server.chat(bob, 0, "everyone");
		Dialog chat = openChat(meet);
		ListView list = chat.findViewById(R.id.listView);
		assertEquals(1, list.getCount());
		assertEquals("everyone", ((ChatMsgEntity) list.getItemAtPosition(0)).getText());
	}

	private static Dialog openChat(MeetActivity meet) {
		meet.cbBarText.performClick();
		idle();
		return dialog();
	}

	private static ComboBox combo(Dialog chat) {
		return chat.findViewById(R.id.comboBoxUser);
	}

	private static void pick(Dialog chat, int position) {
		// The parent and view are null, and the position doubles as the id.
		combo(chat).onItemClick(null, null, position, position);
		idle();
	}

	private List<String> choices(Dialog chat) {
		// The first click opens the drop-down whose list is read from the latest PopupWindow, and
		// the second click on the field follows the read.
		combo(chat).getEditText().performClick();
		ListAdapter items = ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).getAdapter();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++)
			l.add((String) items.getItem(i));
		combo(chat).getEditText().performClick();
		return l;
	}

	private static void send(Dialog chat, String text) {
		((EditText) chat.findViewById(R.id.editMsg)).setText(text);
		press(chat, R.id.btnSend);
	}
}
