/*
 * Runs edit-screen UI work from message codes on the handler's thread: 1 shows loading, 2 hides
 * it, 3 recomputes the product list height, and any other code does nothing.
 */
package com.android.appshopping.order;

import android.os.Handler;
import android.os.Message;

class EditOrderHandler extends Handler {
	final EditOrderActivity activity;

	EditOrderHandler(EditOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.showLoading();
			break;
		case 2:
			activity.hideLoading();
			break;
		case 3:
			activity.updateListHeight();
			break;
		}
	}
}
