/*
 * Callback through which a product list reports its loading and empty states.
 */
package com.android.appshopping.product;

/**
 * list状态反馈
 */
public interface ListStateCallback {
    void onLoadStateChanged(final boolean isLoading, final boolean isNoData);
}
