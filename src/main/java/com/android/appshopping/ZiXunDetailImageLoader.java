/*
 * Downloads the detail item's first picture into the shared bitmap field, then sends code 100 so
 * the handler draws it on its thread.
 */
package com.android.appshopping;

import com.android.appshopping.product.ProductDetailActivity;

class ZiXunDetailImageLoader implements Runnable {

	final ZiXunDetail detail;

	ZiXunDetailImageLoader(ZiXunDetail detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		detail.bitmap = ProductDetailActivity.downloadBitmap(detail.item.Pic1);
		detail.handler.sendEmptyMessage(100);
	}

}
