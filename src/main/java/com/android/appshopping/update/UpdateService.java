/*
 * Downloads an APK update and then offers it for install. onStartCommand reads the url and save
 * directory from the intent, derives apkFile from them, posts a 0% notification and starts a
 * DownloadRunnable thread. That thread calls downloadFile, which streams the body into apkFile
 * while updating a progress notification, and UpdateHandler then installs or reports on the main
 * thread. The package-private fields are the state these classes share.
 */
package com.android.appshopping.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.appshopping.MySettingActivity;
import com.android.appshopping.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	String downloadUrl;
	String installText;
	String appName;
	private String saveDir;
	private String beginText;
	private String notificationTitle;
	private int titleId = 0;
	private File pendingFile = null;
	File apkFile = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	Intent settingsIntent = null;
	PendingIntent contentIntent = null;
	/**
	 * Last progress step shown, in percent; it starts at 0 and only grows by 10.
	 */
	int reportedPercent = 0;
	/**
	 * When above zero, downloadFile asks the server to resume from this byte offset.
	 */
	int resumeOffset = 0;
	/**
	 * Running byte total across reads, and the value downloadFile returns.
	 */
	long bytesDownloaded = 0;
	int totalLength = 0;
	Handler handler = new UpdateHandler(this);
	
	/**
	 * Rebuilds the same path as apkFile: a save directory /sdcard/app and a url ending /shop.apk
	 * give /sdcard/app/shop.apk, since the substring keeps the last slash. If that file exists, it
	 * starts the package installer in a new task.
	 */
	final void installApk() {
		File apk = new File(this.saveDir
				+ this.downloadUrl.substring(
						this.downloadUrl.lastIndexOf("/"),
						this.downloadUrl.length()));
		if (apk.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apk.toString()),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
	}
	
	public long downloadFile(String url, File file)
			throws Exception {
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
			connection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (this.resumeOffset > 0)
				connection.setRequestProperty("RANGE", "bytes="
						+ this.resumeOffset + "-");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			this.totalLength = connection.getContentLength();
			// Only a 404 status is turned into a failure here; other codes go on to read the body.
			if (connection.getResponseCode() == 404)
				throw new Exception("fail!");

			input = connection.getInputStream();
			// The false flag truncates any earlier contents of the file.
			output = new FileOutputStream(file, false);
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = input.read(buffer)) > 0) {
				output.write(buffer, 0, count);
				this.bytesDownloaded += count;
				// Refresh the notification only in steps of 10 percent
				if (this.reportedPercent != 0) {
					// j is the current percent minus 10, so a step is shown only once progress
					// passes the last step by more than 10. At reportedPercent 10, 20% gives j 10
					// and is skipped, while 21% gives 11 and moves the bar to 20.
					int j = (int) (100L * this.bytesDownloaded / this.totalLength) - 10;
					if (j <= this.reportedPercent)
						continue;
				}
				this.reportedPercent = (10 + this.reportedPercent);
				this.notification
						.setLatestEventInfo(
								UpdateService.this,
								notificationTitle,
								(int) (100L * this.bytesDownloaded / this.totalLength)
										+ "%", this.contentIntent);
				// A fresh RemoteViews replaces the content view on every update, with the bar
				// scaled to 100.
				this.notification.contentView = new RemoteViews(
						getPackageName(), R.layout.notification_item);
				this.notification.contentView.setTextViewText(
						R.id.notificationTitle, notificationTitle);
				this.notification.contentView.setProgressBar(
						R.id.notificationProgress, 100, this.reportedPercent, false);
				this.notificationManager.notify(0, this.notification);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (input != null) {
				input.close();
			}

			if (output != null) {
				output.close();
			}

		}
		return this.bytesDownloaded;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("UpdateService", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.titleId = intent.getIntExtra("titleId", 0);
		this.downloadUrl = intent.getStringExtra("downloadUrl");
		// The fileName extra holds the directory that the url's last path segment is appended to.
		this.saveDir = intent.getStringExtra("fileName");
		this.appName = getApplicationContext().getResources().getString(
				R.string.app_name);
		this.beginText = getApplicationContext().getString(
				R.string.update_version_begain_download);
		this.notificationTitle = getApplicationContext().getString(
				R.string.update_version_downloading);
		this.installText = getApplicationContext().getString(
				R.string.update_version_download_click_to_install);
		Log.d("UpdateService", "downloadUrl = " + this.downloadUrl);
		Log.d("UpdateService", "fileName = " + this.saveDir);
		File dir = new File(this.saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		this.apkFile = new File(this.saveDir
				+ this.downloadUrl.substring(
						this.downloadUrl.lastIndexOf("/"),
						this.downloadUrl.length()));
		this.notificationManager = ((NotificationManager) getSystemService("notification"));
		this.notification = new Notification();
		this.settingsIntent = new Intent(this, MySettingActivity.class);
		this.contentIntent = PendingIntent.getActivity(this, 0,
				this.settingsIntent, 0);
		this.notification.icon = R.drawable.ic_launcher;
		this.notification.tickerText = this.beginText;
		this.notification.setLatestEventInfo(this, this.appName, "0%",
				this.contentIntent);
		this.notificationManager.notify(0, this.notification);
		new Thread(new DownloadRunnable(this)).start();
		// If the process is killed, the system restarts the service with this same intent and the
		// download begins again.
		return START_REDELIVER_INTENT;
	}

}
