/*
 * Callbacks from ProductPropertyListTask: a start notice, then a success flag with the parsed
 * properties.
 */
package com.android.appshopping.product;

import com.android.appshopping.pojo.ProPropertyInfo;

import java.util.ArrayList;

public interface ProductPropertyListListener {
	void onStart();
	void onLoaded(boolean success, ArrayList<ProPropertyInfo> propertyList);
}
