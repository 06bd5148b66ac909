/*
 * Turns the result code of an add-to-collection request into a toast on the product detail screen,
 * either success or failure.
 */
package com.android.appshopping.product;

import com.android.appshopping.R;
import com.android.appshopping.collection.NewCollectionCallback;
import com.android.appshopping.util.AppUtils;

class CollectionResultListener implements NewCollectionCallback {

    final ProductDetailActivity activity;

    CollectionResultListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewResult(int resultCode) {
        // Only 200 counts as success; any other code, such as 500 or 0, shows the failure message.
        if (resultCode == 200) {
            AppUtils.showToastResId(activity, R.string.collection_successed);
        } else {
            AppUtils.showToastResId(activity, R.string.collection_fail);
        }
    }

}
