/*
 * Updates the activity after each page load: it clears the loading flag so another page can be
 * requested, hides the footer when no pages remain, and shows the empty view only when the adapter
 * has no items.
 */
package com.android.appshopping.purchaseinfo;

import android.view.View;

class PageLoadCallback implements PageLoadListener{
	final BuyerInfoActivity activity;
	
	PageLoadCallback(BuyerInfoActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onLoadStart() {
		
	}

	@Override
	public void onLoadFinished(int memId,boolean empty, boolean hasMore) {
			activity.loading=false;
			if(!hasMore){
				activity.footerView.setVisibility(View.GONE);
			}
			
			if(empty){
				activity.emptyView.setVisibility(View.VISIBLE);
			}else{
				activity.emptyView.setVisibility(View.GONE);
			}
		
	}

}
