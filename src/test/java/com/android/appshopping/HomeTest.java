/*
 * Robolectric tests of the home screen. The first test drives the banner auto-scroll and each of
 * the eight menu grid items, before and after login, and checks the screen or toast each one
 * produces. The second test goes through the agreement screen into MainActivity and checks that
 * the ad refresh downloads the banner pictures, stores the ads as XML and image files, and serves
 * them to a later MainActivity. It then checks that a refresh which cannot reach the server leaves
 * the saved ads in place. Both tests use the shop server that HostTestBase starts for the class.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.ad.ADElement;
import com.android.appshopping.ad.AdLoadTask;
import com.android.appshopping.ad.AdXmlUtil;
import com.android.appshopping.login.LoginActivity;
import com.android.appshopping.login.MeActivity;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.publicbuyrequest.PublicBuyRequestActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;

import shopstub.ShopServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends HostTestBase {

	/**
	 * Intent extra key that product-list screens read to pick their list type.
	 */
	private static final String TYPE = "com.android.qfc.product.list.type";

	@Test
	public void bannerScrollsAndGridOpensItsScreens() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The banner pages by itself, so the test waits until it reaches page 1 and then checks
		// that the second dot now has the focused drawable and the first has the normal one.
		waitFor("auto-scroll", () -> main.bannerPager.getCurrentItem() == 1);
		assertSame(main.getDrawable(R.drawable.dot_normal).getConstantState(),
				main.findViewById(R.id.v_dot0).getBackground().getConstantState());
		assertSame(main.getDrawable(R.drawable.dot_focused).getConstantState(),
				main.findViewById(R.id.v_dot1).getBackground().getConstantState());

		GridView grid = main.findViewById(R.id.main_menu_gridView);
		// Items 0 to 7 are clicked in order, and opened consumes each started intent, so every
		// check sees only the screen started by the click just before it.
		grid.performItemClick(null, 0, 0);
		// Item 0 opens a choice dialog, and picking its entry 0 starts EditIconActivity with
		// camera_type_key 1.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(1, opened(main, EditIconActivity.class).getIntExtra("camera_type_key", -1));
		grid.performItemClick(null, 1, 0);
		assertEquals(4, opened(main, ProductListDisplayActivity.class).getIntExtra(TYPE, -1));
		grid.performItemClick(null, 2, 0);
		opened(main, ShangjiaMuLuActivity.class);
		grid.performItemClick(null, 3, 0);
		assertEquals(1, opened(main, ProductListDisplayActivity.class).getIntExtra(TYPE, -1));
		grid.performItemClick(null, 4, 0);
		// Item 4 only shows a toast and starts nothing.
		assertEquals(app.getString(R.string.no_complete_alert), ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 5, 0);
		opened(main, ZiXunActivity.class);
		grid.performItemClick(null, 6, 0);
		// While logged out, item 6 only shows the login-required toast, whereas item 7 opens the
		// login screen.
		assertEquals(app.getString(R.string.no_login_toast_msg), ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 7, 0);
		opened(main, LoginActivity.class);
		// Nothing else was queued after the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		// A saved member id together with the application's logged-in flag is what makes items 6
		// and 7 behave as logged in.
		AppUtils.saveLoginMemberId(app, 1001);
		((QFCApplication) app).setLoggedIn(true);
		grid.performItemClick(null, 6, 0);
		opened(main, PublicBuyRequestActivity.class);
		grid.performItemClick(null, 7, 0);
		// Item 7 starts a screen which, once built, starts MeActivity itself.
		opened(startNext(main), MeActivity.class);
	}

	@Test
	public void adRefreshSavesThePicturesAndRefreshesTheBanner() {
		Application app = RuntimeEnvironment.getApplication();
		// The saved agreement flag lets AgreementActivity move straight on; idleFor then advances
		// the looper clock so its delayed work runs and starts MainActivity.
		AppUtils.saveAgreementIntent(app, true);
		AgreementActivity start = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		idleFor(5000);
		MainActivity main = startNext(start);
		idleFor(5000);
		// The pictures arrive through background work, so the test polls until the third banner
		// image has the expected colour before checking the other two.
		waitFor("new banner pictures", () -> isColour(0x2ECC71, main.bannerImages.get(2)));
		assertTrue(isColour(0xE74C3C, main.bannerImages.get(0)));
		assertTrue(isColour(0x3498DB, main.bannerImages.get(1)));
		List<ADElement> ads = AdXmlUtil.loadAdsFromXml(app);
		assertEquals(3, ads.size());
		// The saved XML holds the ad picture URLs on the shop server, and the downloaded files sit
		// in the app's files folder.
		assertEquals(server.url("img/ad/7/640.jpg"), ads.get(0).Images);
		assertTrue(new File(app.getFilesDir(), "OCP0020017.jpg").exists());
		// A fresh MainActivity shows the saved pictures at once, with no download to wait for.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(isColour(0x3498DB, again.bannerImages.get(1)));

		// an ad without a picture is saved with the others, and a refresh that cannot reach the server keeps them
		ads.get(0).Images = null;
		AdXmlUtil.saveAdsToXml(app, ads);
		// With the server stopped, the refresh's requests fail.
		server.stop();
		AdLoadTask refresh = new AdLoadTask(app);
		refresh.execute();
		// The looper is pumped until the AsyncTask reports FINISHED, so its failure path has fully
		// run.
		waitFor("failed refresh", () -> refresh.getStatus() == AsyncTask.Status.FINISHED);
		// Restarted so that the class's AfterClass stop and any later test still have a running
		// server.
		server = ShopServer.start();
		// All three ads, including the one without a picture, are still loaded after the failed
		// refresh.
		assertEquals(3, AdXmlUtil.loadAdsFromXml(app).size());
	}

	/**
	 * Takes and removes the next intent that the activity started, asserts its target class, and
	 * returns it for checking extras; if nothing was started, getComponent is called on null and
	 * the call throws.
	 */
	static Intent opened(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
