/*
 * Receives the start and outcome of loading one page of cart items.
 */
package com.android.appshopping.shoppingcar;

public interface LoadCallback {
    public void onLoadStart();

    public void onLoadFinish(int resultCode, boolean empty, boolean hasNext);
}
