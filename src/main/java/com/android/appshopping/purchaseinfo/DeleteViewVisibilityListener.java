/*
 * Shows the activity's delete bar while at least one item is selected and hides it with GONE,
 * freeing its layout space, when none is; initViews registers it on the adapter.
 */
package com.android.appshopping.purchaseinfo;

import android.view.View;

class DeleteViewVisibilityListener implements VisibilityCallback { 
	
	final BuyerInfoActivity activity;
	
	DeleteViewVisibilityListener(BuyerInfoActivity activity){
		
		this.activity=activity;
	}

	@Override
	public void onVisibilityChanged(boolean noneSelected) {
		if(noneSelected){
			activity.deleteView.setVisibility(View.GONE);
		}else{
			activity.deleteView.setVisibility(View.VISIBLE);
		}
	}

}
