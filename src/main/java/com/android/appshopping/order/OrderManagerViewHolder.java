/*
 * Caches one order row's five text views so OrderManagerAdapter rebinds recycled rows without
 * searching the layout again.
 */
package com.android.appshopping.order;

import android.widget.TextView;

class OrderManagerViewHolder {
	final OrderManagerAdapter adapter;

	public TextView orderNum;
	public TextView totalFee;
	public TextView tranFee;
	public TextView status;
	public TextView time;

	OrderManagerViewHolder(OrderManagerAdapter adapter) {
		this.adapter = adapter;
	}
}
