/*
 * Runs on the main thread with the download outcome from DownloadRunnable. For what 0 it points
 * the notification at an install intent and opens the installer; for what 1 it reposts the
 * notification. In either case the service is then stopped.
 */
package com.android.appshopping.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateService service;

	UpdateHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 0:
			Uri uri = Uri.fromFile(this.service.apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			service.contentIntent = PendingIntent.getActivity(service, 0, installIntent, 0);
			service.notification.defaults = Notification.DEFAULT_SOUND;
			service.notification.setLatestEventInfo(service,
					service.appName, service.installText, service.contentIntent);
			service.notificationManager.notify(0, service.notification);
			service.installApk();
			service.stopService(service.settingsIntent);
		// Case 0 has no break, so it also runs these steps and reposts the notification with the
		// install intent.
		case 1:
			service.notification.setLatestEventInfo(service,
					service.appName, service.installText, service.contentIntent);
			service.notificationManager.notify(0, service.notification);
			break;
		}
		service.stopService(service.settingsIntent);
	}
}
