package com.android.appshopping.product;

import android.widget.AbsListView;

class ProductListScrollListener implements AbsListView.OnScrollListener {
    
    final ProductListDisplayActivity activity;
    
    ProductListScrollListener(ProductListDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Fires only when the last row is visible and the list is longer than one screen, so an
        // empty or short list never triggers paging.
        boolean isLastItem = firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount != 0 && totalItemCount > visibleItemCount;

        if (!isLastItem || activity.isRequesting) {
            return;
        }
        // While page is at most pageCount, the next page is requested; after that the footer is
        // removed, and a failure to remove it is only logged.
        if (activity.adapter.getPageInfo().page <= activity.adapter.getPageInfo().pageCount) {
            activity.requestData();
        } else {
            try {
                activity.listView.removeFooterView(activity.footerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
}
