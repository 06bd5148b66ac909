/*
 * Turns message codes into UI actions on the thread that built the handler: 1 shows the loading
 * dialog, 2 hides it, and 0 puts the downloaded bitmap into the small icon.
 */
package com.android.appshopping.purchaseinfo;

import android.os.Handler;
import android.os.Message;

class DetailHandler extends Handler {
	final purchaseDetailsActivity activity;

	DetailHandler(purchaseDetailsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 显示对话框
		case 1: {
			activity.showLoading();
			break;
		}
		// 隐藏对话框
		case 2: {
			activity.hideLoading();
			break;
		}
		// 图片下载完成
		case 0: {
			// The bitmap is null when the download failed.
			if (activity.bitmap != null && activity.iconView != null) {
				activity.iconView.setImageBitmap(activity.bitmap);
			}

			break;
		}

		}
	}
}
