/*
 * Notified by OrderSubmitTask before posting, and afterwards with the server code and message.
 */
package com.android.appshopping.order;

public interface OrderSubmitListener {
	public void onStart();

	public void onFinish(int status, String message);
}
