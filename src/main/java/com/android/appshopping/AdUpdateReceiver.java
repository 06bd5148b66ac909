/*
 * Broadcast receiver that asks the main screen to reload its banner images when a broadcast with
 * the ad-update action arrives; it ignores every other action.
 */
package com.android.appshopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdUpdateReceiver extends BroadcastReceiver {
	final MainActivity activity;

	AdUpdateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.qfc.ad.uptate".equals(action)) {
			this.activity.refreshBanners();
		}
	}
}
