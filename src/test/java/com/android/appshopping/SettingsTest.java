/*
 * These Robolectric tests check three actions on the settings screen for a logged-in member.
 * Clearing the cache removes a cached picture and the local ad file, and leaves the category file
 * in place. The two notification checkboxes write their state through to AppUtils. Exit clears the
 * stored login and the favourites cache, drops the application's logged-in flag and finishes the
 * open account and settings screens. A second test shows that an update check with no newer
 * version only shows a toast and opens no dialog.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.QFCApplication;

public class SettingsTest extends HostTestBase {

	@Test
	public void clearsCacheStoresSwitchesAndLogsOut() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.saveLoginCredentials(app, "13800000001", "123456");
		AppUtils.saveLoginMemberId(app, 1001);
		AppUtils.saveLoginUserType(app, 2);
		// Seeds favourite key 101 in the same store the exit step must empty, so the later
		// contains(101) check has something to lose.
		new CollectionStore(app, "local_collect_data", true).add(101);
		((QFCApplication) app).setLoggedIn(true);
		File cached = new File(app.getCacheDir(), "picture.jpg");
		File ads = new File(app.getFilesDir(), "ad_local_data.xml");
		assertTrue(cached.createNewFile() && ads.createNewFile());
		// The account screen is opened before settings so that the exit step can be shown to
		// finish it too, not just the screen that was clicked.
		MyZiLiaoActivity account = Robolectric.buildActivity(MyZiLiaoActivity.class).setup().get();
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();

		settings.findViewById(R.id.setting_clear_cache).performClick();
		assertEquals(app.getString(R.string.setting_center_clean_cache_succ), ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists() || ads.exists());
		// Clearing the cache must not touch the category file that other screens read, so its
		// presence is checked right after the deletions.
		assertTrue(new File(app.getFilesDir(), "category_local_all_data_all.xml").exists());

		CheckBox notify = settings.findViewById(R.id.setting_msg_notify);
		CheckBox sound = settings.findViewById(R.id.setting_sounds);
		// Both boxes start checked, so the first click on each turns it off and the second click
		// on notify turns it back on.
		assertTrue(notify.isChecked() && sound.isChecked());
		notify.performClick();
		sound.performClick();
		assertFalse(AppUtils.isNotifyEnabled(app) || AppUtils.isNotifySoundEnabled(app));
		notify.performClick();
		assertTrue(AppUtils.isNotifyEnabled(app));

		settings.findViewById(R.id.exit).performClick();
		// Lets the work posted by the exit click run before its effects are read.
		idleFor(10);
		assertTrue(account.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals("", AppUtils.getLoginName(app));
		assertEquals("", AppUtils.getLoginPassword(app));
		// After logout the stored member id reads back as -1, not 0.
		assertEquals(-1, AppUtils.getLoginMemberId(app));
		assertFalse(new CollectionStore(app, "local_collect_data", true).contains(101));
		assertFalse(((QFCApplication) app).isLoggedIn());
		assertEquals(app.getString(R.string.me_setting_exit_toast_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckWithoutNewerVersionOnlyToasts() {
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		String noNews = settings.getString(R.string.update_version_dialog_no_new_version_toast);
		settings.findViewById(R.id.setting_update).performClick();
		// The update check answers asynchronously, so the toast is polled for; no dialog must have
		// appeared by the time it shows.
		waitFor("no-new-version toast", () -> noNews.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
