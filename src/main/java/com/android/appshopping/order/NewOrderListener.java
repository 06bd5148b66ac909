package com.android.appshopping.order;

import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

class NewOrderListener implements OrderSubmitListener {
	final NewOrderActivity activity;

	NewOrderListener(NewOrderActivity expr) {
		activity = expr;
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
			activity.removeCartItems();
			AppUtils.showToastResId(activity, R.string.order_edit_commit_ok);
		} else if (status == 500)
			AppUtils.showToastText(activity, message);
	}
}
