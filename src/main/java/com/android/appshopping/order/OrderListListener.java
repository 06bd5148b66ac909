/*
 * Callbacks from OrderListTask around loading one page of orders.
 */
package com.android.appshopping.order;

public interface OrderListListener {
	public void onStart();

	public void onFinish(int status, boolean empty, boolean hasMore);
}
