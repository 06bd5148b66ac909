/*
 * Adapts the product-load callbacks to the detail screen: start and success become handler
 * messages 3 and 4, and failure shows a toast and closes the screen.
 */
package com.android.appshopping.product;

import com.android.appshopping.R;
import com.android.appshopping.pojo.Product;
import com.android.appshopping.util.AppUtils;

class ProductDetailForwarder implements ProductDetailListener {

	final ProductDetailActivity activity;

	ProductDetailForwarder(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onLoaded(Product product) {
		// The product must be stored before message 4 is sent, because the handler binds from this
		// field.
		activity.product = product;
		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public void onFailed() {
		AppUtils.showToastResId(activity, R.string.product_detail_toast_load_fail);
		activity.finish();
	}
}
