/*
 * Caches one list row's child views so PurchaseListAdapter.getView can rebind a recycled row
 * without looking them up again.
 */
package com.android.appshopping.purchaseinfo;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	TextView nameView;
	ImageView iconView;
	TextView categoryView;
	TextView dateView;
	CheckBox checkBox;
	final PurchaseListAdapter adapter;

	ViewHolder(PurchaseListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
