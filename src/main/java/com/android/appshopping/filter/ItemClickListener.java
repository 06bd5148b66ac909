/*
 * Click handler that toggles the expansion of the FilterSelectItem it was built with.
 */
package com.android.appshopping.filter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final FilterSelectItem item;

	ItemClickListener(FilterSelectItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		item.toggleExpand();
	}
}
