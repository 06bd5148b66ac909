/*
 * Links CollectionListTask to the activity: it shows the footer when a load starts, then clears
 * the loading flag, hides the footer when no pages remain and shows the no-data text only for an
 * empty adapter.
 */
package com.android.appshopping.collection;

import android.view.View;

class CollectionLoadCallback implements LoadCallback {
    private final CollectionActivity activity;
    CollectionLoadCallback(CollectionActivity activity) {
      this.activity = activity;
    }
    @Override
    public void onLoadFinished(int responseCode, boolean isEmpty, boolean hasMore) {
      activity.loading = false;
      if (!hasMore) {
        activity.handler.sendEmptyMessage(1);
      }
      if (isEmpty) {
        activity.noDataView.setVisibility(View.VISIBLE);
      } else {
        activity.noDataView.setVisibility(View.GONE);
      }
    }
    @Override
    public void onLoadStart() {
      activity.handler.sendEmptyMessage(0);
    }
}
