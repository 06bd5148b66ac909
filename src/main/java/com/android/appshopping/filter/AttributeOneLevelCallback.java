/*
 * Keeps the attribute view's selectedIds in step with grid selection events, notifying its
 * gridView through onCategoryChanged on single-choice replacements and on removals.
 */
package com.android.appshopping.filter;

import android.util.Log;

class AttributeOneLevelCallback implements ItemSelectionListener {
	final AttributeOneLevelFilterView attributeView;

	AttributeOneLevelCallback(AttributeOneLevelFilterView attributeView) {
		this.attributeView = attributeView;
	}

	@Override
	public void onItemSelected(int id) {
		Log.i("AttributeOneLevelFilterView", "useCallback  add id = " + id);
		// When selectType is 6 the list is reduced to just this id; other types append it once,
		// with no grid notification.
		if (attributeView.selectType == 6) {
			attributeView.selectedIds.clear();
			attributeView.selectedIds.add(id);
			attributeView.gridView.onCategoryChanged(id);
		} else {
			if (!attributeView.selectedIds.contains(id)) {
				attributeView.selectedIds.add(id);
			}
		}
	}

	@Override
	public void onItemDeselected(int id) {
		Log.i("AttributeOneLevelFilterView", "remove id");
		if (attributeView.selectedIds.contains(id)) {
			// Integer.valueOf makes remove drop the element equal to id, not the element at slot
			// id.
			attributeView.selectedIds.remove(Integer.valueOf(id));
			attributeView.gridView.onCategoryChanged(id);
		}
	}
}
