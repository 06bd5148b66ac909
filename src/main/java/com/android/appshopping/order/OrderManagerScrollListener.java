/*
 * Loads the next order page when the list is scrolled to its last item and no load is running;
 * once page passes pageCount it removes the footer instead.
 */
package com.android.appshopping.order;

import android.widget.AbsListView;

class OrderManagerScrollListener implements AbsListView.OnScrollListener {
	final OrderManagerActivity activity;

	OrderManagerScrollListener(OrderManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView listview, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Needs more rows than are visible, so a short list that already shows everything, e.g. 5
		// visible of 5, never triggers a load.
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 0 && totalItemCount > visibleItemCount;
		if (loadMore && !activity.mLoading) {
			if (activity.mAdapter.getPageInfo().page > activity.mAdapter
					.getPageInfo().pageCount) {
				try {
					activity.mOrderList.removeFooterView(activity.mMoreView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				activity.loadOrders();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listview, int scrollState) {

	}
}
