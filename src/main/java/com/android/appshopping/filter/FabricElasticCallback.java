/*
 * Maintains FabricView's elasticIds from selection events, choosing its behavior by
 * fabricView.filterType.
 */
package com.android.appshopping.filter;

import android.util.Log;

// / 面料弹性Item点击设定
class FabricElasticCallback implements ItemSelectionListener {

	final FabricView fabricView;

	FabricElasticCallback(FabricView fabricView) {
		this.fabricView = fabricView;
	}

	@Override
	public void onItemSelected(int id) {
		Log.i("FabricView", "elasticCallback  add id = " + id);
		// Types 0, 1 and 2 replace the list with this one id and notify elasticView, with types 1
		// and 2 calling clearOthers(4) first. Any other type appends with no duplicate check or
		// notification.
		if (fabricView.filterType == 0) {
			fabricView.elasticIds.clear();
			fabricView.elasticIds.add(id);
			fabricView.elasticView.onCategoryChanged(id);
		} else if (fabricView.filterType == 1
				|| fabricView.filterType == 2) {
			fabricView.clearOthers(4);
			fabricView.elasticIds.clear();
			fabricView.elasticIds.add(id);

			fabricView.elasticView.onCategoryChanged(id);
		} else {
			fabricView.elasticIds.add(id);
		}
	}

	@Override
	public void onItemDeselected(int id) {
		// old elasticIds contains id
		if (fabricView.elasticIds.contains(id)) {
			fabricView.elasticIds.remove(Integer.valueOf(id));
			fabricView.elasticView.onCategoryChanged(id);
		}
	}
}
