/*
 * Drives the service-centre screen under Robolectric. The expandable list starts with three rows,
 * and a click on the second question opens its answer. The dial button then asks for confirmation
 * before any call is placed: cancelling must start nothing, and confirming must start an
 * ACTION_CALL intent for the hotline number.
 */
package com.android.appshopping.servicecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServiceCenterTest extends HostTestBase {

	@Test
	public void questionExpandsToAnswerAndHotlineCallsAfterConfirm() {
		ServiceCenterActivity a = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
		ExpandableListView list = a.findViewById(R.id.service_center_list);
		idleFor(100);
		// Three rows show while no group is open. Expanding group 1 adds one child row, so the
		// count becomes 4 and the answer sits at index 2, right under its question.
		assertEquals(3, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		idleFor(100);
		assertTrue(list.isGroupExpanded(1));
		assertEquals(4, list.getChildCount());
		assertEquals(a.getString(R.string.service_center_answer_two),
				((TextView) list.getChildAt(2).findViewById(R.id.service_center_list_child_txt)).getText().toString());

		a.findViewById(R.id.service_center_dial).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		assertFalse(ask.isShowing());
		// A null next started activity shows that the negative button only dismissed the dialog.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.service_center_dial).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02055501234", call.getDataString());
	}
}
