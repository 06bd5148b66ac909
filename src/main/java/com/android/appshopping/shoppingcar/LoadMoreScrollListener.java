/*
 * Asks MyShoppingCarActivity for the next cart page when the list is scrolled to its end, and
 * removes the loading footer once all pages are in. It reads the page state of the activity's
 * adapter and relies on the activity's requesting flag so that only one load runs at a time.
 */
package com.android.appshopping.shoppingcar;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener{
    final MyShoppingCarActivity activity; 
    
    LoadMoreScrollListener(MyShoppingCarActivity activity){
        this.activity = activity;
    }
    
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last row and the list overflows the screen, e.g.
        // first 5 + visible 10 == total 15 with 15 > 10; the footer counts in totalItemCount.
        boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && totalItemCount > visibleItemCount;
        if (loadMore && !activity.requesting) {
            // page is moved past the last fetched page after each non-empty load, so page >
            // pageCount means all pages are in, e.g. page 3 with pageCount 2.
            if (activity.adapter.getModel().page > activity.adapter.getModel().pageCount) {
              try {
                // Removal can be reached again on later scrolls; any exception is printed and
                // ignored.
                activity.listView.removeFooterView(activity.footerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            } else {
                activity.requestData();
            }

        }                
    }
}
