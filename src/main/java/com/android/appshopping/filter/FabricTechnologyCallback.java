/*
 * Updates FabricView's technologyIds from selection events, branching on fabricView.filterType.
 */
package com.android.appshopping.filter;

class FabricTechnologyCallback implements ItemSelectionListener {

	final FabricView fabricView;

	FabricTechnologyCallback(FabricView fabricView) {
		this.fabricView = fabricView;
	}

	@Override
	public void onItemSelected(int id) {
		// Types 0 to 2 leave only this id and notify technologyView, with types 1 and 2 calling
		// clearOthers(1) first; other types append, allowing duplicates and skipping notification.
		if (fabricView.filterType == 0) {
			fabricView.technologyIds.clear();
			fabricView.technologyIds.add(id);
			fabricView.technologyView.onCategoryChanged(id);
		} else if (fabricView.filterType == 1
				|| fabricView.filterType == 2) {
			fabricView.clearOthers(1);
			fabricView.technologyIds.clear();
			fabricView.technologyIds.add(id);

			fabricView.technologyView.onCategoryChanged(id);
		} else {
			fabricView.technologyIds.add(id);
		}
	}

	@Override
	public void onItemDeselected(int id) {
		// old technologyIds contains id
		if (fabricView.technologyIds.contains(id)) {
			fabricView.technologyIds.remove(Integer.valueOf(id));
			fabricView.technologyView.onCategoryChanged(id);
		}
	}
}
