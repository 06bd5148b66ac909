/*
 * Keeps the adapter's selected list and each item's type flag (1 checked, 0 not) in step with a
 * row checkbox. After each change it tells the adapter's callback whether the selection is now
 * empty.
 */
package com.android.appshopping.purchaseinfo;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PurchaseListAdapter adapter;
	private final int position;
	private final int index;

	ItemCheckListener(PurchaseListAdapter adapter, int position, int index) {
		this.adapter = adapter;
		this.position = position;
		this.index = index;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg1) {
			// The contains check stops the same item being added twice when its row is checked
			// again.
			if (!adapter.selectedItems.contains(adapter.items.get(position)))
				adapter.selectedItems.add(adapter.items.get(position));
			adapter.items.get(index).type = 1;
		} else {
			adapter.items.get(index).type = 0;
			if (adapter.selectedItems.contains(adapter.items.get(position))) {
				adapter.selectedItems.remove(adapter.items.get(position));
			}
		}
		if (adapter.listener != null) {
			boolean noneSelected = adapter.selectedItems.size() == 0;
			adapter.listener.onVisibilityChanged(noneSelected);
		}
	}
}
