/*
 * Checks that the product list loads further pages as it is scrolled. Before the class runs, the
 * seed data gains fifteen copies of its first product. Each test then scrolls the all-products
 * list to its last row and counts rows after each load: 10, then 20, then 23. After that the
 * footer is hidden, and a further scroll neither adds rows nor leaves a footer in the list.
 */
package com.android.appshopping.product;

import static com.android.appshopping.product.ProductScreens.assertVisible;
import static com.android.appshopping.product.ProductScreens.ids;
import static com.android.appshopping.product.ProductScreens.loaded;
import static com.android.appshopping.product.ProductScreens.openHome;
import static com.android.appshopping.product.ProductScreens.tapMenu;
import static org.junit.Assert.assertEquals;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Paging needs more than one page: the stand-in runs here with 15 more products (23, three pages of 10). */
public class ProductListPagingTest extends HostTestBase {

	@BeforeClass
	public static void moreProducts() throws IOException {
		// The seed data is edited once for the whole class and then passed to serve, so every test
		// here sees the longer product list.
		JsonObject data = seedData();
		JsonArray products = data.getAsJsonArray("products");
		for (int i = 1; i <= 15; i++) {
			// deepCopy is needed because Gson objects are mutable: without it every clone would be
			// the same object, and each later addProperty would overwrite the ProID of all of
			// them.
			JsonObject p = products.get(0).getAsJsonObject().deepCopy();
			// The clones get ProIDs 201 to 215, so the last row the test expects is 215 (200 +
			// 15).
			p.addProperty("ProID", 200 + i);
			p.addProperty("ProCode", "PL-" + i);
			products.add(p);
		}
		serve(data);
	}

	private static void scrollToEnd(ProductListDisplayActivity list) {
		// Selecting the last adapter position moves the list to its end; that is the trigger for
		// the next page.
		list.listView.setSelection(list.adapter.getCount() - 1);
		// The short idle comes before the wait so the list can start its request first; loaded
		// only checks that isRequesting is false, so without it the wait could pass before any
		// request begins.
		idleFor(50);
		waitFor("next page", loaded(list));
		idleFor(50);
	}

	@Test
	public void scrollingLoadsTheNextPagesWhileTheFooterShows() {
		MainActivity home = openHome();
		tapMenu(home, 1);
		ProductListDisplayActivity list = startNext(home);
		waitFor("first page", loaded(list));
		assertEquals(10, ids(list).size());
		assertVisible(true, list.footerView);
		scrollToEnd(list);
		assertEquals(20, ids(list).size());
		assertVisible(true, list.footerView);
		// The third page holds only 3 rows (rows 21 to 23 of 23), so the count stops at 23 rather
		// than 30.
		scrollToEnd(list);
		assertEquals(23, ids(list).size());
		// Index 22 is the last row, which is the fifteenth clone, ProID 200 + 15.
		assertEquals(215, (int) ids(list).get(22));
		assertVisible(false, list.footerView);
		scrollToEnd(list);
		assertEquals(23, ids(list).size());
		// A footer count of zero shows that the footer was removed from the ListView, not just
		// hidden.
		assertEquals(0, list.listView.getFooterViewsCount());
	}
}
