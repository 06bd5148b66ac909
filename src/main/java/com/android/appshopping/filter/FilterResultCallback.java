/*
 * Callback that receives a list of result ids in one call.
 */
package com.android.appshopping.filter;

import java.util.ArrayList;

public interface FilterResultCallback {
	public void onResult(ArrayList<Integer> resultIds);
}
