/*
 * Opens ProductDetailActivity for the Product stored as the clicked view's tag, passing its ProID
 * under detail_product_id. Nothing happens when no network is available.
 */
package com.android.appshopping;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.appshopping.pojo.Product;
import com.android.appshopping.product.ProductDetailActivity;
import com.android.appshopping.util.AppUtils;

class ProductClickListener implements OnClickListener {

	final ShangJiaDetailActivity activity;
	ProductClickListener(ShangJiaDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// A missing or non-Product tag throws here. The exception is caught and printed, so the
		// click does not crash the activity.
		try {
			if (AppUtils.checkNetworkAvailable(activity)) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("detail_product_id", 
						((Product)v.getTag()).ProID);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
