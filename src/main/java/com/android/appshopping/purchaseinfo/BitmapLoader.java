/*
 * Downloads the detail picture on a worker thread into the activity's bitmap field, then sends
 * message 0 so DetailHandler shows it.
 */
package com.android.appshopping.purchaseinfo;

import com.android.appshopping.util.AppUtils;

class BitmapLoader implements Runnable {

	final purchaseDetailsActivity activity;

	BitmapLoader(purchaseDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.bitmap = AppUtils.downloadBitmap(activity.detail.picUrl);
		// 通知界面显示已下载的图片
		activity.handler.sendEmptyMessage(0);
	}
}
