/*
 * Callbacks a page-loading task makes on the UI thread before and after a load.
 */
package com.android.appshopping.purchaseinfo;

public interface PageLoadListener{
	void onLoadStart();
	
	void onLoadFinished(int memId,boolean empty, boolean hasMore);
}
