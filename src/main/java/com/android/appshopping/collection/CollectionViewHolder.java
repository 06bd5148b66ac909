/*
 * Caches one row's child views so getView can rebind a recycled row without finding them again.
 */
package com.android.appshopping.collection;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CollectionViewHolder {
	private final CollectionAdapter adapter;
	TextView typeText;
	TextView titleText;
	TextView labelText;
	ImageView thumbnail;
	TextView dateText;
	CheckBox checkBox;

	CollectionViewHolder(CollectionAdapter adapter) {
		this.adapter = adapter;
	}

}
