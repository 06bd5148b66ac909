/*
 * Reacts to a finished page load of the edit screen's products. It clears the loading flag, then
 * hides the footer when no pages remain or else requests the next page, and finally asks for a
 * list-height update.
 */
package com.android.appshopping.order;

import android.view.View;

class EditOrderLoadCallback implements PageLoadCallback {
	final EditOrderActivity activity;

	EditOrderLoadCallback(EditOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoaded(int resultCode, boolean empty, boolean hasMore) {
		activity.loadingProducts = false;
		if (!hasMore) {
			activity.footerView.setVisibility(View.GONE);
		} else {
			activity.loadProducts();
		}

		activity.handler.sendEmptyMessage(3);
	}
}
