/*
 * Callbacks ProductDetailTask invokes around loading one product.
 */
package com.android.appshopping.product;

import com.android.appshopping.pojo.Product;

public interface ProductDetailListener {
	void onStart();
	void onLoaded(Product product);
	void onFailed();
}
