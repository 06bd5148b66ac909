/*
 * Applies the result of a page load to MessageActivity's footer and empty view, and frees its
 * requesting flag.
 */
package com.android.appshopping.message;

import android.view.View;

class MessageListUiListener implements MessageListListener {
	final MessageActivity activity;
	
	MessageListUiListener(MessageActivity act){
		this.activity = act;
	}
	@Override
	public void onLoadStart() {
	if (activity.footerView != null) {
			activity.footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFinished(int responseCode, boolean empty, boolean hasMore) {
		// Clearing requesting lets the scroll listener start the next page. The footer is hidden
		// once no page remains, and the empty text shows only while the adapter holds no rows.
		activity.requesting = false;
		if (!hasMore) {
			activity.footerView.setVisibility(View.GONE);
		}
		if (empty) {
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.emptyView.setVisibility(View.GONE);
		}		
	}
}
