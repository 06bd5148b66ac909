/*
 * Keeps a cart row's checkbox in step with the adapter's state. Checking adds the row's item to
 * the selection and sets its type flag to 1, while unchecking clears the flag and drops the item.
 * Each change then tells the adapter's callback whether the selection is now empty.
 */
package com.android.appshopping.shoppingcar;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ShoppingCarAdapter adapter;
	private final int position;
	private final int checkIndex;

	ItemCheckListener(ShoppingCarAdapter adapter, int position, int checkIndex) {
		this.adapter = adapter;
		this.position = position;
		this.checkIndex = checkIndex;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {

			// The contains test keeps an item from being listed twice when a row is checked again.
			if (!this.adapter.selectedItems
					.contains(this.adapter.items.get(this.position))) {
				this.adapter.selectedItems
						.add(this.adapter.items.get(this.position));
			}
			this.adapter.items.get(this.checkIndex).type = 1;
		} else {
			this.adapter.items.get(this.checkIndex).type = 0;
			if (this.adapter.selectedItems
					.contains(this.adapter.items.get(this.position))) {
				this.adapter.selectedItems
						.remove(this.adapter.items.get(this.position));
			}
		}
		if (this.adapter.listener != null) {
			boolean selectionEmpty = this.adapter.selectedItems.size() == 0;
			this.adapter.listener.onSelectionChanged(selectionEmpty);
		}

	}
}
