/*
 * Adapts IdSelectionCallback to FabricView by passing every selected id straight to clearOthers.
 */
package com.android.appshopping.filter;

class FabricIdCallbackAdapter implements IdSelectionCallback {
	final FabricView fabricView;

	FabricIdCallbackAdapter(FabricView fabricView) {
		this.fabricView = fabricView;
	}

	@Override
	public void onIdSelected(int selectedId) {
		fabricView.clearOthers(selectedId);
	}
}
