/*
 * Dialog click handler on the main screen that starts the update download service with the
 * app-name resource id, the URL given at construction, and the storage directory path as fileName.
 */
package com.android.appshopping;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.appshopping.update.UpdateService;
import com.android.appshopping.util.AppUtils;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final String url;

	UpdateConfirmListener(MainActivity activity, String url) {
		this.activity = activity;
		// The URL is fixed when the listener is built, so a later version check does not change
		// it.
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.activity, UpdateService.class);
		intent.putExtra("titleId", R.string.app_name);
		intent.putExtra("downloadUrl", this.url);
		intent.putExtra("fileName", AppUtils.storageDirPath);
		this.activity.startService(intent);
	}
}
