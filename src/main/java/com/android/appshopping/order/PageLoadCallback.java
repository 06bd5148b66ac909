/*
 * Start and end hooks for one page load; onLoaded reports the result code, whether the page was
 * empty and whether more pages remain.
 */
package com.android.appshopping.order;

public interface PageLoadCallback {
	void onStart();
    void onLoaded(int resultCode, boolean empty, boolean hasMore);
}
