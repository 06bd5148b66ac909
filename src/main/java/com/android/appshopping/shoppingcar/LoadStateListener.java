/*
 * Updates the cart screen when a page load ends: it frees the activity for the next request, hides
 * the loading footer once no pages remain and toggles the empty-list message.
 */
package com.android.appshopping.shoppingcar;

import android.util.Log;
import android.view.View;

class LoadStateListener implements LoadCallback {
    final MyShoppingCarActivity activity;

    LoadStateListener(MyShoppingCarActivity activity) {
        this.activity = activity;
    }

    public void onLoadStart() {
    }

    public void onLoadFinish(int resultCode, boolean empty, boolean hasNext) {
        Log.d(MyShoppingCarActivity.class.getSimpleName(), "end");
        // Clearing the flag is what lets requestData start another page; until then,
        // scroll-triggered loads are ignored.
        activity.requesting = false;
        if (!hasNext) {
            // The footer is only hidden, not removed; LoadMoreScrollListener removes it
            // separately.
            activity.footerView.setVisibility(View.GONE);
        }
        // tip of no data
        if (empty) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
    }
}
