/*
 * Applies the shared banner index to the pager; every message, whatever its code, moves the pager
 * to currentPage.
 */
package com.android.appshopping;

import android.os.Handler;
import android.os.Message;

class MainPageHandler extends Handler {
	final MainActivity activity;

	MainPageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		this.activity.bannerPager.setCurrentItem(this.activity.currentPage);
	}
}
