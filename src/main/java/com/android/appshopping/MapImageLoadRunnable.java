/*
 * Downloads the PicPin picture into activity.mapBitmap on a worker thread. It then posts messages
 * 101 and 3 to the activity handler, but only while the activity is resumed.
 */
package com.android.appshopping;

import com.android.appshopping.util.AppUtils;

class MapImageLoadRunnable implements Runnable {

	final ShangJiaDetailActivity activity;
	MapImageLoadRunnable(ShangJiaDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.mapBitmap = AppUtils.downloadBitmap(activity.business.PicPin);
		if (activity.resumed) {
			activity.handler.sendEmptyMessage(101);
			activity.handler.sendEmptyMessage(3);
		}
	}

}
