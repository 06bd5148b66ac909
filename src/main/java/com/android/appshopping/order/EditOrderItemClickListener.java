/*
 * Opens the product detail screen for a tapped row of the edit screen's product list, passing that
 * row's product id under "detail_product_id".
 */
package com.android.appshopping.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.appshopping.product.ProductDetailActivity;

class EditOrderItemClickListener implements AdapterView.OnItemClickListener {
	final EditOrderActivity activity;

	EditOrderItemClickListener(EditOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long arg3) {
		try {
			Intent intent = new Intent(activity,
					ProductDetailActivity.class);
			OrderDetailProductInfo item = activity.productAdapter
					.getItemAt(index);
			// A row with no item behind it starts nothing, and any exception is printed so the tap
			// simply does nothing.
			if (item != null) {
				intent.putExtra("detail_product_id", item.ProID);
				activity.startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
