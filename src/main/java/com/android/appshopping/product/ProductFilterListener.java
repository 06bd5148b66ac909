package com.android.appshopping.product;

import android.util.Log;
import android.view.View;

import com.android.appshopping.filter.SelectionCallback;

import java.util.ArrayList;

class ProductFilterListener implements SelectionCallback {

    final ProductListDisplayActivity activity;

    ProductFilterListener(ProductListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(
            ArrayList<ArrayList<Integer>> filterIds, boolean fabricSelected) {
        Log.d(ProductListDisplayActivity.TAG, "data.size = " + filterIds.size());
        // The old filter list is cleared before it is replaced, so anyone still holding that list
        // sees it empty. The activity then searches with the filter applied.
        if (activity.selectedFilterIds != null ) {
            activity.selectedFilterIds.clear();
        }
        activity.selectedFilterIds = filterIds;
        if (activity.filterView != null) {
            activity.filterView.setVisibility(View.GONE);
        }
        Log.i(ProductListDisplayActivity.TAG, "fabricSelected = " + fabricSelected);
        activity.fabricSelected = fabricSelected;
        activity.filterApplied = true;
        activity.search();
    }
    
}
