/*
 * Drives the edit screen through an order-cancel request. The loading indicator shows when the
 * request starts and hides when a result arrives. Only a successful cancel toasts, reports
 * RESULT_OK and closes the screen, while a failed cancel leaves the screen open with no message.
 */
package com.android.appshopping.order;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;

class CancelOrderCallback implements RemoveOrderListener {
	final EditOrderActivity activity;

	CancelOrderCallback(EditOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(1);

	}

	@Override
	public void onResult(boolean status) {
		activity.handler.sendEmptyMessage(2);
		Log.d("EditOrderActivity", "mRemoveOrderTaskCallback status = " + status);
		if(status){
			AppUtils.showToastResId(activity, R.string.order_manager_edit_cancel_order_succ_msg);
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

}
