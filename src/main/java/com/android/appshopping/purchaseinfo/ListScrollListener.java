/*
 * Requests the next page when the list is scrolled to its end, or removes the loading footer once
 * the adapter's page counter has passed pageCount.
 */
package com.android.appshopping.purchaseinfo;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener{
	final BuyerInfoActivity activity;
	
	ListScrollListener(BuyerInfoActivity activity){
		this.activity=activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True only when the last row, counting the footer, is visible and the list is longer than
		// the screen. For example, first 10 plus 8 visible equals a total of 18, and 18 > 8, so it
		// loads; 5 visible out of 5 never does.
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount && 
				totalItemCount != 0 && totalItemCount > visibleItemCount; 
		if(loadMore){
			if(!activity.loading){
				if(activity.adapter.getPaging().page>activity.adapter.getPaging().pageCount){
					try{
						// A failure to remove the footer is caught so scrolling goes on; this
						// branch runs again on each later scroll at the end.
						activity.listView.removeFooterView(activity.footerView);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					activity.loadNextPage();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
