/*
 * Maps integer message codes onto actions of the detail screen on the thread that created the
 * handler: loading indicator, binding, property refresh, toast and large-image visibility. Any
 * other code is only logged.
 */
package com.android.appshopping.product;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.appshopping.R;
import com.android.appshopping.util.AppLogger;
import com.android.appshopping.util.AppUtils;

class ProductDetailHandler extends Handler {

	final ProductDetailActivity activity;

	ProductDetailHandler(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppLogger.debug("ProductDetailActivity",
				"handlerMessage msg.what = " + msg.what);
		switch (msg.what) {
		case 1:
			activity.showLoading();
			break;
		case 2:
			activity.hideLoading();
			break;
		
		case 3:
			activity.showLoading();
			break;

		// Reads the product that ProductDetailForwarder.onLoaded stored just before it sent this
		// code.
		case 4: {
			activity.bindProduct();
			activity.hideLoading();
			break;
		}

		case 5:
			activity.refreshProperties();
			break;

		case 6:
			AppUtils.showToastResId(activity,
					R.string.product_detail_toast_find_like_fail);
			break;

		case 100:
			activity.productMaxImg.setVisibility(View.VISIBLE);
			break;
		}
	}

}
