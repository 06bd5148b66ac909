package com.android.appshopping.product;

import com.android.appshopping.pojo.Product;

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
		activity.product = product;
		activity.handler.sendEmptyMessage(4);
	}
}
