/*
 * Updates FabricView's useIds from selection events, logging each add and branching on
 * fabricView.filterType.
 */
package com.android.appshopping.filter;

import android.util.Log;

class FabricUseCallback implements ItemSelectionListener {

	final FabricView fabricView;

	FabricUseCallback(FabricView fabricView) {
		this.fabricView = fabricView;
	}

	@Override
	public void onItemSelected(int id) {
		Log.i("FabricView", "useCallback  add id = " + id + ",FilterType = "
				+ fabricView.filterType);
		// Types 0 to 2 reduce useIds to this id and notify useView, with types 1 and 2 calling
		// clearOthers(0) first; other types append with no duplicate check and no notification.
		if (fabricView.filterType == 0) {
			fabricView.useIds.clear();
			fabricView.useIds.add(id);
			fabricView.useView.onCategoryChanged(id);
		} else if (fabricView.filterType == 1
				|| fabricView.filterType == 2) {
			fabricView.clearOthers(0);
			fabricView.useIds.clear();
			fabricView.useIds.add(id);

			fabricView.useView.onCategoryChanged(id);
		} else {
			fabricView.useIds.add(id);
		}
	}

	@Override
	public void onItemDeselected(int id) {
		// old useIds contains id
		if (fabricView.useIds.contains(id)) {
			fabricView.useIds.remove(Integer.valueOf(id));
			fabricView.useView.onCategoryChanged(id);
		}
	}
}
