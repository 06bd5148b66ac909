package com.android.appshopping.filter;

/**
 * Item selection events, given by adapter position.
 */
public interface ItemSelectionListener {
	public void onItemSelected(int itemPosition);

	public void onItemDeselected(int itemPosition);
}
