/*
 * Turns message codes into calls on the activity: 100 finishes it, 1 shows the progress dialog, 2
 * hides it, and any other code is ignored.
 */
package com.android.appshopping.publicbuyrequest;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final PublicBuyRequestActivity activity;

	ActivityHandler(PublicBuyRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			activity.finish();
			break;
		case 1:
			activity.showProgress();
			break;
		case 2:
			activity.hideProgress();
			break;
		}

	}

}
