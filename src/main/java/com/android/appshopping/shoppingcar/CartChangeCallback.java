/*
 * Package-private callback told whether the cart selection is now empty.
 */
package com.android.appshopping.shoppingcar;

interface CartChangeCallback {
    void onSelectionChanged(boolean selectionEmpty);
}
