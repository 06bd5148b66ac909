package com.android.appshopping.filter;

import java.util.ArrayList;

/**
 * Receives the full set of selected option ids, given as one list per group.
 */
public interface SelectionCallback {
	/**
	 * Called when the user selection changes.
	 * 
	 * @param selected
	 *            the selected options
	 * @param fabricSelected
	 *            whether the fabric tab was showing
	 */
	public void onSelectionChanged(ArrayList<ArrayList<Integer>> selected, boolean fabricSelected);

}
