/*
 * Closes the new-order screen once cart removal ends, setting the activity result to OK only when
 * removal reported success; the start callback does nothing.
 */
package com.android.appshopping.order;

import android.app.Activity;
import android.util.Log;

import com.android.appshopping.shoppingcar.CartRemoveCallback;

class CartItemsRemovedListener implements CartRemoveCallback {
	final NewOrderActivity activity;

	CartItemsRemovedListener(NewOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemoveStart() {

	}

	@Override
	public void onRemoveFinish(Boolean status) {
		if (status) {
			Log.d("DEBUGTAG3", "removeCollectionFinish status= " + status);
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
