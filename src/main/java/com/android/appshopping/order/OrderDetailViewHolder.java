/*
 * Caches one product-line row's views so OrderDetailAdapter rebinds a recycled row without calling
 * findViewById again.
 */
package com.android.appshopping.order;

import android.widget.ImageView;
import android.widget.TextView;

class OrderDetailViewHolder {
	final OrderDetailAdapter adapter;

	public TextView name;
	public TextView price;
	public TextView num;
	public TextView total;

	public ImageView icon;

	OrderDetailViewHolder(OrderDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
