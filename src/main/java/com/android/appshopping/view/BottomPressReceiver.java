/*
 * Broadcast receiver bound to one BottomPressActivity at construction, which finishes that
 * activity only when the received action equals the exact bottom_press string and ignores every
 * other action.
 */
package com.android.appshopping.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its screen when a bottom navigation item is tapped.
 */
class BottomPressReceiver extends BroadcastReceiver {
	final BottomPressActivity activity;

	BottomPressReceiver(BottomPressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant sits on the left of equals, so a null action is simply ignored.
		if ("com.android.appshopping.bottom_press".equals(intent.getAction())) {
			this.activity.finish();
		}
	}
}
