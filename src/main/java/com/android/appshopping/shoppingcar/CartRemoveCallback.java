/*
 * Receives the start and result of a cart deletion run by CartDeleteTask.
 */
package com.android.appshopping.shoppingcar;

public interface CartRemoveCallback {
    public void onRemoveStart();

    public void onRemoveFinish(Boolean isSuccess);
}
