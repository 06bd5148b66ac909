/*
 * Applies the technology panel's pick: shows the picked names in technologyText, keeps the id list
 * in technologyIds for fillRequestInfo and closes the panel.
 */
package com.android.appshopping.publicbuyrequest;

import android.util.Log;
import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.filter.FilterResultCallback;

import java.util.ArrayList;

class TechnologyFilterCallback implements FilterResultCallback {
	final PublicBuyRequestActivity activity;

	TechnologyFilterCallback(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<Integer> result) {
		final String COM = " ";
		String titleString = "";
		// Names are joined with a trailing space, e.g. ids named A and B give "A B "; no ids give
		// the default label.
		for (Integer id : result) {
			Log.i("PublicBuyRequestActivity", "technology id = " + id);
			titleString += activity.filterData.getCategoryName(id) + COM;
		}
		if (titleString.equals("")) {
			titleString = activity.getResources().getString(R.string.product_filter_technology_text);
		}
		activity.technologyText.setText(titleString);
		activity.technologyIds = result;
		if (activity.technologyFilterView.getVisibility() == View.VISIBLE) {
			activity.technologyFilterView.setVisibility(View.GONE);
		}
	}
}
