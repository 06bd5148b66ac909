/*
 * Records a checkbox change for the position it was created with, updating both the item's
 * checkedType and the adapter's selectedItems, then tells the selection listener whether anything
 * is still selected.
 */
package com.android.appshopping.collection;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final int position;
	private final CollectionAdapter adapter;



	ItemCheckListener(CollectionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The contains check keeps each item in the selection at most once.
			if (!adapter.selectedItems.contains(adapter.items.get(position))) {
				adapter.selectedItems.add(adapter.items.get(position));
			}
			adapter.items.get(position).checkedType = 1;
		}
		else {
			
			adapter.items.get(position).checkedType = 0;
			if (adapter.selectedItems.contains(adapter.items.get(position))) {
				adapter.selectedItems.remove(adapter.items.get(position));
			}
			
		}
		
		if (adapter.selectionListener != null) {
			// Ticking the first item gives size 1 and shows the delete button; unticking the last
			// gives 0 and hides it.
			boolean selectionEmpty = adapter.selectedItems.size() == 0;
			adapter.selectionListener.onEmptyStateChanged(selectionEmpty);
		}
		
	}

	

}
