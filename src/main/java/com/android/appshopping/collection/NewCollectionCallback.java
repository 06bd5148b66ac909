/*
 * Receives the server code of an add-favorite request, or -1 when it failed.
 */
package com.android.appshopping.collection;

public interface NewCollectionCallback {

  void onNewResult(int result);

}
