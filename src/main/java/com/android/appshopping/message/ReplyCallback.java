/*
 * Receives whether a reply request ended with a success response.
 */
package com.android.appshopping.message;

public interface ReplyCallback {
	public void onReplyFinished(boolean success);
}
