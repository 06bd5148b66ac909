/*
 * Reacts to order submission by sending message 1 to the activity's handler when it starts and
 * message 2 when it finishes. On status 200 it removes the submitted items from the cart and shows
 * a success toast. On status 500 it shows the server's message, and any other status shows
 * nothing.
 */
package com.android.appshopping.order;

import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

class NewOrderListener implements OrderSubmitListener {
	final NewOrderActivity activity;
	private final ArrayList<OrderItem> items;

	NewOrderListener(NewOrderActivity activity, ArrayList<OrderItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onFinish(int status, String message) {
		Log.d("NewOrderActivity", "status = " + status);
		activity.handler.sendEmptyMessage(2);

		if (status == 200) {
			activity.removeCartItems(items);
			AppUtils.showToastResId(activity, R.string.order_edit_commit_ok);
		} else if (status == 500)
			AppUtils.showToastText(activity, message);
	}
}
