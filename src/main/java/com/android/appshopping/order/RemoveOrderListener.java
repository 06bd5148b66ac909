/*
 * Callbacks that report the start and the success or failure of an order removal.
 */
package com.android.appshopping.order;

public interface RemoveOrderListener 
{
	public void onStart();
	public void onResult(boolean succeeded);
}
