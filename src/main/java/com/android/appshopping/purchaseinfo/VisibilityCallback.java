/*
 * Reports whether no list item is selected; it is registered on the adapter.
 */
package com.android.appshopping.purchaseinfo;

interface VisibilityCallback{
	
	public void onVisibilityChanged(boolean noneSelected);

}
