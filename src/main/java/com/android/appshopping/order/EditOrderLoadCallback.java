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
	public void onLoaded(int page, boolean status, boolean hasmore) {
		activity.productsLoaded = false;
		if (!hasmore) {
			activity.footerView.setVisibility(View.GONE);
		} else {
			activity.loadProducts();
		}

		activity.handler.sendEmptyMessage(3);
	}
}
