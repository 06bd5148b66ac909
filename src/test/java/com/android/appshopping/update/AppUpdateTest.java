/*
 * Checks the update offer under Robolectric. The first test goes from the agreement screen,
 * through the background service's version check, to the home screen's offer and accepts it. It
 * then follows the download service until that service starts an install intent for the saved APK
 * and posts a notification opening the same file. The second test reaches the same offer from the
 * settings screen and checks only the intent that starts the download service.
 */
package com.android.appshopping.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.appshopping.AgreementActivity;
import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;
import com.android.appshopping.MySettingActivity;
import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

/** The stand-in offers version 2 (appshopping-2.apk); the app is version 1. */
public class AppUpdateTest extends HostTestBase {

	/**
	 * Runs once before both tests, so both see the raised version; the seed data is changed before
	 * it is served. The test expects the offered APK path to be built from the name set here.
	 */
	@BeforeClass
	public static void newerVersionOnTheServer() throws IOException {
		JsonObject data = seedData();
		data.getAsJsonObject("version").addProperty("code", 2);
		data.getAsJsonObject("version").addProperty("name", "appshopping-2");
		serve(data);
	}

	@Test
	public void homeOffersTheNewVersionAndTheDownloadHandsOverTheApk() {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.saveAgreementIntent(app, true);
		AgreementActivity start = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		startNextService();
		shadowOf(app).clearStartedServices(); // Robolectric records the service's bind as a start too
		idleFor(200);
		waitFor("version check", () -> AppUtils.getVersionNum(app) == 2);
		idleFor(4800);
		MainActivity main = startNext(start);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		UpdateService download = startNextService();
		assertEquals(server.url("apk/appshopping-2.apk"), download.downloadUrl);

		// The install intent is started from the application, not from an activity, so it is read
		// from the application's shadow.
		waitFor("install intent", () -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(AppUtils.storageDirPath, "appshopping-2.apk");
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The file on disk must be exactly as long as the length the download reported, and the
		// reported progress must have reached at least 10 percent.
		assertEquals(download.totalLength, apk.length());
		assertTrue(download.reportedPercent >= 10);
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// Notification 0 belongs to the finished download; its content intent must open the same
		// file as the install intent.
		assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
	}

	@Test
	public void settingsCheckOffersTheNewVersion() {
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_update).performClick();
		waitFor("update offer", () -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.url("apk/appshopping-2.apk"), download.getStringExtra("downloadUrl"));
	}
}
