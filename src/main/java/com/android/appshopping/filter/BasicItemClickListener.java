/*
 * Click handler that forwards any click to the owning BasicFilterSelectItemView's toggleExpand,
 * ignoring which view was clicked.
 */
package com.android.appshopping.filter;

import android.view.View;

class BasicItemClickListener implements View.OnClickListener {
	final BasicFilterSelectItemView itemView;

	BasicItemClickListener(BasicFilterSelectItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		itemView.toggleExpand();
	}

}
