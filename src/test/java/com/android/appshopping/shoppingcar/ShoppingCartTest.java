/*
 * Runs the cart-to-order flow under Robolectric, using the test base's login helpers. The buyer's
 * cart lists three rows, and two checked rows from two sellers go to the new-order screen.
 * Submitting leaves one row in the cart, deleting that row empties the cart, and the order list
 * then holds one new order per seller. The second test checks that the new-order screen refuses a
 * blank receiver, address or mobile number, one field at a time.
 */
package com.android.appshopping.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.R;
import com.android.appshopping.order.NewOrderActivity;
import com.android.appshopping.order.Order;
import com.android.appshopping.order.OrderManagerActivity;
import com.android.appshopping.order.ShopperTestBase;
import com.android.appshopping.product.ProductDetailActivity;

public class ShoppingCartTest extends ShopperTestBase {

	@Test
	public void checkoutOrdersPerSellerAndDeleteRemovesRows() {
		logIn(BUYER, BUYER_PWD);
		MyShoppingCarActivity cart = open(MyShoppingCarActivity.class);
		waitFor("cart rows", () -> cart.adapter.getCount() == 3);
		View newest = row(cart.listView, 0);
		assertEquals("Name: Metal snap buttons", text(newest, R.id.shopping_car_list_product_name));
		assertEquals("Qty: 1000", text(newest, R.id.shopping_car_list_product_num));
		assertEquals("Added: 2024-05-27 11:00:00", text(newest, R.id.shopping_car_list_item_data));
		// Tapping a row opens the product's detail screen with its id in the detail_product_id
		// extra; -1 would mean the extra was missing.
		cart.listView.performItemClick(newest, 0, 0);
		Intent product = shadowOf(cart).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(106, product.getIntExtra("detail_product_id", -1));

		// two rows of two sellers to the order screen; the third stays in the cart
		assertEquals(View.GONE, cart.operatView.getVisibility());
		row(cart.listView, 0).findViewById(R.id.shopping_car_list_checkbox).performClick();
		row(cart.listView, 1).findViewById(R.id.shopping_car_list_checkbox).performClick();
		// The bar holding checkout and delete is hidden while nothing is checked and appears once
		// rows are checked.
		assertEquals(View.VISIBLE, cart.operatView.getVisibility());
		cart.findViewById(R.id.shopping_car_calculate).performClick();
		// Checkout starts the order screen for a result. Robolectric records that start without
		// launching anything, so the test builds the activity from the recorded intent itself.
		ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
		NewOrderActivity newOrder = Robolectric.buildActivity(NewOrderActivity.class, started.intent).setup().get();
		// One total covers both checked rows even though they belong to two sellers; the
		// order-list check at the end expects the two placed orders to add up to it.
		assertEquals("Total: 840.0", text(newOrder.getWindow().getDecorView(), R.id.order_new_totalfee));
		((EditText) newOrder.findViewById(R.id.order_new_receiver)).setText("Wang Fang");
		((EditText) newOrder.findViewById(R.id.order_new_recAddr)).setText("5 Garden Street");
		((EditText) newOrder.findViewById(R.id.order_new_mobile)).setText("13800000001");
		newOrder.findViewById(R.id.order_new_commit_btn).performClick();
		waitFor("orders placed", newOrder::isFinishing);
		assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
		// The order screen's result code is handed back by hand so that the cart runs its result
		// handling. That handling must leave only the row that was not ordered.
		shadowOf(cart).receiveResult(started.intent, shadowOf(newOrder).getResultCode(), null);
		assertEquals(1, cart.adapter.getCount());

		// the server kept only the row not ordered; deleting it empties the cart
		MyShoppingCarActivity again = open(MyShoppingCarActivity.class);
		// A fresh cart screen loads from the server again, which shows that ordering removed the
		// two rows there and kept CartID 1.
		waitFor("cart reloaded", () -> again.adapter.getCount() == 1);
		assertEquals(1, again.adapter.items.get(0).CartID);
		row(again.listView, 0).findViewById(R.id.shopping_car_list_checkbox).performClick();
		again.findViewById(R.id.shopping_car_delete).performClick();
		waitFor("row deleted", () -> again.adapter.getCount() == 0);
		MyShoppingCarActivity emptied = open(MyShoppingCarActivity.class);
		waitFor("empty cart shown", () -> emptied.emptyView.getVisibility() == View.VISIBLE);

		// one order per seller
		ListView orders = (ListView) open(OrderManagerActivity.class).findViewById(R.id.shopping_car_list);
		waitFor("orders", () -> orders.getAdapter().getCount() == 5 + 1);
		Order first = (Order) orders.getItemAtPosition(0), second = (Order) orders.getItemAtPosition(1);
		assertEquals(840f, first.TotalFee + second.TotalFee, 0.01f);
		// The two new orders must carry the two sellers' company ids, which add up to 25, and
		// their totals together must match the 840 shown at checkout.
		assertEquals(25, first.CompID + second.CompID);
	}

	@Test
	public void orderRefusesBlankReceiverAddressOrMobile() {
		// The seller account has a single cart row, which is enough to reach the order screen.
		logIn(SELLER, SELLER_PWD);
		MyShoppingCarActivity cart = open(MyShoppingCarActivity.class);
		waitFor("cart row", () -> cart.adapter.getCount() == 1);
		row(cart.listView, 0).findViewById(R.id.shopping_car_list_checkbox).performClick();
		cart.findViewById(R.id.shopping_car_calculate).performClick();
		NewOrderActivity newOrder = startNext(cart);
		View commit = newOrder.findViewById(R.id.order_new_commit_btn);
		((EditText) newOrder.findViewById(R.id.order_new_receiver)).setText("  ");
		// The receiver holds only spaces here, which must count as blank.
		commit.performClick();
		assertEquals("Please enter the receiver", ShadowToast.getTextOfLatestToast());
		((EditText) newOrder.findViewById(R.id.order_new_receiver)).setText("Li Ming");
		commit.performClick();
		assertEquals("Please enter the delivery address", ShadowToast.getTextOfLatestToast());
		((EditText) newOrder.findViewById(R.id.order_new_recAddr)).setText("8 Harbour Road");
		commit.performClick();
		assertEquals("Please enter the mobile number", ShadowToast.getTextOfLatestToast());
		idleFor(10);
		// The test takes the latest dialog not showing as proof that nothing was posted.
		assertFalse("nothing is posted", ShadowDialog.getLatestDialog().isShowing());
	}
}
