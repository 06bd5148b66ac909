/*
 * Dismiss callback for main-screen dialogs that only writes a debug log line; the stored activity
 * is not used.
 */
package com.android.appshopping;

import android.content.DialogInterface;
import android.util.Log;

class MainDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;

	MainDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d("MainActivity", "OnDismissListener");
	}
}
