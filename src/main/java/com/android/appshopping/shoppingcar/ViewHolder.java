/*
 * Holds the child views of one inflated cart row, stored as the row's tag so getView reuses them
 * without repeated lookups.
 */
package com.android.appshopping.shoppingcar;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView productName;
	TextView productNum;
	TextView productPrice;
	TextView productData;
	ImageView icon;
	CheckBox checkBox;
	final ShoppingCarAdapter adapter;
	
	ViewHolder(ShoppingCarAdapter adapter) {
		this.adapter = adapter;
	}
}
