/*
 * Dialog click handler on the settings screen that starts the update download service. It passes
 * the app-name resource id, the download URL stored by the last successful version check, and the
 * storage directory path as fileName.
 */
package com.android.appshopping;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.appshopping.update.UpdateService;
import com.android.appshopping.util.AppUtils;

class SettingUpdateDialogListener implements DialogInterface.OnClickListener
{
	final MySettingActivity activity;

	SettingUpdateDialogListener(MySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(activity, UpdateService.class);
		intent.putExtra("titleId", R.string.app_name);
		// versionUrl is null if no check has succeeded yet.
		intent.putExtra("downloadUrl", activity.versionUrl);
		Log.d("MySettingActivity", "leftBtnClick test");
		intent.putExtra("fileName", AppUtils.storageDirPath);
		Log.d("MySettingActivity", "leftBtnClick test1");
		// The service starts whichever dialog button was clicked.
		activity.startService(intent);
	}
}
