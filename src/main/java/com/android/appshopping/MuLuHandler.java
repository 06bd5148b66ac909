package com.android.appshopping;

import android.os.Handler;
import android.os.Message;

import com.android.appshopping.util.TokenManager;

/**
 * Every message, whatever its what value, hides the soft keyboard of the search field.
 */
class MuLuHandler extends Handler {
	final ShangjiaMuLuActivity activity;
	
	MuLuHandler(ShangjiaMuLuActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		TokenManager.hideKeyboard(activity, activity.searchInput);
	}
}
