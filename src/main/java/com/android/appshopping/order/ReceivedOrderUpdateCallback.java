/*
 * Handles the update that marks an order received. Loading shows on start and hides on result.
 * Success toasts, sets RESULT_OK without an intent and finishes the edit screen, while failure
 * leaves the screen open silently.
 */
package com.android.appshopping.order;

import android.app.Activity;
import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

class ReceivedOrderUpdateCallback implements UpdateOrderCallback {
	final EditOrderActivity activity;

	ReceivedOrderUpdateCallback(EditOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onResult(boolean status) {
		Log.d("EditOrderActivity", "mUpdateOrderTaskCallback status = "
				+ status);
		activity.handler.sendEmptyMessage(2);
		if (status) {
			AppUtils.showToastResId(activity, R.string.order_edit_received_commit_ok);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
