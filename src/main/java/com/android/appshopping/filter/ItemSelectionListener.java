package com.android.appshopping.filter;

/**
 * Item selection events, given by the item's id.
 */
public interface ItemSelectionListener {
	public void onItemSelected(int id);

	public void onItemDeselected(int id);
}
