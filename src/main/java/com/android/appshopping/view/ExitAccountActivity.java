/*
 * A base activity that listens for the exit_account broadcast from creation to destruction. Each
 * time it comes to the foreground, it also checks the application's login state and closes itself
 * if the user is logged out.
 */
package com.android.appshopping.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.appshopping.util.QFCApplication;

public class ExitAccountActivity extends Activity {

	/** 广播接收器 */
	private BroadcastReceiver exitAccountReceiver = new ExitAccountReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(
				"com.android.appshopping.exit_account");
		// This registration pairs with the unregister in onDestroy, so subclass overrides must
		// call super.
		registerReceiver(exitAccountReceiver, intentFilter);
		Log.d("LoginedActivity",
				"registerReceiver NoteUtil.EXIT_ACCOUNT_BROADCAST");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitAccountReceiver);
		Log.d("LoginedActivity",
				"unregisterReceiver NoteUtil.EXIT_ACCOUNT_BROADCAST");
	}

	@Override
	protected void onResume() {
		super.onResume();
		QFCApplication qfcApplication = (QFCApplication) getApplication();

		Log.d("LoginedActivity", "login status = "
				+ qfcApplication.isLoggedIn());

		// leave the screen once the user is no longer logged in
		if (!qfcApplication.isLoggedIn())
			finish();

	}

}
