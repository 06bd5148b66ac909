/*
 * Loads the next page of messages when the list is scrolled to its last row.
 */
package com.android.appshopping.message;

import android.widget.AbsListView;

/**
 * 消息列表的滚动监听器
 * */
class MessageScrollListener implements AbsListView.OnScrollListener {

	final MessageActivity activity;
	MessageScrollListener(MessageActivity act){
		this.activity = act;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible and the list holds more rows than fit on screen; for
		// example, first visible 8 with 5 visible of 13 rows gives 8+5=13.
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 0 
				&& totalItemCount > visibleItemCount;
		if (loadMore && !activity.requesting) {
			// Once page exceeds pageCount no request is made, and the loading footer is removed
			// instead.
			if (activity.adapter.getPageState().page> activity.adapter.getPageState().pageCount) {
				try {
					activity.listView.removeFooterView(activity.footerView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			activity.loadMessages();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
