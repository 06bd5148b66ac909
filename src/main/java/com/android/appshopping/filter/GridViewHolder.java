/*
 * Per-cell cache of the label TextView, stored as a view tag by BasicGridAdapter.
 */
package com.android.appshopping.filter;

import android.widget.TextView;

// 公用的holder
class GridViewHolder {
	TextView titleView;
	final BasicGridAdapter adapter;

	GridViewHolder(BasicGridAdapter adapter) {
		this.adapter = adapter;
	}
}
