/*
 * Checks the product detail screen with native graphics, so the loaded pictures have real pixel
 * widths to compare. It covers the fields filled from the product and from the category data, the
 * fields an accessory hides, the large picture, the dial confirmation, the company page,
 * find-similar and favourites. open builds the screen as a list row would, after writing the
 * category data the names come from. It then waits for both the product and its properties and for
 * the latest dialog to close. The last test stops the server to see each failure toast and starts
 * a new one in finally for the tests that follow.
 */
package com.android.appshopping.product;

import static com.android.appshopping.product.ProductScreens.assertVisible;
import static com.android.appshopping.product.ProductScreens.ids;
import static com.android.appshopping.product.ProductScreens.loaded;
import static com.android.appshopping.product.ProductScreens.openHome;
import static com.android.appshopping.product.ProductScreens.string;
import static com.android.appshopping.product.ProductScreens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;
import com.android.appshopping.R;
import com.android.appshopping.ShangJiaDetailActivity;
import com.android.appshopping.category.CategoryStore;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailTest extends HostTestBase {

	/** Opens a product the way a list row does, once the start screen has put the category file in place. */
	private static ProductDetailActivity open(int productId) {
		Context app = RuntimeEnvironment.getApplication();
		// Category names on the screen come from this data, which the start screen would otherwise
		// have written first.
		CategoryStore.initData(app);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(app, ProductDetailActivity.class).putExtra("detail_product_id", productId)).setup().get();
		// All three conditions must hold: the product and its properties may arrive separately,
		// and the dialog may still be showing after both.
		waitFor("product " + productId, () -> detail.product != null && detail.propertyList != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	private static void assertLine(View screen, int id, int label, String value) {
		// The label string is followed directly by the value, with no separator.
		assertEquals(string(label) + value, text(screen, id));
	}

	@Test
	public void detailShowsTheProductWithNamesFromTheCategoryData() {
		MainActivity home = openHome();
		// Reaches the detail through the real path: menu entry 1 on home, then the first row of
		// the product list.
		tapMenu(home, 1);
		ProductListDisplayActivity list = startNext(home);
		waitFor("list", loaded(list));
		idleFor(20);
		list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
		ProductDetailActivity detail = startNext(list);
		waitFor("detail", () -> detail.product != null && detail.propertyList != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		View screen = detail.getWindow().getDecorView();
		// Prices end with the price-unit text plus metre; the counts below end with metre alone.
		String unit = string(R.string.product_detail_pric_util) + "metre";
		// The product code and the name are joined with no space.
		assertEquals("HT-101Oxford shirting", text(screen, R.id.product_detail_product_name));
		assertLine(screen, R.id.product_detail_product_price, R.string.product_detail_product_price, "18.5" + unit);
		assertLine(screen, R.id.product_detail_sample_price, R.string.product_detail_sample_price, "0" + unit);
		assertLine(screen, R.id.product_detail_pspot_price, R.string.product_detail_sample_pspot_price, "15.5" + unit);
		assertLine(screen, R.id.product_detail_StartCNT, R.string.product_detail_StartCNT, "100metre");
		assertLine(screen, R.id.product_detail_NowsCNT, R.string.product_detail_NowsCNT, "2400metre");
		assertLine(screen, R.id.product_detail_PSpotCNT, R.string.product_detail_PSpotCNT, "800metre");
		assertLine(screen, R.id.product_detail_PSpotTime, R.string.product_detail_PSpotTime, "15 days");
		assertLine(screen, R.id.product_detail_PFreeTime, R.string.product_detail_PFreeTime, "7 days");
		assertLine(screen, R.id.product_detail_company_name, R.string.product_detail_company_name, "Harbour Textiles");
		assertEquals("02055501101", text(screen, R.id.tel));
		// The category fields show their path joined by dashes and end with spaces, and the
		// expected strings keep those trailing spaces.
		assertLine(screen, R.id.product_detail_PComponente, R.string.product_detail_PComposition,
				"Composition-Natural fibres-Cotton  ");
		assertLine(screen, R.id.product_detail_PUse, R.string.product_detail_PUse, "Shirts ");
		assertLine(screen, R.id.product_detail_PWeave, R.string.product_detail_PWeave, "Weave-Woven-Plain weave  ");
		assertLine(screen, R.id.product_detail_PQuality, R.string.product_detail_PQuality, "Breathable ");
		assertLine(screen, R.id.product_detail_fabric_category, R.string.product_detail_accessory, "Shirting ");
		assertLine(screen, R.id.product_detail_PColor, R.string.product_detail_ColorType, "Solid colour");
		assertLine(screen, R.id.product_detail_PubDate, R.string.product_detail_PubDate, "2024-05-06");
		assertLine(screen, R.id.product_detail_FabricWidth, R.string.product_detail_FabricWidth, "150 cm");
		assertLine(screen, R.id.product_detail_GramWeight, R.string.product_detail_GramWeight, "120 g/m2");
		assertLine(screen, R.id.product_detail_TCXColor, R.string.add_modify_edit_tcx_Color, "Classic blue-light");
		assertLine(screen, R.id.product_detail_TPXColor, R.string.add_modify_edit_tpx_Color, "Navy-deep");
		// Accessory fields stay hidden for a fabric; expenddetail reveals the more-details block
		// with the fabric category.
		assertVisible(false, screen.findViewById(R.id.product_detail_accessory_category));
		assertVisible(false, screen.findViewById(R.id.product_detail_PScope));
		screen.findViewById(R.id.expenddetail).performClick();
		assertVisible(true, screen.findViewById(R.id.productmoredetails));
		assertVisible(true, screen.findViewById(R.id.product_detail_fabric_category));
		ImageView icon = (ImageView) screen.findViewById(R.id.product_icon);
		// The picture loads after the text; a width of 100 picks out the small picture.
		waitFor("product picture", () -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 100);
	}

	@Test
	public void accessoryWithoutSpotOrSampleShowsItsOwnFields() {
		View screen = open(107).getWindow().getDecorView();
		// Product 107 is an accessory, so it shows accessory category and scope and hides every
		// fabric field listed below.
		assertLine(screen, R.id.product_detail_accessory_category, R.string.product_detail_accessory, "Nylon zippers ");
		assertLine(screen, R.id.product_detail_PScope, R.string.product_detail_PScope, "Womenswear Bags and shoes ");
		for (int id : new int[] { R.id.product_detail_fabric_category, R.id.product_detail_PComponente, R.id.product_detail_PUse,
				R.id.product_detail_PWeave, R.id.product_detail_PQuality, R.id.product_detail_GramWeight,
				R.id.product_detail_FabricWidth, R.id.product_detail_TCXColor, R.id.product_detail_TPXColor,
				R.id.product_detail_PSpotTime, R.id.product_detail_PSpotCNT, R.id.product_detail_NowsCNT,
				R.id.product_detail_PFreeTime }) {
			assertVisible(false, screen.findViewById(id));
		}
		// With no spot or sample price, both show "-", and the price is counted per piece.
		assertLine(screen, R.id.product_detail_pspot_price, R.string.product_detail_sample_pspot_price, "-");
		assertLine(screen, R.id.product_detail_sample_price, R.string.product_detail_sample_price, "-");
		assertLine(screen, R.id.product_detail_product_price, R.string.product_detail_product_price,
				"0.8" + string(R.string.product_detail_pric_util) + "piece");
	}

	@Test
	public void largePictureDialCompanyPageAndFindSimilar() {
		ProductDetailActivity detail = open(101);
		View screen = detail.getWindow().getDecorView();
		ImageView large = (ImageView) screen.findViewById(R.id.product_max_img);
		// Tapping the icon shows the large picture, whose tag ends with /800.jpg; the wait also
		// needs an 800-pixel bitmap and no open dialog, and tapping the large picture hides it.
		screen.findViewById(R.id.product_icon).performClick();
		assertVisible(true, large);
		assertTrue(String.valueOf(large.getTag()).endsWith("/800.jpg"));
		waitFor("large picture", () -> large.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth() == 800 && !ShadowDialog.getLatestDialog().isShowing());
		large.performClick();
		assertVisible(false, large);

		screen.findViewById(R.id.tel_icon).performClick();
		// Dialing first asks for confirmation; only the positive button starts the CALL intent.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.really_to_dial_seller_phone), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:02055501101", dial.getDataString());

		screen.findViewById(R.id.product_detail_company_detail).performClick();
		Intent company = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShangJiaDetailActivity.class.getName(), company.getComponent().getClassName());
		// The company page receives the company id, 11, as compID.
		assertEquals(11, company.getIntExtra("compID", -1));

		// find similar: a picture search with the product's 300*300 picture, the product itself first
		screen.findViewById(R.id.product_detail_find_like).performClick();
		// The list is started only after the picture is fetched, so the test waits for the queued
		// intent; peeking leaves it in place for startNext.
		waitFor("similar products", () -> shadowOf(detail).peekNextStartedActivity() != null);
		ProductListDisplayActivity similar = startNext(detail);
		// The picture travels as bytes in the intent extra; the search result holds 8 products
		// with 101 first.
		assertTrue(similar.getIntent().getByteArrayExtra("bitmap_byte").length > 0);
		waitFor("picture search", loaded(similar));
		assertEquals(101, (int) ids(similar).get(0));
		assertEquals(8, ids(similar).size());
	}

	@Test
	public void favouritesNeedLoginAreKeptOnceAndFailuresSaySo() {
		ProductDetailActivity detail = open(103);
		View favourite = detail.findViewById(R.id.product_detail_collection);
		favourite.performClick();
		// Without a login the click shows only a warning toast.
		assertEquals(string(R.string.warning_msg_login_first), ShadowToast.getTextOfLatestToast());

		// Login is set up directly by storing member id 1001 and the logged-in flag, without the
		// login screen.
		AppUtils.saveLoginMemberId(detail, 1001);
		((QFCApplication) detail.getApplication()).setLoggedIn(true);
		favourite.performClick();
		waitFor("added", () -> string(R.string.collection_successed).equals(ShadowToast.getTextOfLatestToast()));
		favourite.performClick();
		// The second click's toast is expected at once, with no wait for a reply.
		assertEquals(string(R.string.collect_toast_aleady_product_msg), ShadowToast.getTextOfLatestToast());

		ProductDetailActivity other = open(104);
		// With the server stopped, adding a favourite, finding similar products and loading
		// product 105 each show their failure toast, and the unloaded screen finishes.
		server.stop();
		try {
			other.findViewById(R.id.product_detail_collection).performClick();
			waitFor("refused", () -> string(R.string.collection_fail).equals(ShadowToast.getTextOfLatestToast()));
			other.findViewById(R.id.product_detail_find_like).performClick();
			waitFor("no picture", () -> string(R.string.product_detail_toast_find_like_fail).equals(ShadowToast.getTextOfLatestToast()));
			// a product that cannot be fetched is not shown as loaded
			ProductDetailActivity unloaded = Robolectric.buildActivity(ProductDetailActivity.class,
					new Intent(other, ProductDetailActivity.class).putExtra("detail_product_id", 105)).setup().get();
			waitFor("load failure", unloaded::isFinishing);
			assertEquals(string(R.string.product_detail_toast_load_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			// A new server is started and assigned to the field even if an assertion failed, so
			// later tests still reach one.
			server = ShopServer.start();
		}
	}
}
