/*
 * Receives whether every requested favorite was removed on the server.
 */
package com.android.appshopping.collection;

public interface RemoveCallback {

  void onRemoveResult(Boolean success);

}
