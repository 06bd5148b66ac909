/*
 * Scroll listener that loads the next news page when the end of the list comes into view, or
 * removes the footer once every page is loaded. The activity's loading flag stops a second request
 * from starting while one is running.
 */
package com.android.appshopping;

import android.util.Log;
import android.widget.AbsListView;

class ZiXunScrollListener implements AbsListView.OnScrollListener {
	final ZiXunActivity activity;

	ZiXunScrollListener(ZiXunActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 8 + visible 7 == total 15 is the bottom; when all rows fit on screen
		// (total ≤ visible), no load is triggered.
		boolean bottom = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
				&& totalItemCount > visibleItemCount;
		Log.d("ZiXunActivity", "onScroll isBottom = " + bottom
				+ " isRequesting = " + activity.loading);
		if (bottom) {
			if (!activity.loading) {
				if (activity.adapter.getPageState().pageIndex > activity.adapter.getPageState().pageCount) {
					try {
						activity.listView.removeFooterView(activity.footerView);
					}catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					activity.loadData();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
