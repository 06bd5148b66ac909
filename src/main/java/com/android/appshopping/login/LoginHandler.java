/*
 * Main-thread handler for LoginActivity that turns START_LOGIN and END_LOGIN messages into showing
 * and hiding its progress dialog, so background code can trigger those UI changes by posting
 * messages.
 */
package com.android.appshopping.login;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final static int START_LOGIN = 0;
    final static int END_LOGIN = 1;
    
    final LoginActivity activity;
    
    LoginHandler (LoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
		case START_LOGIN:
			activity.showProgress();
			break;
		case END_LOGIN:
			activity.hideProgress();
			break;
		default:
			break;
		}
    }
}
