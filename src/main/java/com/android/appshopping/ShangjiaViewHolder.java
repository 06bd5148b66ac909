/*
 * Holds one business row's views, looked up once when the row is inflated and kept in the row's
 * tag for reuse.
 */
package com.android.appshopping;

import android.widget.ImageView;
import android.widget.TextView;

class ShangjiaViewHolder {
	final ShangjiaAdapter adapter;
	TextView nameView;
	TextView addressView;
	ImageView iconView;
	TextView numView;

	ShangjiaViewHolder(ShangjiaAdapter adapter){
		this.adapter = adapter;
	}
}
