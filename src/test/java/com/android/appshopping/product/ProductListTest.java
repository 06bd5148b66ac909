/*
 * Drives the product list screen from the home menu. Cell 1 opens all products and cell 3 opens
 * the spot-goods list. The tests check the title, the row order and row text, the row picture,
 * keyword search, and the intent that opens a product's detail. They also step through the filter
 * panel's use, weave, accessory and fabric choices, and check the empty-result state. Each step
 * waits for the list's request to finish before reading the adapter.
 */
package com.android.appshopping.product;

import static com.android.appshopping.product.ProductScreens.assertVisible;
import static com.android.appshopping.product.ProductScreens.ids;
import static com.android.appshopping.product.ProductScreens.loaded;
import static com.android.appshopping.product.ProductScreens.openHome;
import static com.android.appshopping.product.ProductScreens.string;
import static com.android.appshopping.product.ProductScreens.tapCategory;
import static com.android.appshopping.product.ProductScreens.tapMenu;
import static com.android.appshopping.product.ProductScreens.title;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;
import com.android.appshopping.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes decoded bitmaps report real sizes, which the 100-pixel picture check
 * relies on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductListTest extends HostTestBase {

	/**
	 * Returns the all-products list only after its first request has finished, so callers can read
	 * the adapter straight away.
	 */
	private static ProductListDisplayActivity allProducts() {
		MainActivity home = openHome();
		tapMenu(home, 1);
		ProductListDisplayActivity list = startNext(home);
		waitFor("all products", loaded(list));
		return list;
	}

	private static void search(ProductListDisplayActivity list, String keyword) {
		// The keyword is set before the search button is clicked, so the request uses the new
		// text; the wait then lasts until isRequesting drops.
		list.searchEdit.setText(keyword);
		list.findViewById(R.id.product_list_display_search_bt).performClick();
		waitFor("search " + keyword, loaded(list));
	}

	@Test
	public void allProductsListSearchesAndOpensAProduct() {
		ProductListDisplayActivity list = allProducts();
		assertEquals(string(R.string.main_page_button_product), title(list));
		// Eight seeded products appear in ProID order from 101 to 108.
		assertEquals(asList(101, 102, 103, 104, 105, 106, 107, 108), ids(list));
		// The idle lets the ListView lay out its rows, so getChildAt(0) returns a real row view.
		idleFor(20);
		View row = list.listView.getChildAt(0);
		assertEquals("HT-101 Oxford shirting", text(row, R.id.product_name));
		assertEquals(string(R.string.puhao_lebal) + "Harbour Textiles", text(row, R.id.product_dec));
		assertEquals(string(R.string.dangkou_lebal) + "A-101", text(row, R.id.product_dangkou));
		assertEquals("05-06 10:20:30", text(row, R.id.time));
		ImageView picture = (ImageView) row.findViewById(R.id.icon);
		// The row picture is set after the text, so this polls until the icon holds a bitmap 100
		// pixels wide.
		waitFor("row picture", () -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 100);

		search(list, "denim");
		assertEquals(asList(105), ids(list));
		idleFor(20);
		// Clicking position 0 of the filtered list, whose only row is 105, should start the detail
		// screen.
		list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
		// The default of -1 makes a missing detail_product_id extra fail the assertion instead of
		// matching by chance.
		assertEquals(105, open.getIntExtra("detail_product_id", -1));
	}

	@Test
	public void listModesOpenedFromTheirScreens() {
		MainActivity home = openHome();
		// Menu cell 3 opens the spot-goods mode, which shows only a subset of the eight products.
		tapMenu(home, 3);
		ProductListDisplayActivity spot = startNext(home);
		waitFor("spot goods", loaded(spot));
		assertEquals(string(R.string.main_page_button_spot_product), title(spot));
		assertEquals(asList(101, 103, 104, 106, 108), ids(spot));

		// the bottom bar's plain list
		spot.findViewById(R.id.product_page).performClick();
		// A list screen can start another list screen; this one is started from the spot-goods
		// list, not from home.
		ProductListDisplayActivity plain = startNext(spot);
		waitFor("plain list", loaded(plain));
		// The plain list opened from the bottom bar shows all eight seeded products again.
		assertEquals(8, ids(plain).size());
	}

	@Test
	public void filterPanelNarrowsTheListAndAnEmptyResultSaysSo() {
		ProductListDisplayActivity list = allProducts();
		View filterButton = list.findViewById(R.id.product_list_display_category_select_btn);
		View panel = list.filterView;
		// The filter button shows the panel; committing hides it again and starts a new request.
		filterButton.performClick();
		assertVisible(true, panel);
		tapCategory(panel.findViewById(R.id.product_list_fabric_use), 903);
		panel.findViewById(R.id.product_filter_btn_commit).performClick();
		assertVisible(false, panel);
		waitFor("use filter", loaded(list));
		// Category 903 in the fabric-use grid leaves only product 104.
		assertEquals(asList(104), ids(list));

		// a weave group's "All" cell covers the weaves under it
		filterButton.performClick();
		// Reset clears the earlier use pick, so the weave filter is not combined with it.
		panel.findViewById(R.id.product_filter_btn_reset).performClick();
		tapCategory(panel.findViewById(R.id.product_list_fabric_texture), 878);
		panel.findViewById(R.id.product_filter_btn_commit).performClick();
		waitFor("weave filter", loaded(list));
		assertEquals(asList(101, 102, 103, 105), ids(list));

		filterButton.performClick();
		// Switching to the accessory tab before committing makes the commit filter on the
		// accessory grid.
		panel.findViewById(R.id.product_filter_btn_accessory).performClick();
		tapCategory(panel.findViewById(R.id.product_filter_accessories), 522);
		panel.findViewById(R.id.product_filter_btn_commit).performClick();
		waitFor("accessory filter", loaded(list));
		assertEquals(asList(107), ids(list));

		// nothing picked on the fabric tab: all fabrics
		filterButton.performClick();
		panel.findViewById(R.id.product_filter_btn_fabric).performClick();
		panel.findViewById(R.id.product_filter_btn_commit).performClick();
		waitFor("fabric tab", loaded(list));
		assertEquals(asList(101, 102, 103, 104, 105), ids(list));

		search(list, "velvet");
		// A search with no match leaves the adapter empty; the no-data view then shows and the
		// footer stays hidden.
		assertEquals(0, ids(list).size());
		assertVisible(true, list.noDataView);
		assertVisible(false, list.footerView);
	}
}
