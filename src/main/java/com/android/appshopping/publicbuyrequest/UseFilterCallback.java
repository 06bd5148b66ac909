/*
 * Applies the use panel's pick: shows the picked names space-separated in useText, or a default
 * label when there are none, keeps the id list in useIds and closes the panel.
 */
package com.android.appshopping.publicbuyrequest;

import android.util.Log;
import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.filter.FilterResultCallback;

import java.util.ArrayList;

class UseFilterCallback implements FilterResultCallback {
	final PublicBuyRequestActivity activity;

	UseFilterCallback(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<Integer> result) {
		final String COM = " ";
		String useString = "";
		for (Integer id : result) {
			Log.i("PublicBuyRequestActivity", "use id = " + id);
			useString += activity.filterData.getCategoryName(id) + COM;
		}
		if (useString.equals("")) {
			useString = activity.getResources().getString(R.string.product_filter_use_text);
		}
		activity.useText.setText(useString);
		// The list is stored even when empty, so fillRequestInfo still sets PUse, since it skips
		// only null.
		activity.useIds = result;
		if (activity.useFilterView.getVisibility() == View.VISIBLE) {
			activity.useFilterView.setVisibility(View.GONE);
		}
	}
}
