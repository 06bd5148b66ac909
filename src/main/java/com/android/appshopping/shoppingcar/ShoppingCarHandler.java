/*
 * Runs progress-dialog commands on the main thread for MyShoppingCarActivity, keyed by message
 * code.
 */
package com.android.appshopping.shoppingcar;

import android.os.Handler;
import android.os.Message;

class ShoppingCarHandler extends Handler{
    final MyShoppingCarActivity activity;
    
    ShoppingCarHandler(MyShoppingCarActivity activity){
        // The no-argument constructor binds the handler to the looper of the creating thread, here
        // the activity's main thread.
        super();
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 3 shows the dialog, 4 hides it; any other code is ignored.
        switch (msg.what) {
            case 3:
                activity.showProgress();
                break;
            case 4:
                activity.hideProgress();
                break;
        
            default:
                break;
        }
    };

}
