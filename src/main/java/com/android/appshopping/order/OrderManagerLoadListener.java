/*
 * After an order page loads, clears the activity's loading flag so scrolling may request again. It
 * also hides the footer once no pages remain and shows the no-data label only when the list is
 * empty.
 */
package com.android.appshopping.order;

import android.view.View;

class OrderManagerLoadListener implements OrderListListener {
	final OrderManagerActivity activity;

	OrderManagerLoadListener(OrderManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish(int status, boolean empty, boolean hasMore) {
		activity.mLoading = false;
		if (!hasMore)
			activity.mMoreView.setVisibility(View.GONE);
		if (empty)
			activity.mNoDataLabel.setVisibility(View.VISIBLE);
		else
			activity.mNoDataLabel.setVisibility(View.GONE);
	}
}
