/*
 * Dismiss callback for settings-screen dialogs that only logs a debug line; the stored activity is
 * not used.
 */
package com.android.appshopping;

import android.content.DialogInterface;
import android.util.Log;

class SettingDismissListener implements DialogInterface.OnDismissListener
{
	final MySettingActivity activity;

	SettingDismissListener(MySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Log.d("MySettingActivity", "OnDismissListener");
	}
}
