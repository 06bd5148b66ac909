/*
 * Turns a filter selection into one category code for a ShangjiaMuLuActivity, hides the filter
 * view and reruns the search.
 */
package com.android.appshopping;

import android.util.Log;
import android.view.View;

import com.android.appshopping.filter.SelectionCallback;

import java.util.ArrayList;

class FilterResultCallback implements SelectionCallback {
	final ShangjiaMuLuActivity activity;

	FilterResultCallback(ShangjiaMuLuActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSelectionChanged(ArrayList<ArrayList<Integer>> data,
			boolean fabricStyleSelected) {
		Log.d(activity.logTag, "data.size = " + data.size() + "  fabricSelected = " + fabricStyleSelected);
		// Only one code survives, because each code overwrites the last. For example, data
		// [[3,7],[],[12]] gives selectedNumber 3 and selectedCategory 12.
		activity.selectedCategory = -1;
		int selectedNumber = 0;
		for (ArrayList<Integer> codes : data) {
			selectedNumber = selectedNumber + codes.size();
			for (int code : codes) {
				activity.selectedCategory = code;
			}
		}
		// When nothing is selected, the category is 1 or 5 depending on fabricStyleSelected.
		if (selectedNumber == 0) {
			activity.selectedCategory 
				= fabricStyleSelected?1
					:5;
		}
		if (activity.filterView != null) {
			activity.filterView.setVisibility(View.GONE);
		}
		activity.search();
	}

}
