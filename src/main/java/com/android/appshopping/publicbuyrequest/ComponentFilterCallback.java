/*
 * Applies the component panel's pick: shows the picked names space-separated in componentText, or
 * a default label when there are none, stores one id in componentId and closes the panel.
 */
package com.android.appshopping.publicbuyrequest;

import android.util.Log;
import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.filter.FilterResultCallback;

import java.util.ArrayList;

class ComponentFilterCallback implements FilterResultCallback {
	final PublicBuyRequestActivity activity;

	ComponentFilterCallback(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ArrayList<Integer> result) {
		final String COM = " ";
		String componentString = "";
		// Reset to 0 so an empty pick clears the old id; the loop keeps the last id, and
		// fillRequestInfo sends any value except -1.
		activity.componentId = 0;
		for (Integer id : result) {
			Log.i("PublicBuyRequestActivity", "component id = " + id);
			componentString += activity.filterData.getCategoryName(id) + COM;
			activity.componentId = id;
		}
		if (componentString.equals("")) {
			componentString = activity.getResources().getString(R.string.product_filter_component_text);
		}
		activity.componentText.setText(componentString);
		if (activity.componentFilterView.getVisibility() == View.VISIBLE) {
			activity.componentFilterView.setVisibility(View.GONE);
		}
	}
}
