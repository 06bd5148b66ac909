/*
 * Applies a list's load state to the list activity: clears its in-flight request flag, then shows
 * or hides the loading footer and the no-data view.
 */
package com.android.appshopping.product;

import android.view.View;

class ListStateListener implements ListStateCallback {
    
    final ProductListDisplayActivity activity;
    
    ListStateListener(ProductListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStateChanged(final boolean isLoading,
            final boolean isNoData) {
        // Cleared on every report, so the scroll listener can ask for the next page again.
        activity.isRequesting = false;
        if (isLoading) {
            activity.footerView.setVisibility(View.VISIBLE);
        } else {
            activity.footerView.setVisibility(View.GONE);
        }
        if (isNoData) {
            activity.noDataView.setVisibility(View.VISIBLE);
        } else {
            activity.noDataView.setVisibility(View.GONE);
        }
    }
    
}
