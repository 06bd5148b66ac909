/*
 * Applies the scope panel's pick: shows the picked names space-separated in scopeText, or a
 * default label when there are none, keeps the id list in scopeIds and closes the panel.
 */
package com.android.appshopping.publicbuyrequest;

import android.util.Log;
import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.filter.FilterResultCallback;

import java.util.ArrayList;

class ScopeFilterCallback implements FilterResultCallback {
	final PublicBuyRequestActivity activity;

	ScopeFilterCallback(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<Integer> result) {
		final String COM = " ";
		String scopeString = "";
		for (Integer id : result) {
			Log.i("PublicBuyRequestActivity", "scope id = " + id);
			scopeString += activity.filterData.getCategoryName(id) + COM;
		}
		if (scopeString.equals("")) {
			scopeString = activity.getResources().getString(R.string.product_filter_scope_text);
		}
		activity.scopeText.setText(scopeString);
		// The list object itself is stored, empty or not, and fillRequestInfo later joins it into
		// PScope.
		activity.scopeIds = result;
		if (activity.scopeFilterView.getVisibility() == View.VISIBLE) {
			activity.scopeFilterView.setVisibility(View.GONE);
		}
	}
}
