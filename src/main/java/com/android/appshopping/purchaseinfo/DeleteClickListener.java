/*
 * Deletes the items selected in the activity's adapter. When the network is available, it collects
 * their ListID values and passes them to RemovePurchaseTask, which reports back to a
 * ShelfResultListener.
 */
package com.android.appshopping.purchaseinfo;

import android.view.View;

import com.android.appshopping.util.AppUtils;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener{
	final BuyerInfoActivity activity;
	
	DeleteClickListener(BuyerInfoActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		boolean networkAvailable=AppUtils.checkNetworkAvailable(activity);
    	if(networkAvailable){
    		ArrayList<MyPurchaseInfo> items=null;
    		if(activity.adapter!=null){
    			items=activity.adapter.getSelectedItems();
    		}
    		// ids keeps the order of getSelectedItems; for example, selected items with ListIDs 7
    		// and 12 give {7, 12}.
    		int[] ids=new int[items.size()];
    		ShelfResultListener listener=new ShelfResultListener(this);
    		for(int i=0;i<items.size();i++){
    			ids[i]=items.get(i).ListID;
    		}
    		new RemovePurchaseTask(ids, listener).execute(new Void[0]);
    	}
	}

}
