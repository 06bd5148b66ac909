/*
 * Handles version-check results on the settings screen. On success it stores the server download
 * URL, then offers the update dialog when the server version is higher than the installed version
 * code, and otherwise shows a no-new-version toast.
 */
package com.android.appshopping;

import android.util.Log;
import android.widget.Toast;

import com.android.appshopping.update.CheckVersionData;
import com.android.appshopping.update.VersionCheckListener;

class UpdateCheckListener implements VersionCheckListener
{
	final MySettingActivity activity;

	UpdateCheckListener(MySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckStarted()
	{
		Log.d("MySettingActivity", "checkVersion start");
	}

	@Override
	public void onCheckFinished(boolean success, CheckVersionData versionData)
	{
		Log.d("MySettingActivity", "checkVersion finish");
		// A failed check or null data does nothing and leaves any earlier URL in place.
		if ((versionData != null) && (success)) {
			activity.versionUrl = versionData.ServerVersionUrl;
			// For example, server "12" against code 11 shows the dialog, and "11" against 11 shows
			// the toast; a non-numeric value throws NumberFormatException.
			if (Integer.parseInt(versionData.ServerVersion) > activity.getVersionCode())
			{
				activity.showUpdateDialog();
				return;
			}
			Toast.makeText(activity, R.string.update_version_dialog_no_new_version_toast,
					Toast.LENGTH_SHORT).show();
		}
	}
}
