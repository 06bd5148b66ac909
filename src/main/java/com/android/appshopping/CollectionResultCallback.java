/*
 * Reports the outcome of a new-collection request as a toast on a ShangJiaDetailActivity. Result
 * 200 shows the success string, and every other value, with no further check, shows the failure
 * string.
 */
package com.android.appshopping;

import android.util.Log;

import com.android.appshopping.collection.NewCollectionCallback;
import com.android.appshopping.util.AppUtils;

class CollectionResultCallback implements NewCollectionCallback {
	final ShangJiaDetailActivity activity;
	
	CollectionResultCallback(ShangJiaDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onNewResult(int result) {
		Log.d("ShangJiaDetailActivity", "collectionFinish status = " + result);
		if (result == 200) {
			AppUtils.showToastResId(activity, R.string.collection_successed);
		} else {
			AppUtils.showToastResId(activity, R.string.collection_fail);
		}
	}


}
