/*
 * Robolectric tests of the seller directory and the seller profile, run against extended data that
 * serveMoreRows builds from the seed JSON and serves before the class. The directory test pages,
 * searches and filters the list, checks that reused rows are cleared, and opens a profile. The
 * profile tests use openProfile, which waits for the details and for the last dialog to close.
 * They check the details, products, large photo and map, a profile whose requests all fail, a
 * seller without photo or map, and adding a favourite before and after login. NewsTest reuses
 * serveMoreRows for its extra articles.
 */
package com.android.appshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.login.LoginActivity;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.product.ProductDetailActivity;
import com.android.appshopping.product.ProductListDisplayActivity;
import com.android.appshopping.util.CollectionStore;
import com.android.appshopping.util.QFCApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerTest extends HostTestBase {

	/**
	 * Runs once before the class's tests.
	 */
	@BeforeClass
	public static void moreRows() throws Exception {
		serveMoreRows();
	}

	/**
	 * Restarts the stand-in on the seed data plus a second page of sellers (201-212, no RegName; 211 without name or
	 * scope; 212 without photo or map) and of articles in each tab
	 * (older than the seed's, and an industry article without a picture, 99), a fourth product of seller 11 (109).
	 */
	static void serveMoreRows() throws Exception {
		// Every added row is a deep copy of a seed row, so the seed rows themselves are not
		// changed.
		JsonObject data = seedData();
		// Both names are declared on one line from the same data object.
		JsonArray companies = data.getAsJsonArray("companies"), news = data.getAsJsonArray("news");
		// Each pass adds one seller and two articles.
		for (int i = 1; i <= 12; i++) {
			JsonObject co = companies.get(0).getAsJsonObject().deepCopy();
			// A pass with i = 3, for example, gives seller 203, "Stall 3".
			co.addProperty("CompID", 200 + i);
			co.addProperty("CName", "Stall " + i);
			co.remove("RegName");
			if (i == 11) { // no name, no scope
				co.remove("CName");
				co.remove("Scope");
			}
			if (i == 12) { // no large photo, no map
				co.add("Pic4", JsonNull.INSTANCE);
				co.add("PicPin", JsonNull.INSTANCE);
			}
			companies.add(co);
			// For each pass, one article per tab: NewsID is type * 100 + i, giving 101 to 112 for
			// tab 1 and 201 to 212 for tab 2. PubDate is 2023-01-(10 + i), so i = 12 gives
			// 2023-01-22.
			for (int type = 1; type <= 2; type++) {
				JsonObject n = news.get(0).getAsJsonObject().deepCopy();
				n.addProperty("NewsID", type * 100 + i);
				n.addProperty("TypeId", type);
				n.addProperty("Title", "Older news " + i);
				n.addProperty("PubDate", "2023-01-" + (10 + i) + "T08:00:00");
				news.add(n);
			}
		}
		// Copies the first seed article, so article 99 keeps that article's tab and seller fields.
		JsonObject bare = news.get(0).getAsJsonObject().deepCopy();
		bare.addProperty("NewsID", 99);
		bare.addProperty("PubDate", "2022-01-01T08:00:00");
		bare.add("Pic1", JsonNull.INSTANCE);
		news.add(bare);
		// Copies the first seed product, so product 109 keeps that product's seller; its colour is
		// the one the profile test expects for the fourth slot.
		JsonObject linen = data.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
		linen.addProperty("ProID", 109);
		linen.addProperty("PName", "Linen blend");
		linen.addProperty("Color", "#1E8449");
		data.getAsJsonArray("products").add(linen);
		// serve restarts the class's server on this data.
		serve(data);
	}

	/** The filter's category file, as the start screen (AgreementActivity) leaves it. */
	@Before
	public void categoriesInPlace() {
		CategoryStore.initData(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the profile screen for one seller id and waits until its business data is set and the
	 * latest dialog is no longer showing.
	 */
	static ShangJiaDetailActivity openProfile(int compId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangJiaDetailActivity.class).putExtra("compID", compId);
		ShangJiaDetailActivity d = Robolectric.buildActivity(ShangJiaDetailActivity.class, intent).setup().get();
		waitFor("seller details", () -> d.business != null && !ShadowDialog.getLatestDialog().isShowing());
		return d;
	}

	@Test
	public void directoryListsSearchesFiltersPagesAndOpensProfile() {
		ShangjiaMuLuActivity a = Robolectric.buildActivity(ShangjiaMuLuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShangjiaMuLuActivity.class)).setup().get();
		// The reference is kept to prove later that the first page fills this same adapter rather
		// than a new one.
		ShangjiaAdapter firstAdapter = a.adapter;
		waitFor("first page", () -> a.adapter.getCount() == 10);
		// The list reports 11, which is the 10 rows plus the footer.
		assertTrue(firstAdapter == a.adapter && a.listView.getAdapter().getCount() == 11);
		assertEquals(View.VISIBLE, a.footerView.getVisibility());
		View first = row(a.listView, 0);
		assertEquals("Harbour Textiles", text(first, R.id.name));
		assertEquals("Stall no.: A-101", text(first, R.id.address));
		// Logos load asynchronously, so the row is laid out again on each poll until its icon
		// holds a bitmap.
		waitFor("logo", () -> ((ImageView) row(a.listView, 0).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
		assertTrue(isColour(0x1F618D, (ImageView) row(a.listView, 0).findViewById(R.id.icon)));

		// Scrolling to the last loaded row requests the second page; idleFor then lets the posted
		// footer change run before the footer is checked.
		a.listView.setSelection(9);
		waitFor("second page", () -> a.adapter.getCount() == 15);
		idleFor(100);
		assertEquals(View.GONE, a.footerView.getVisibility());
		a.listView.setSelection(14);
		assertEquals("Stall 12", text(row(a.listView, 14), R.id.name));
		// Row 13 (seller 211) has no name; binding it into the view first made for row 0 must
		// clear the name and number text instead of leaving row 0's values.
		View reused = a.adapter.getView(13, a.adapter.getView(0, null, a.listView), a.listView);
		assertEquals("", text(reused, R.id.name) + text(reused, R.id.num));

		a.searchInput.setText("knit");
		a.findViewById(R.id.search_bt).performClick();
		waitFor("search result", () -> a.adapter.getCount() == 1 && !a.loading);
		assertEquals("Northwind Knitting", text(row(a.listView, 0), R.id.name));
		// Takes the last log line under the activity's tag that starts with "json = ";
		// substring(7) removes that seven-character prefix, and the request must contain exactly
		// one filter entry.
		String sent = ShadowLog.getLogsForTag(a.logTag).stream().filter(l -> l.msg.startsWith("json = ")).reduce((x, y) -> y).get().msg;
		assertEquals(1, JsonParser.parseString(sent.substring(7)).getAsJsonObject().getAsJsonArray("Filter").size());

		// The search text is cleared, so the accessory filter runs on its own.
		a.searchInput.setText("");
		a.findViewById(R.id.seller_list_display_category_select_btn).performClick();
		assertEquals(View.VISIBLE, a.filterView.getVisibility());
		a.filterView.findViewById(R.id.product_filter_btn_accessory).performClick();
		a.filterView.findViewById(R.id.product_filter_btn_commit).performClick();
		assertEquals(View.GONE, a.filterView.getVisibility());
		waitFor("accessory sellers", () -> !a.loading && a.adapter.getCount() == 1);
		View trims = row(a.listView, 0);
		assertEquals("Bright Trims", text(trims, R.id.name));

		// Only the intent is checked, and the seller id it carries is 13.
		a.listView.performItemClick(trims, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ShangJiaDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(13, open.getIntExtra("compID", 0));
	}

	@Test
	public void profileShowsDetailsProductsPhotoAndMap() {
		ShangJiaDetailActivity d = openProfile(11);
		// Contact and phone text are taken from the screen's decor view once openProfile has
		// returned.
		assertEquals("Name: Harbour Textiles", text(d.getWindow().getDecorView(), R.id.business_contact));
		assertEquals("Tel: 02055501101", text(d.getWindow().getDecorView(), R.id.business_tel));
		waitFor("logo", () -> d.companyIcon.getDrawable() != null);
		assertTrue(isColour(0x1F618D, d.companyIcon));
		assertEquals(View.GONE, d.companyName.getVisibility());

		// Each recommended slot is a LinearLayout with the image at child 0 and the name at child
		// 1; the fourth is product 109 added by serveMoreRows.
		LinearLayout rec = d.findViewById(R.id.rec_products);
		String[] names = { "Oxford shirting", "Wool gabardine suiting", "Silk satin", "Linen blend" };
		int[] colours = { 0x2E86C1, 0x7B241C, 0xF4D03F, 0x1E8449 };
		for (int i = 0; i < 4; i++) {
			LinearLayout slot = (LinearLayout) rec.getChildAt(i);
			assertEquals(names[i], ((TextView) slot.getChildAt(1)).getText().toString());
			assertTrue(isColour(colours[i], (ImageView) slot.getChildAt(0)));
		}
		// The second slot opens that product's detail screen, here product 102.
		rec.getChildAt(1).performClick();
		Intent product = shadowOf(d).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(102, product.getIntExtra("detail_product_id", 0));

		d.findViewById(R.id.company_detail_product_list_btn).performClick();
		ProductListDisplayActivity all = startNext(d);
		Adapter products = ((HeaderViewListAdapter) ((ListView) all.findViewById(R.id.product_list_display_list)).getAdapter())
				.getWrappedAdapter();
		// The product list loads in the background, and every row must belong to seller 11.
		waitFor("the seller's products", () -> products.getCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals(11, ((Product) products.getItem(i)).CompID);
		}

		// Tapping the icon shows the large photo, and tapping the photo hides it; the map behaves
		// the same way.
		d.findViewById(R.id.icon).performClick();
		waitFor("large photo", () -> d.maxImage.getVisibility() == View.VISIBLE);
		assertTrue(isColour(0x1F618D, d.maxImage));
		d.maxImage.performClick();
		assertEquals(View.GONE, d.maxImage.getVisibility());
		d.findViewById(R.id.company_detail_map).performClick();
		waitFor("map", () -> d.mapImage.getVisibility() == View.VISIBLE);
		// The map bitmap is checked by its width of 400.
		assertEquals(400, ((BitmapDrawable) d.mapImage.getDrawable()).getBitmap().getWidth());
		d.mapImage.performClick();
		assertEquals(View.GONE, d.mapImage.getVisibility());
		// No progress dialog is left open after the photo and map loads.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void profileThatFailsToLoadStillOpens() {
		String port = System.getProperty("http.proxyPort");
		// Every request then fails, yet openProfile still returns, and the map button answers with
		// the no-map toast.
		System.setProperty("http.proxyPort", "1"); // nothing listens there: the requests fail
		try {
			ShangJiaDetailActivity d = openProfile(11);
			d.findViewById(R.id.company_detail_map).performClick();
			assertEquals(d.getString(R.string.company_detail_toast_no_map_img), ShadowToast.getTextOfLatestToast());
		} finally {
			// The finally block restores the port, so later tests reach the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void profileWithoutPhotoOrMapSaysSo() {
		// Seller 212 has null Pic4 and PicPin, so each button only shows its toast.
		ShangJiaDetailActivity d = openProfile(212);
		d.findViewById(R.id.icon).performClick();
		assertEquals(d.getString(R.string.company_detail_toast_no_max_img), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.company_detail_map).performClick();
		assertEquals(d.getString(R.string.company_detail_toast_no_map_img), ShadowToast.getTextOfLatestToast());
		// After another second of looper time both views are still hidden, so no delayed work
		// shows them.
		idleFor(1000);
		assertEquals(View.GONE, d.maxImage.getVisibility());
		assertEquals(View.GONE, d.mapImage.getVisibility());
	}

	@Test
	public void favouriteNeedsLoginThenAddsOnceAndReportsFailure() {
		ShangJiaDetailActivity d = openProfile(11);
		View collect = d.findViewById(R.id.company_detail_collect);
		collect.performClick();
		// Logged out, the click shows a toast and nothing else.
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

		// Logs in through the real login screen, so the app's own post-login steps run.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.user_name_input_edit)).setText("13800000001");
		((TextView) login.findViewById(R.id.password_input_edit)).setText("123456");
		login.findViewById(R.id.bt_deng_lu).performClick();
		waitFor("login", () -> ((QFCApplication) login.getApplication()).isLoggedIn());
		CollectionStore saved = new CollectionStore(login, "local_collect_data", true);
		// Seller 12 appears in the local favourites store once the member's favourites have been
		// copied after login.
		waitFor("the member's favourites copied after login", () -> saved.contains(12));

		// The first add completes asynchronously; the second click is answered at once with the
		// already-added toast.
		collect.performClick();
		waitFor("added", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		collect.performClick();
		assertEquals("This seller is already in your favourites", ShadowToast.getTextOfLatestToast());

		// a seller the server no longer has (e.g. an old favourite): the server refuses
		ShangJiaDetailActivity gone = openProfile(99);
		gone.findViewById(R.id.company_detail_collect).performClick();
		waitFor("refused", () -> "Could not add to favourites".equals(ShadowToast.getTextOfLatestToast()));
	}
}
