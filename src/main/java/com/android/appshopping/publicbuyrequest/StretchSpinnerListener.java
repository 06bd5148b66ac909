/*
 * Turns a spinner position into the stretch id at the same index of filterData.getSelectedIds(),
 * whose order must match getSelectedNames() behind the adapter; nothing selected keeps the old
 * value.
 */
package com.android.appshopping.publicbuyrequest;

import android.view.View;
import android.widget.AdapterView;

class StretchSpinnerListener implements AdapterView.OnItemSelectedListener {
	final PublicBuyRequestActivity activity;

	StretchSpinnerListener(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		activity.stretch = activity.filterData.getSelectedIds().get(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
