/*
 * When the server confirms the update, marks the shown message read and posts code 100 to redraw
 * its label. A failure changes nothing.
 */
package com.android.appshopping.message;

class ReadStatusListener implements ReadStatusCallback {
	final MessageDetailActivity activity;

	ReadStatusListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadStatusUpdated(boolean status) {
		if (status) {
			activity.message.IsRead = 1;
			activity.handler.sendEmptyMessage(100);
		}
	}
}
