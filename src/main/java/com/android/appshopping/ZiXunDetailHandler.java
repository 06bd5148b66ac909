/*
 * UI-thread handler for the news detail screen: code 1 shows the progress indicator, 2 hides it,
 * and 100 sets the downloaded bitmap once both it and the image view exist.
 */
package com.android.appshopping;

import android.os.Handler;
import android.os.Message;

class ZiXunDetailHandler extends Handler {
	final ZiXunDetail detail;
	ZiXunDetailHandler(ZiXunDetail detail) {
		this.detail = detail;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			detail.showProgress();
			break;
		case 2:
			detail.hideProgress();
			break;
		case 100:
			if (detail.bitmap != null && detail.imageView != null) {
				detail.imageView.setImageBitmap(detail.bitmap);
			}
			break;
		}
	}
	
}
