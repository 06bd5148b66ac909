/*
 * A base activity that listens for the bottom_press broadcast, which BottomNavArea and its dialog
 * listener send, from onCreate to onDestroy. Subclasses get this by extending it.
 */
package com.android.appshopping.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public class BottomPressActivity extends Activity {

	/** 广播接收器 */
	private BroadcastReceiver bottomPressReceiver = new BottomPressReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(
				"com.android.appshopping.bottom_press");
		// Registered in onCreate and removed in onDestroy, so subclasses that override either
		// method must call super to keep the pair balanced.
		registerReceiver(bottomPressReceiver, intentFilter);
		Log.d("HistoryActivity",
				"registerReceiver NoteUtil.BOTTOM_PRESS_BROADCAST");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bottomPressReceiver);
		Log.d("HistoryActivity",
				"unregisterReceiver NoteUtil.BOTTOM_PRESS_BROADCAST");
	}

}
