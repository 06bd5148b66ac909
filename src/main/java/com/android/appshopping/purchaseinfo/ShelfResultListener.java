/*
 * Reports the outcome of a removal: on success it shows a toast and closes the activity rather
 * than refreshing the list, and on failure it shows a toast and leaves the screen open.
 */
package com.android.appshopping.purchaseinfo;

import com.android.appshopping.R;
import com.android.appshopping.shoppingcar.CartRemoveCallback;
import com.android.appshopping.util.AppUtils;

class ShelfResultListener implements CartRemoveCallback{
	final DeleteClickListener owner;
	
	ShelfResultListener(DeleteClickListener owner){
		this.owner=owner;
	}
	
	@Override
	public void onRemoveStart() {
		
	}

	@Override
	public void onRemoveFinish(Boolean success) {
		if(success){
			AppUtils.showToastResId(owner.activity, R.string.sell_centre_product_shelfok);
			owner.activity.finish();
		}else{
			AppUtils.showToastResId(owner.activity, R.string.sell_centre_product_shelffail);
		}
	}

}
