/*
 * Loads more order products when the list is scrolled to its end, or drops the loading footer once
 * the page counter has passed the page count.
 */
package com.android.appshopping.order;

import android.widget.AbsListView;

class EditOrderScrollListener implements AbsListView.OnScrollListener {
	final EditOrderActivity activity;

	EditOrderScrollListener(EditOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		boolean loadMore = false;

		// True only when the last row is visible and the list holds more rows than fit on screen;
		// e.g. first 5, visible 5, total 10 loads, while total 5 with visible 5 does not.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 0 && totalItemCount > visibleItemCount) {
			loadMore = true;
		}

		if (loadMore && !activity.loadingProducts) {
			// A page number past the page count means nothing is left to fetch.
			if (activity.productAdapter.getPageInfo().page > activity.productAdapter
					.getPageInfo().pageCount) {
				// 去除
				try {
					activity.productList
							.removeFooterView(activity.footerView);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				activity.loadProducts();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
