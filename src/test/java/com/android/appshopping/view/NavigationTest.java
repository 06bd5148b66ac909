/*
 * Checks the shared top and bottom bars under Robolectric. The back button finishes the settings
 * screen. Each bottom-bar item tapped on a ZiXunActivity screen closes that screen and starts its
 * own target, and the me_page item leads to login. The search item first shows a choice dialog and
 * finishes the screen only after an item is picked.
 */
package com.android.appshopping.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.android.appshopping.EditIconActivity;
import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;
import com.android.appshopping.MySettingActivity;
import com.android.appshopping.R;
import com.android.appshopping.ZiXunActivity;
import com.android.appshopping.login.LoginActivity;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.publicbuyrequest.PublicBuyRequestActivity;

public class NavigationTest extends HostTestBase {

	@Test
	public void topBarGoesBackAndBottomBarOpensItsScreensClosingTheCurrentOne() {
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		assertEquals(settings.getString(R.string.my_setting), ((TextView) settings.findViewById(R.id.title)).getText().toString());
		settings.findViewById(R.id.back).performClick();
		assertTrue(settings.isFinishing());

		assertOpens(R.id.main_page, MainActivity.class);
		assertOpens(R.id.wanted_page, PublicBuyRequestActivity.class);
		assertOpens(R.id.product_page, ProductListDisplayActivity.class);
		assertOpens(R.id.me_page, LoginActivity.class);
		ZiXunActivity news = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		news.findViewById(R.id.search_page).performClick();
		idleFor(10);
		assertFalse(news.isFinishing());
		// Picking item 1 in the dialog must finish the screen and open EditIconActivity with
		// gallery_type_key 2.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idleFor(10);
		assertTrue(news.isFinishing());
		assertEquals(2, next(news, EditIconActivity.class).getIntExtra("gallery_type_key", -1));
	}

	/**
	 * Builds a fresh screen for each item, because the click finishes the screen it is tapped on.
	 */
	private static void assertOpens(int item, Class<? extends Activity> screen) {
		ZiXunActivity news = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
		news.findViewById(item).performClick();
		idleFor(10);
		assertTrue(news.isFinishing());
		next(news, screen);
	}

	/**
	 * Consumes the next started intent, so each call checks exactly one start. When nothing was
	 * started the intent is null and the component lookup fails the test.
	 */
	private static Intent next(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
