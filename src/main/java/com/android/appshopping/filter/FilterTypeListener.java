/*
 * Callback for filter type changes and the chosen category id.
 */
package com.android.appshopping.filter;

public interface FilterTypeListener
{
	public void setFilterType(int type);

	public void onCategoryChanged(int catId);
}
