/*
 * Applies the category panel's pick to the activity: it rebuilds selectedCategoryIds, writes the
 * names space-separated into categoryText, sets categoryId and allCategories, switches which
 * attribute rows show and closes the panel.
 */
package com.android.appshopping.publicbuyrequest;

import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.filter.SelectionCallback;

import java.util.ArrayList;

class CategoryFilterCallback implements SelectionCallback {
	final PublicBuyRequestActivity activity;

	CategoryFilterCallback(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(ArrayList<ArrayList<Integer>> selected,
			boolean isAllSelected) {
		final String COM = " ";
		activity.selectedCategoryIds.clear();
		String text = "";
		int selectedSize = 0;
		for (ArrayList<Integer> ids : selected) {
			selectedSize += ids.size();
		}
		// selectedSize counts ids across every inner list. With none, an all-selected state is
		// stored as id 1; otherwise the list stays empty and validateInput rejects the form.
		if (selectedSize == 0) {
			// No selection
			if (isAllSelected) {
				text = activity.filterData.getCategoryName(1);
				activity.selectedCategoryIds.add(1);
			} else {
				activity.selectedCategoryIds.clear();
			}
		} else if (selectedSize > 0) {
			// Only the inner list at index 5 is copied into selectedCategoryIds.
			activity.selectedCategoryIds.addAll(selected.get(5));
			for (Integer id : activity.selectedCategoryIds) {
				text += activity.filterData.getCategoryName(id) + COM;
			}
		}

		if (!text.equals("")) {
			activity.categoryText.setText(text);
		} else {
			activity.categoryText
					.setText(R.string.exact_search_category_text);
		}
		// categoryId ends as the last id, e.g. [3, 7] gives 7; an empty list leaves it unchanged.
		for (int i = 0; i < activity.selectedCategoryIds.size(); i++) {
			activity.categoryId = activity.selectedCategoryIds.get(i);
		}
		activity.allCategories = isAllSelected;
		activity.setSelectViewsVisible(isAllSelected);
		if (activity.categoryFilterView.getVisibility() == View.VISIBLE) {
			activity.categoryFilterView.setVisibility(View.GONE);
		}
	}
}
