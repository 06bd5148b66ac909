/*
 * Receives the start and end of a page load, with server code, emptiness and whether more pages
 * remain.
 */
package com.android.appshopping.collection;

public interface LoadCallback {

  void onLoadStart();

  void onLoadFinished(int responseCode, boolean isEmpty, boolean hasMore);

}
