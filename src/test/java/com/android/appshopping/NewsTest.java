/*
 * Robolectric test of the news screen against the extended data that SellerTest.serveMoreRows
 * serves. It pages the first tab, switches to the second tab, opens an article in ZiXunDetail and
 * checks its text and picture. A second test opens article 99, whose picture field is null, and
 * checks that no image is set.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.appshopping.pojo.ZiXunItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest extends HostTestBase {

	/**
	 * Restarts the class's server with a second page of articles in each tab and article 99.
	 */
	@BeforeClass
	public static void moreRows() throws Exception {
		SellerTest.serveMoreRows();
	}

	@Test
	public void bothTabsPageAndOpenTheArticle() {
		ZiXunActivity a = Robolectric.buildActivity(ZiXunActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZiXunActivity.class)).setup().get();
		// A first page of 10 rows, with the footer still visible, means more pages can load.
		waitFor("industry news", () -> a.adapter.getCount() == 10);
		assertEquals(View.VISIBLE, a.footerView.getVisibility());
		assertEquals("2024-05-28T09:00:00", text(row(a.listView, 0), R.id.date));
		assertEquals("Spot cotton fell for the third week as new crop estimates rose.", text(row(a.listView, 0), R.id.dec));
		// Scrolling to row 9, the last one loaded, triggers the next page; after it the list holds
		// 16 rows and the footer is hidden, so no more pages are expected.
		a.listView.setSelection(9);
		waitFor("second page", () -> a.adapter.getCount() == 16);
		assertEquals(View.GONE, a.footerView.getVisibility());

		a.findViewById(R.id.fang_cheng_zi_xun).performClick();
		// The test also requires loading to be false, so it passes only once the city tab's
		// request has finished and replaced the rows.
		waitFor("city news", () -> !a.loading && a.adapter.getCount() == 10);
		View fair = row(a.listView, 0);
		assertEquals("Over 800 stalls show new fabrics at the spring fair.", text(fair, R.id.dec));
		a.listView.performItemClick(fair, 0, 0);
		// The row click only queues the intent, and startNext builds the detail screen from it.
		ZiXunDetail d = startNext(a);
		// The article picture loads asynchronously, so the checks wait until the image view has a
		// drawable.
		waitFor("article", () -> d.imageView.getDrawable() != null);
		View screen = d.getWindow().getDecorView();
		assertEquals("Textile city spring fair opens", text(screen, R.id.zixuntitle));
		assertEquals("2024-05-27T08:00:00", text(screen, R.id.zixuntime));
		assertEquals("The spring fair opens on Monday with over 800 stalls.\n\nHall B shows accessories.",
				text(screen, R.id.zixuncontent).trim());
		assertTrue(isColour(0xC0392B, d.imageView));
	}

	@Test
	public void articleWithoutPictureShowsWithoutOne() {
		// Only NewsID is set, so the detail screen has to fetch the title and content itself.
		ZiXunItem item = new ZiXunItem();
		item.NewsID = 99;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiXunDetail.class).putExtra(ZiXunActivity.EXTRA_NEWS_ITEM, item);
		ZiXunDetail d = Robolectric.buildActivity(ZiXunDetail.class, intent).setup().get();
		waitFor("article", () -> text(d.getWindow().getDecorView(), R.id.zixuncontent).contains("third week"));
		// The extra second of looper time gives any delayed picture work the chance to run before
		// the check that no image was set.
		idleFor(1000);
		assertEquals("Cotton prices ease in May", text(d.getWindow().getDecorView(), R.id.zixuntitle));
		assertNull(d.imageView.getDrawable());
	}
}
