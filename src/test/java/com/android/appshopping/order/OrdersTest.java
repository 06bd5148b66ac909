/*
 * Exercises order management for a buyer and a seller through OrderManagerActivity and
 * EditOrderActivity, after a login through ShopperTestBase. placeOrders submits orders with the
 * app's own submit task so the buyer has two pages of orders. openOrder and backWithResult act as
 * the host in the for-result round trip: the detail is built from the intent the list started, and
 * its result is handed back to the list, which reloads. Orders are found by OrderID rather than by
 * position, because positions change on each reload.
 */
package com.android.appshopping.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

public class OrdersTest extends ShopperTestBase {

	@Test
	public void buyerPagesOrdersEditsCancelsAndConfirmsReceipt() {
		logIn(BUYER, BUYER_PWD);
		placeOrders(8); // with the 3 of the data: a second page; the first has 11 products
		OrderManagerActivity orders = open(OrderManagerActivity.class);
		// Page one holds 10 orders with the more footer visible; scrolling to the last row loads
		// the second page, giving 11 in all (3 + 8).
		waitFor("first page", () -> orders.mAdapter.getCount() == 10);
		assertEquals(View.VISIBLE, orders.mMoreView.getVisibility());
		scrollToEnd(orders.mOrderList);
		waitFor("second page", () -> orders.mAdapter.getCount() == 11);
		View shipped = row(orders.mOrderList, position(orders, 2));
		assertEquals("Order no.: N20240520002", text(shipped, R.id.order_manager_list_item_order_num));
		assertEquals("Shipped", text(shipped, R.id.order_manager_list_item_order_status));
		assertEquals("2024-05-20 09:00:00", text(shipped, R.id.order_manager_list_item_time));

		// Order 4 has 11 products, matching the first placed order, and they fill two product
		// pages; index 10 is the last.
		EditOrderActivity detail = openOrder(orders, 4);
		waitFor("both pages of products", () -> detail.productAdapter.getCount() == 11);
		assertEquals("Product: Oxford shirting", text(row(detail.productList, 10), R.id.order_detail_product_list_item_name));
		// substring(8) drops the 8-character label so only the status text is compared.
		assertEquals("Placed, awaiting seller", text(detail.getWindow().getDecorView(), R.id.order_edit_status).substring(8));
		detail.findViewById(R.id.order_edit_btn_edit).performClick();
		EditText receiver = (EditText) detail.findViewById(R.id.order_edit_receiver);
		assertEquals("Wang Fang", receiver.getText().toString());
		// An empty receiver blocks the commit with a toast, and the detail stays open.
		receiver.setText("");
		detail.findViewById(R.id.order_edit_btn_commit).performClick();
		assertEquals("Please fill in receiver, address and mobile number", ShadowToast.getTextOfLatestToast());
		receiver.setText("Zhang Wei");
		detail.findViewById(R.id.order_edit_btn_commit).performClick();
		backWithResult(orders, detail, "Submitted");
		// After the list reloads, page one again holds 10 orders and order 4 shows the edited
		// receiver.
		waitFor("list reloaded", () -> orders.mAdapter.getCount() == 10 && "Zhang Wei".equals(order(orders, 4).Receivor));

		EditOrderActivity cancelled = openOrder(orders, 5);
		cancelled.findViewById(R.id.order_edit_btn_cancel).performClick();
		backWithResult(orders, cancelled, "Order cancelled");
		// Cancelling order 5 leaves 10 of the 11 orders, exactly one page, and order 5 is no
		// longer listed.
		waitFor("list reloaded", () -> orders.mAdapter.getCount() == 10 && position(orders, 4) >= 0);
		assertNull(order(orders, 5));

		EditOrderActivity received = openOrder(orders, 2);
		waitFor("products", () -> received.productAdapter.getCount() == 2);
		assertEquals("Unit price: 9.8", text(row(received.productList, 0), R.id.order_detail_product_list_item_price));
		// A shipped order hides cancel, and confirming receipt moves its status to 30.
		assertEquals(View.GONE, received.findViewById(R.id.order_edit_btn_cancel).getVisibility());
		received.findViewById(R.id.order_edit_btn_received).performClick();
		backWithResult(orders, received, "Receipt confirmed");
		waitFor("list reloaded", () -> position(orders, 2) >= 0 && order(orders, 2).Sts == 30);
	}

	@Test
	public void sellerSetsFreightOnlyAsNumberThenMarksShipped() {
		logIn(SELLER, SELLER_PWD);
		// Without an order in its intent, the detail screen finishes at once.
		assertTrue("no order to show", open(EditOrderActivity.class).isFinishing());
		OrderManagerActivity orders = open(OrderManagerActivity.class);
		waitFor("orders of company 11", () -> position(orders, 1) >= 0);
		// The freight of order 1 is not yet set, so its row shows the placeholder text.
		assertEquals("to be set by the seller", text(row(orders.mOrderList, position(orders, 1)), R.id.order_manager_list_item_tranfee));
		EditOrderActivity detail = openOrder(orders, 1);
		assertEquals(View.GONE, detail.findViewById(R.id.order_edit_btn_cancel).getVisibility());
		detail.findViewById(R.id.order_edit_btn_edit).performClick();
		EditText freight = (EditText) detail.findViewById(R.id.order_edit_transfee);
		assertEquals(View.VISIBLE, freight.getVisibility());
		// Both an empty and a non-numeric freight are refused; bad is the assertion message, so a
		// failure names the input, and the field stays visible, meaning edit mode is kept.
		for (String bad : new String[] { "", "1a" }) {
			freight.setText(bad);
			detail.findViewById(R.id.order_edit_btn_commit).performClick();
			assertEquals(bad, "The freight must be a number", ShadowToast.getTextOfLatestToast());
			assertEquals(bad, View.VISIBLE, freight.getVisibility());
		}
		freight.setText("12.5");
		detail.findViewById(R.id.order_edit_btn_commit).performClick();
		backWithResult(orders, detail, "Submitted");
		// A numeric freight is accepted: the status becomes 5 and TransFee is exactly 12.5, since
		// the delta is 0.
		waitFor("list reloaded", () -> position(orders, 1) >= 0 && order(orders, 1).Sts == 5);
		assertEquals(12.5f, order(orders, 1).TransFee, 0f);

		// the buyer pays outside the app (paying is not complete in it): the server's order turns to paid
		Order paid = order(orders, 1);
		paid.Sts = 10;
		paid.IsPay = 1;
		// A one-element array lets the anonymous callback set the flag; onResult stores success,
		// so a failed update leaves waitFor waiting.
		boolean[] done = { false };
		UpdateOrderTask pay = new UpdateOrderTask(paid);
		pay.setCallback(new UpdateOrderCallback() {
			public void onStart() {
			}

			public void onResult(boolean success) {
				done[0] = success;
			}
		});
		pay.execute();
		waitFor("paid", () -> done[0]);

		OrderManagerActivity reopened = open(OrderManagerActivity.class);
		waitFor("orders", () -> position(reopened, 1) >= 0);
		EditOrderActivity toShip = openOrder(reopened, 1);
		// The paid order hides edit, and marking it sent sets status 15, shown as Shipped in the
		// reopened list.
		assertEquals(View.GONE, toShip.findViewById(R.id.order_edit_btn_edit).getVisibility());
		toShip.findViewById(R.id.order_edit_btn_sended).performClick();
		backWithResult(reopened, toShip, "Submitted");
		waitFor("list reloaded", () -> position(reopened, 1) >= 0 && order(reopened, 1).Sts == 15);
		assertEquals("Shipped", text(row(reopened.mOrderList, position(reopened, 1)), R.id.order_manager_list_item_order_status));
	}

	/** Places orders as the order screen does, as the logged-in buyer, each of company 11's shirting. */
	private static void placeOrders(int count) {
		// The listeners count finished submissions; the wait starts only after all count tasks are
		// running and ends when each has finished.
		int[] done = { 0 };
		for (int i = 0; i < count; i++) {
			OrderInfo info = new OrderInfo();
			// The member id comes from the stored login, so the orders belong to whoever logIn
			// signed in.
			info.order.MembID = AppUtils.getLoginMemberId(context());
			info.order.CompID = 11;
			info.order.PayMethod = 1;
			info.order.Sts = 1;
			info.order.Unit = "人民币";
			info.order.Receivor = "Wang Fang";
			info.order.RecAddr = "5 Garden Street, Apt 3";
			info.order.RecMobile = "13800000001";
			// The first order gets 11 items with quantities 1 to 11 and the rest get one each; for
			// n = 3, Total is 18.5 * 3 = 55.5.
			for (int n = 1; n <= (i == 0 ? 11 : 1); n++) {
				OrderItem item = new OrderItem();
				item.CompID = 11;
				item.ProID = 101;
				item.Price = 18.5f;
				item.Num = n;
				item.Total = item.Price * n;
				item.PType = 1;
				info.orderItems.add(item);
			}
			OrderSubmitTask task = new OrderSubmitTask(info);
			task.setListener(new OrderSubmitListener() {
				public void onStart() {
				}

				public void onFinish(int status, String message) {
					done[0]++;
				}
			});
			task.execute();
		}
		waitFor("orders placed", () -> done[0] == count);
	}

	private static int position(OrderManagerActivity orders, int orderId) {
		for (int i = 0; i < orders.mAdapter.getCount(); i++) {
			if (orders.mAdapter.getItemAt(i).OrderID == orderId) {
				return i;
			}
		}
		// -1 when the order is not in the adapter; order turns this into null.
		return -1;
	}

	private static Order order(OrderManagerActivity orders, int orderId) {
		int i = position(orders, orderId);
		return i < 0 ? null : orders.mAdapter.getItemAt(i);
	}

	/** Taps the order's row and does the host's part of opening its detail for a result. */
	private static EditOrderActivity openOrder(OrderManagerActivity orders, int orderId) {
		int i = position(orders, orderId);
		// The row click must start the detail for a result with request code 100, and the detail
		// is built from that intent so it receives the order's extras.
		orders.mOrderList.performItemClick(row(orders.mOrderList, i), i, 0);
		ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		return Robolectric.buildActivity(EditOrderActivity.class, started.intent).setup().get();
	}

	/** Waits for the detail to close with RESULT_OK after its toast, and hands the result to the list. */
	private static void backWithResult(OrderManagerActivity orders, EditOrderActivity detail, String toast) {
		// The toast is checked only after the detail is finishing; the result then reaches the
		// list through receiveResult, as the host would deliver it.
		waitFor(toast, detail::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(orders).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// while it reloads the list counts no old rows (a scroll would ask the emptied adapter for them)
		assertEquals(0, orders.mOrderList.getCount() - orders.mOrderList.getFooterViewsCount());
	}
}
