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
        // Every message, whatever its what value, just shows the soft keyboard for the search box.
        TokenManager.showSoftInput(activity, activity.searchEdit);
    }
    
}
