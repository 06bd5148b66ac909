/*
 * Receives the product property list for the detail screen and, on success, stores it on the
 * activity and then sends message 5 to its handler.
 */
package com.android.appshopping.product;

import com.android.appshopping.pojo.ProPropertyInfo;

import java.util.ArrayList;

class PropertyLoadListener implements ProductPropertyListListener {

    final ProductDetailActivity activity;

    PropertyLoadListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoaded(boolean success, ArrayList<ProPropertyInfo> propList) {
        // On failure nothing is stored or sent, so the previous list stays in place.
        if (success) {
            activity.propertyList = propList;
            activity.handler.sendEmptyMessage(5);
        }
    }
    
}
