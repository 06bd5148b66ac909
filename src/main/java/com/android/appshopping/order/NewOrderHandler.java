/*
 * Handler that maps message codes onto progress calls of NewOrderActivity: what 1 shows the
 * progress indicator, what 2 dismisses it, and any other code does nothing.
 */
package com.android.appshopping.order;

import android.os.Handler;
import android.os.Message;

class NewOrderHandler extends Handler {
	final NewOrderActivity activity;

	NewOrderHandler(NewOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.showProgress();
			break;
		case 2:
			activity.dismissProgress();
			break;
		}
	}
}
