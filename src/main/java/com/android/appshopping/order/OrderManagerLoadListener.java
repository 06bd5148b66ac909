package com.android.appshopping.order;

import android.view.View;

class OrderManagerLoadListener implements OrderListListener {
	final OrderManagerActivity activity;

	OrderManagerLoadListener(OrderManagerActivity expr) {
		activity = expr;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish(int status, boolean loaded, boolean hasMore) {
		activity.loading = false;
		if (!hasMore)
			activity.footerView.setVisibility(View.GONE);
		if (loaded)
			activity.noDataView.setVisibility(View.VISIBLE);
		else
			activity.noDataView.setVisibility(View.GONE);
	}
}
