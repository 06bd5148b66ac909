/*
 * Receives the server result code and unread count from CheckMessageListTask.
 */
package com.android.appshopping.message;

public interface MessageCountListener {
	public void onCountLoaded(int resultCode, int unreadCount);
}
