/*
 * Downloads the Pic4 picture into activity.maxBitmap on a worker thread. It then posts messages
 * 101 and 2 to the activity handler, but only while the activity is resumed.
 */
package com.android.appshopping;

import com.android.appshopping.util.AppUtils;

class MaxImageLoadRunnable implements Runnable {

	final ShangJiaDetailActivity activity;
	MaxImageLoadRunnable(ShangJiaDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.maxBitmap = AppUtils.downloadBitmap(activity.business.Pic4);
		if (activity.resumed) {
			activity.handler.sendEmptyMessage(101);
			activity.handler.sendEmptyMessage(2);
		}
	}

}
