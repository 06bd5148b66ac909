/*
 * Tests the message centre after a real login: its user, system and broadcast tabs, paging, the
 * read or sent state on each row, and opening a message to mark it read and reply. The class setup
 * adds eight copies of a broadcast so that tab holds more rows than one screen shows. Rows are
 * found by title in two ways: by visible child view to read the state view, and by adapter
 * position to click. open pauses the list, and each test then resumes it and waits for the reload.
 */
package com.android.appshopping.message;

import static com.android.appshopping.login.LoginJobsTest.clickForToast;
import static com.android.appshopping.login.LoginJobsTest.logIn;
import static com.android.appshopping.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.R;
import com.android.appshopping.login.MeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MessageJobsTest extends HostTestBase {

	/** Restarts the stand-in with eight more broadcasts, more than the screen shows. */
	@BeforeClass
	public static void moreBroadcasts() throws Exception {
		// Each copy of message index 4 gets a new id and title; for i = 3 that is MsgID 103 and
		// "Fair day 3". deepCopy keeps every copy separate from the original, so the broadcast tab
		// lists 9 rows.
		JsonObject data = seedData();
		JsonArray messages = data.getAsJsonArray("messages");
		for (int i = 1; i <= 8; i++) {
			JsonObject m = messages.get(4).getAsJsonObject().deepCopy();
			m.addProperty("MsgID", 100 + i);
			m.addProperty("Title", "Fair day " + i);
			messages.add(m);
		}
		// Runs once before all tests in the class, so every test sees the added broadcasts.
		serve(data);
	}

	private static ActivityController<MessageActivity> openMessages(String name, String password) {
		MeActivity me = logIn(name, password);
		me.findViewById(R.id.message_center).performClick();
		// The screen is built from the intent Me actually started, so it gets the same extras as a
		// real launch; the controller is returned so callers can pause and resume it.
		ActivityController<MessageActivity> list = Robolectric.buildActivity(MessageActivity.class,
				shadowOf(me).getNextStartedActivity()).setup();
		loaded(list.get());
		return list;
	}

	private static void loaded(MessageActivity list) {
		// requesting is the screen's in-flight flag; after it clears, 100 ms of idling gives
		// posted UI work time to run before rows are read.
		waitFor("message list", () -> !list.requesting);
		idleFor(100);
	}

	private static void tab(MessageActivity list, int id) {
		list.findViewById(id).performClick();
		loaded(list);
	}

	/** The row on screen whose title is given: its read-state view. */
	private static TextView stateOf(MessageActivity list, String title) {
		// Only rows currently on screen are searched, so a title scrolled out of view fails with
		// an AssertionError.
		for (int i = 0; i < list.listView.getChildCount(); i++) {
			View row = list.listView.getChildAt(i);
			TextView t = row.findViewById(R.id.message_list_msg_content);
			if (t != null && title.equals(t.getText().toString())) {
				return row.findViewById(R.id.message_list_msg_read_state);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static int position(MessageActivity list, String title) {
		// Searches the adapter, not the views, so off-screen messages are found as well.
		for (int i = 0; i < list.adapter.getCount(); i++) {
			if (title.equals(((MessageInfo) list.adapter.getItem(i)).Title)) {
				return i;
			}
		}
		throw new AssertionError("no message " + title);
	}

	private static MessageDetailActivity open(ActivityController<MessageActivity> list, String title) {
		int at = position(list.get(), title);
		ListView rows = list.get().listView;
		// The child index is the adapter position minus the first visible position; position 5
		// with row 3 at the top gives child 2. The row must be on screen.
		rows.performItemClick(rows.getChildAt(at - rows.getFirstVisiblePosition()), at, 0);
		MessageDetailActivity detail = startNext(list.get());
		// Pausing as a real launch would lets the caller's later resume bring the list back to the
		// front and reload it.
		list.pause();
		return detail;
	}

	@Test
	public void tabsOpenMarkReadAndReply() {
		ActivityController<MessageActivity> controller = openMessages("13800000001", "123456");
		MessageActivity list = controller.get();
		// The user tab shows this member's two messages, one received and unread and one sent; two
		// rows are too few to show the load-more footer.
		assertEquals(2, list.adapter.getCount());
		assertEquals(list.getString(R.string.message_list_msg_read_state_unread_receive),
				stateOf(list, "Oxford shirting sample").getText().toString());
		assertEquals(list.getString(R.string.message_list_msg_read_state_send),
				stateOf(list, "Question about suiting stock").getText().toString());
		assertEquals(View.GONE, list.footerView.getVisibility());

		// Because the tab is switched before this page arrives, the count of 2 below checks that
		// the system tab's result is what ends up shown.
		list.findViewById(R.id.msg_center_btn_broadcast_msg).performClick(); // left before its page arrives
		tab(list, R.id.msg_center_btn_system_msg);
		assertEquals(2, list.adapter.getCount());
		assertEquals(list.getString(R.string.message_list_msg_read_state_read_receive),
				stateOf(list, "Welcome").getText().toString());
		tab(list, R.id.msg_center_btn_broadcast_msg);
		assertEquals(9, list.adapter.getCount());
		// Broadcast rows hide their read-state view.
		assertEquals(View.INVISIBLE, stateOf(list, "Spring fair opens on Monday").getVisibility());
		// Selecting index 8, the ninth and last broadcast, scrolls so more row views get bound
		// before the user tab is shown again.
		list.listView.setSelection(8);
		idleFor(100);
		tab(list, R.id.msg_center_btn_usr_msg);
		// Back on the user tab, both state views are visible again after broadcast rows had hidden
		// them.
		assertEquals(View.VISIBLE, stateOf(list, "Oxford shirting sample").getVisibility());
		assertEquals(View.VISIBLE, stateOf(list, "Question about suiting stock").getVisibility());

		MessageDetailActivity detail = open(controller, "Oxford shirting sample");
		String read = detail.getString(R.string.message_center_detail_read_state_text)
				+ detail.getString(R.string.message_list_msg_read_state_read);
		// Opening the detail marks the message read; the state view shows the read-state label
		// followed by the read text.
		waitFor("marked read", () -> read.equals(detail.readStateView.getText().toString()));
		type(detail, R.id.message_detail_reply_title_edit, "Re: sample");
		type(detail, R.id.message_detail_reply_content_edit, "Thank you, it arrived.");
		detail.findViewById(R.id.message_detail_reply_send).performClick();
		waitFor("reply", detail::isFinishing);
		assertEquals(detail.getString(R.string.message_detail_reply_succ), ShadowToast.getTextOfLatestToast());

		// After resume the list reloads: the reply is a third row marked as sent, and the opened
		// message now reads as read.
		controller.resume();
		loaded(list);
		assertEquals(3, list.adapter.getCount());
		assertEquals(list.getString(R.string.message_list_msg_read_state_read_receive),
				stateOf(list, "Oxford shirting sample").getText().toString());
		assertEquals(list.getString(R.string.message_list_msg_read_state_send), stateOf(list, "Re: sample").getText().toString());
	}

	@Test
	public void listPagesShowsEmptyTextAndChecksReply() {
		// through the app's own reply call: 1002 writes once to another member (1003), who writes back eight times
		for (int i = 1; i <= 9; i++) {
			MessageInfo offer = new MessageInfo();
			// Only i = 1 is sent by 1002; i = 2 to 9 come from 1003, which gives eight messages
			// received by 1002.
			offer.Sender = i == 1 ? 1002 : 1003;
			offer.Receiver = i == 1 ? 1003 : 1002;
			offer.Title = "Offer " + i;
			offer.Content = "Offer number " + i;
			offer.SendTime = "2024-06-0" + i + " 10:00:00";
			// sendReply is called directly, and each of the nine calls must report success.
			assertTrue(new ReplyMessageTask(offer, null).sendReply(offer));
		}
		ActivityController<MessageActivity> controller = openMessages("13800000002", "654321");
		MessageActivity list = controller.get();
		// The first page holds 10 rows with the footer visible; selecting index 9 at the end
		// fetches the next page, after which there are more than 10 rows and the footer is hidden.
		assertEquals(10, list.adapter.getCount());
		assertEquals(View.VISIBLE, list.footerView.getVisibility());
		list.listView.setSelection(9);
		idleFor(100);
		loaded(list);
		assertTrue(list.adapter.getCount() > 10);
		assertEquals(View.GONE, list.footerView.getVisibility());

		MessageDetailActivity own = open(controller, "Offer 1");
		// A message the logged-in member sent hides the reply area.
		assertEquals(View.GONE, own.findViewById(R.id.message_detail_reply_view).getVisibility());
		controller.resume();
		loaded(list);
		MessageDetailActivity detail = open(controller, "Offer 9");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.message_detail_reply_view).getVisibility());
		// IsRead must turn to 1 before the empty-field checks, so their toasts are not mixed with
		// the mark-read request.
		waitFor("marked read", () -> detail.message.IsRead == 1);
		// An empty title is reported first; once a title is typed, the empty content is reported.
		clickForToast(detail, R.id.message_detail_reply_send, R.string.message_reply_no_title);
		type(detail, R.id.message_detail_reply_title_edit, "Re: offer");
		clickForToast(detail, R.id.message_detail_reply_send, R.string.message_reply_no_content);
		controller.resume();
		loaded(list);

		tab(list, R.id.msg_center_btn_system_msg);
		// Member 1002 has no system messages, so the adapter is empty and the empty view is
		// visible.
		assertEquals(0, list.adapter.getCount());
		assertEquals(View.VISIBLE, list.emptyView.getVisibility());

		// Built with no intent extras, the detail screen still shows its title bar text.
		MessageDetailActivity none = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
		assertEquals("Message detail", text(none.findViewById(R.id.message_detail_activity_top), R.id.title));
	}
}
