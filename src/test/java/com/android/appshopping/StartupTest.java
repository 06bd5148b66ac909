/*
 * These tests cover the three ways the agreement start screen can go. Accepting the dialog saves
 * the agreement flag, starts BackgroundUpdateService and leads on to MainActivity. Declining
 * finishes the screen without saving anything or starting a service. When the agreement and a
 * login are already stored, no dialog appears: the screen binds a service, writes the category
 * file and logs in on its own while its progress bar runs. Timing is driven with idleFor and
 * waitFor, because the screen's steps are delayed or asynchronous.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.BackgroundUpdateService;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.QFCApplication;

public class StartupTest extends HostTestBase {

	@Test
	public void firstStartAcceptsAgreementAndOpensHome() {
		AgreementActivity start = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(agreement.isShowing());
		agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		// The agreement flag is read from stored preferences, so it shows the click's lasting
		// effect and not just a dialog state.
		assertTrue(AppUtils.isAgreementIntent(start));
		Intent service = shadowOf(start.getApplication()).peekNextStartedService();
		assertEquals(BackgroundUpdateService.class.getName(), service.getComponent().getClassName());
		// Five seconds of looper time lets the start screen queue MainActivity, which startNext
		// then builds.
		idleFor(5000);
		MainActivity main = startNext(start);
		assertTrue(start.isFinishing());
		idleFor(6000); // the ad refresh runs at 10 s, and ends with the start screen
		// No message 1 may be left pending on the start screen's handler after the total of about
		// eleven seconds.
		assertFalse(start.handler.hasMessages(1));
		// The home menu grid is expected to have exactly 8 entries.
		assertEquals(8, ((GridView) main.findViewById(R.id.main_menu_gridView)).getAdapter().getCount());
	}

	@Test
	public void declineClosesTheApp() {
		AgreementActivity start = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		assertTrue(start.isFinishing());
		assertFalse(AppUtils.isAgreementIntent(start));
		// A null next started service shows that declining starts no service at all.
		assertNull(shadowOf(start.getApplication()).peekNextStartedService());
	}

	@Test
	public void storedAccountLogsInWhileTheProgressRuns() {
		Application app = RuntimeEnvironment.getApplication();
		AppUtils.saveAgreementIntent(app, true);
		AppUtils.saveLoginCredentials(app, "13800000001", "123456");
		AgreementActivity start = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		// With the agreement already saved, no agreement dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		// Exactly one service connection is bound during setup.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertTrue(new File(app.getFilesDir(), "category_local_all_data_all.xml").exists());
		// Auto-login, the favourites fetch and the progress bar run asynchronously, so each one is
		// polled. Member 1001 and favourite 101 come from the server's seeded account for these
		// credentials.
		waitFor("auto-login", () -> ((QFCApplication) app).isLoggedIn());
		assertEquals(1001, AppUtils.getLoginMemberId(app));
		waitFor("favourites", () -> new CollectionStore(app, "local_collect_data", true).contains(101));
		waitFor("progress", () -> start.progressBar.getProgress() >= 20);
		// After the progress reaches 20, five seconds of looper time is enough for the screen to
		// queue MainActivity.
		idleFor(5000);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
