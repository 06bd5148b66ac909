package com.android.appshopping.shoppingcar;

interface ListVisibilityCallback {
    void setListVisible(boolean show);
}
