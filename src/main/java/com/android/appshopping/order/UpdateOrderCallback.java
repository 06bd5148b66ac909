/*
 * UpdateOrderTask calls these on the main thread before and after its request.
 */
package com.android.appshopping.order;

public interface UpdateOrderCallback {
	void onStart();
	void onResult(boolean success);
}
