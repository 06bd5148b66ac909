/*
 * Routes messages sent to an AgreementActivity by their what code: MSG_REFRESH_ADS prunes unused
 * images, and MSG_OPEN_MAIN starts MainActivity and then finishes the current activity. Any other
 * code is only logged.
 */
package com.android.appshopping;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AgreementHandler extends Handler {
	final AgreementActivity activity;
	
	AgreementHandler(AgreementActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.d("AgreementActivity", "handlerMessage msg.what = " + msg.what);
		switch (msg.what) {
		case AgreementActivity.MSG_REFRESH_ADS:
			activity.cleanUnusedImages();
			break;
		case AgreementActivity.MSG_OPEN_MAIN:
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			break;
		}
	}
}
