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
	 * @param isFilter
	 *            whether the change comes from the filter
	 */
	public void onSelectionChanged(ArrayList<ArrayList<Integer>> selected, boolean isFilter);

}
