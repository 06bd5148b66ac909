/*
 * Broadcast receiver bound to one ExitAccountActivity at construction, which finishes that
 * activity only when the action equals the exact exit_account string and ignores any other.
 */
package com.android.appshopping.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its screen when the user logs out.
 */
class ExitAccountReceiver extends BroadcastReceiver {
	final ExitAccountActivity activity;

	ExitAccountReceiver(ExitAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant sits on the left of equals, so an intent without an action is ignored.
		if ("com.android.appshopping.exit_account".equals(intent.getAction())) {
			this.activity.finish();
		}
	}
}
