/*
 * These tests follow the favourites list through its server paging, its local key cache and its
 * row actions, using a buyer and a seller from the shopper base. Logging in rebuilds the key cache
 * from every page the server returns. The list loads pages of ten rows, with a footer shown while
 * more are pending. Tapping a row opens the product or seller it names, and deleting the ticked
 * rows reloads both the list and the cache. A favourite sent with no date still shows its row,
 * with an empty date after the label.
 */
package com.android.appshopping.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.android.appshopping.R;
import com.android.appshopping.ShangJiaDetailActivity;
import com.android.appshopping.login.MeActivity;
import com.android.appshopping.order.ShopperTestBase;
import com.android.appshopping.product.ProductDetailActivity;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.CollectionStore;
import com.google.gson.JsonObject;

/**
 * NATIVE graphics mode makes decoded pictures keep their real width, which the picture check
 * measures.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesTest extends ShopperTestBase {

	/** Restarts the stand-in with a favourite of the seller's that the server sends without its date. */
	@BeforeClass
	public static void undatedFavourite() throws Exception {
		JsonObject data = seedData();
		// deepCopy leaves the original favourite untouched. The copy gets its own id 3 and belongs
		// to member 1002, the seller.
		JsonObject undated = data.getAsJsonArray("favorites").get(0).getAsJsonObject().deepCopy();
		undated.addProperty("FavoriteID", 3);
		undated.addProperty("MembID", 1002);
		undated.remove("FDate");
		data.getAsJsonArray("favorites").add(undated);
		serve(data);
	}

	@Test
	public void favouriteWithoutDateShows() {
		MeActivity me = logIn(SELLER, SELLER_PWD);
		me.findViewById(R.id.my_shoucang).performClick();
		CollectionActivity favourites = startNext(me);
		waitFor("favourite", () -> favourites.adapter.getCount() == 1);
		// The seller's one favourite has no date, so its date cell shows the label followed by
		// nothing.
		assertEquals("Saved: ", text(row(favourites.listView, 0), R.id.my_collection_list_item_data));
	}

	@Test
	public void favouritesPageOpenAndDeleteAndLoginCachesAllPages() {
		logIn(BUYER, BUYER_PWD);
		// nine more favourites, added as the product and seller screens add them: 11 in all, two pages
		int[] keys = { 102, 103, 104, 105, 106, 107, 108, 11, 13 };
		int[] added = { 0 };
		for (int key : keys) {
			CollectionInfo info = new CollectionInfo();
			// Keys above 100 are products (FType 2) and the rest are sellers (FType 1): 102
			// becomes type 2 and 11 becomes type 1.
			info.FType = key > 100 ? 2 : 1;
			info.KeyID = key;
			info.MembID = AppUtils.getLoginMemberId(context());
			info.FDate = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss     ").format(new Date());
			// Each 200 reply adds 1 and any other reply adds 100. Nine successes give exactly 9,
			// while a single failure gives at least 108, so the wait ends at once and assertEquals
			// fails.
			new NewCollectionTask(context(), info, result -> added[0] += result == 200 ? 1 : 100).execute();
		}
		waitFor("favourites added", () -> added[0] >= keys.length);
		assertEquals(keys.length, added[0]);

		// The second login rebuilds the cache. Key 13 is checked because it lies past the first
		// page of ten.
		MeActivity me = logIn(BUYER, BUYER_PWD);
		CollectionStore cache = new CollectionStore(context(), "local_collect_data", true);
		waitFor("cache rebuilt from both pages", () -> cache.contains(101) && cache.contains(12) && cache.contains(13));

		me.findViewById(R.id.my_shoucang).performClick();
		CollectionActivity favourites = startNext(me);
		// The first page holds ten rows and the footer stays visible; scrolling to the end loads
		// the eleventh row.
		waitFor("first page", () -> favourites.adapter.getCount() == 10);
		assertEquals(View.VISIBLE, favourites.loadingFooter.getVisibility());
		scrollToEnd(favourites.listView);
		waitFor("second page", () -> favourites.adapter.getCount() == 11);
		View supplier = row(favourites.listView, 10);
		assertEquals("Supplier", text(supplier, R.id.my_collection_list_item_type));
		assertEquals("Northwind Knitting", text(supplier, R.id.my_collection_list_item_title));
		assertEquals("Saved: 2024-05-21 18:00:00", text(supplier, R.id.my_collection_list_item_data));
		ImageView picture = (ImageView) supplier.findViewById(R.id.my_collection_list_img);
		waitFor("picture", () -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100);

		// The position given to performItemClick picks the row. Row 10 is seller 12, so compID is
		// 12. Row 9 is product 101.
		favourites.listView.performItemClick(supplier, 10, 10);
		Intent seller = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ShangJiaDetailActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals(12, seller.getIntExtra("compID", 0));
		View product = row(favourites.listView, 9);
		assertEquals("Product", text(product, R.id.my_collection_list_item_type));
		favourites.listView.performItemClick(product, 9, 9);
		Intent detail = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("detail_product_id", -1));

		// The delete button shows only while at least one row is ticked, and hides again after the
		// delete.
		assertEquals(View.GONE, favourites.deleteButton.getVisibility());
		row(favourites.listView, 9).findViewById(R.id.shoucang_list_item_checkbox).performClick();
		row(favourites.listView, 10).findViewById(R.id.shoucang_list_item_checkbox).performClick();
		assertEquals(View.VISIBLE, favourites.deleteButton.getVisibility());
		favourites.deleteButton.performClick();
		// Removing rows 9 and 10 leaves 9 rows. The cache loses 101 and 12 but keeps 13.
		waitFor("deleted and list reloaded", () -> favourites.adapter.getCount() == 9);
		assertEquals(View.GONE, favourites.deleteButton.getVisibility());
		waitFor("cache rebuilt", () -> !cache.contains(101) && !cache.contains(12) && cache.contains(13));
	}
}
