/*
 * This test checks the filter views on the seller directory and on the buy request form. A pick in
 * the seller filter narrows the listed sellers. Giving a filter view its data a second time must
 * keep the same number of rows, on both the seller panel and the weave picker. On the buy request
 * form, the one-level use picker keeps several picks and the two-level weave picker keeps one. The
 * category picker, after switching to the accessory tab, writes the chosen name into the form's
 * field.
 */
package com.android.appshopping.filter;

import static com.android.appshopping.product.ProductScreens.openHome;
import static com.android.appshopping.product.ProductScreens.tapCategory;
import static com.android.appshopping.product.ProductScreens.tapMenu;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.appshopping.HostTestBase;
import com.android.appshopping.MainActivity;
import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.util.QFCApplication;

import org.junit.Test;

public class FilterViewsTest extends HostTestBase {

	/**
	 * The list wraps its adapter with header and footer views, so rows are counted on the wrapped
	 * adapter to get data rows only.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void filterViewsGiveTheirScreensThePickedIds() {
		MainActivity home = openHome();
		// seller directory (type 2): a pick in one group clears the others; the sellers of that use remain
		tapMenu(home, 2);
		Activity sellers = startNext(home);
		ListView list = (ListView) sellers.findViewById(R.id.shangjian_list);
		// The directory starts with three sellers. After picking texture 878 and then use 903,
		// only one seller remains.
		waitFor("sellers", () -> rows(list) == 3);
		sellers.findViewById(R.id.seller_list_display_category_select_btn).performClick();
		View panel = sellers.findViewById(R.id.seller_list_display_filter_view);
		tapCategory(panel.findViewById(R.id.product_list_fabric_texture), 878);
		tapCategory(panel.findViewById(R.id.product_list_fabric_use), 903);
		panel.findViewById(R.id.product_filter_btn_commit).performClick();
		waitFor("sellers of sportswear", () -> rows(list) == 1);
		assertEquals("Northwind Knitting", text(list.getAdapter().getView(0, null, list), R.id.name));
		// data given again replaces the rows instead of adding to them
		FilterSelectItem texture = panel.findViewById(R.id.product_list_fabric_texture);
		ViewGroup textureRows = texture.findViewById(R.id.product_filter_select_item_parent_view);
		// The row count before the second setData is saved so the two counts can be compared.
		int shown = textureRows.getChildCount();
		texture.setData(CategoryFilterHelper.getInstance(sellers).getGroup877());
		assertEquals(shown, textureRows.getChildCount());

		// buy request form: use (one level, several picks), weave (two levels, one pick), category (type 4)
		AppUtils.saveLoginMemberId(home, 1001);
		((QFCApplication) home.getApplication()).setLoggedIn(true);
		tapMenu(home, 6);
		Activity form = startNext(home);
		form.findViewById(R.id.purchase_use_select_view).performClick();
		View use = form.findViewById(R.id.public_buy_request_category_use_attribute_select_view);
		tapCategory(use, 901);
		tapCategory(use, 902);
		use.findViewById(R.id.attribute_one_level_filter_btn_commit).performClick();
		// Both use picks are kept, each name followed by one space.
		assertEquals("Shirts Dresses ", text(form.getWindow().getDecorView(), R.id.purchase_use_select_view_txt));
		form.findViewById(R.id.purchase_texture_select_view).performClick();
		View weave = form.findViewById(R.id.public_buy_request_category_texture_attribute_select_view);
		tapCategory(weave, 881);
		tapCategory(weave, 884);
		// Two weave picks are tapped, but only one name reaches the form field.
		weave.findViewById(R.id.attribute_two_level_filter_btn_commit).performClick();
		assertEquals("Jersey ", text(form.getWindow().getDecorView(), R.id.purchase_texture_select_view_txt));
		ViewGroup weaveRows = weave.findViewById(R.id.attribute_two_level_select_view);
		shown = weaveRows.getChildCount();
		((AttributeTwoLevelFilterView) weave).setData(CategoryFilterHelper.getInstance(form).getGroup877());
		assertEquals(shown, weaveRows.getChildCount());
		form.findViewById(R.id.public_purchase_product_category).performClick();
		View category = form.findViewById(R.id.public_buy_request_category_filter_view);
		// The accessory tab is opened first so that category 522 is among the rows that can be
		// tapped.
		category.findViewById(R.id.product_filter_btn_accessory).performClick();
		tapCategory(category, 522);
		category.findViewById(R.id.product_filter_btn_commit).performClick();
		assertEquals("Nylon zippers ", text(form.getWindow().getDecorView(), R.id.public_purchase_product_category));
	}
}
