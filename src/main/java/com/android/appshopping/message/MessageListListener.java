/*
 * Callbacks from GetMessageListTask, called on the main thread before and after each page load.
 */
package com.android.appshopping.message;

public interface MessageListListener {
	public void onLoadStart();
	public void onLoadFinished(int responseCode, boolean empty, boolean hasMore);
}
