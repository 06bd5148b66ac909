/*
 * Shows the delete button while at least one row is ticked and hides it once ItemCheckListener
 * reports an empty selection.
 */
package com.android.appshopping.collection;

import android.view.View;

class DeleteButtonUpdater implements SelectionListener {
    private final CollectionActivity activity;
    DeleteButtonUpdater(CollectionActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onEmptyStateChanged(boolean selectionEmpty) {
      if (selectionEmpty) {
        activity.deleteButton.setVisibility(View.GONE);
      } else {
        activity.deleteButton.setVisibility(View.VISIBLE);
      }
    }
  }
