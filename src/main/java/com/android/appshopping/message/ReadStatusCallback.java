/*
 * Callback that is handed a single boolean read status when it updates.
 */
package com.android.appshopping.message;

public interface ReadStatusCallback {

	public void onReadStatusUpdated(boolean status);

}
