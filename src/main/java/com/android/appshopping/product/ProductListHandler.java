package com.android.appshopping.product;

import android.os.Handler;
import android.os.Message;

import com.android.appshopping.util.TokenManager;

class ProductListHandler extends Handler {
    
    final ProductListDisplayActivity activity;
    
    ProductListHandler(ProductListDisplayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, whatever its what value, hides the soft keyboard of the search box.
        TokenManager.hideKeyboard(activity, activity.searchEdit);
    }
    
}
