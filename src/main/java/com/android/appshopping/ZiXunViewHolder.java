/*
 * Keeps one news row's views, found once at inflation and stored in the row's tag for reuse.
 */
package com.android.appshopping;

import android.widget.ImageView;
import android.widget.TextView;

class ZiXunViewHolder {
	TextView dateView;
	TextView descView;
	ImageView iconView;

	final ZiXunAdapter adapter;

	ZiXunViewHolder(ZiXunAdapter adapter){
		this.adapter = adapter;
	}
}
