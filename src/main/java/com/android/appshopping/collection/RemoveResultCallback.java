/*
 * After a removal, hides the progress dialog through message 4; on success it empties the adapter,
 * which also resets paging, hides the delete button, reloads from the start and runs
 * UpdateCollectionLocalDataTask, while on failure the list and selection stay as they were.
 */
package com.android.appshopping.collection;

import android.view.View;

class RemoveResultCallback implements RemoveCallback {
    private final CollectionActivity activity;
    RemoveResultCallback(CollectionActivity activity) {
      this.activity = activity;
    }
    @Override
    public void onRemoveResult(Boolean success) {
      activity.handler.sendEmptyMessage(4);
      if (success) {
        activity.adapter.clearItems();
        activity.deleteButton.setVisibility(View.GONE);
        activity.loadCollections();
        new UpdateCollectionLocalDataTask(activity).execute();
      }
    }
  }
