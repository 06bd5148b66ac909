/*
 * Shows the result of the full-size image load started by a tap on the detail icon, then always
 * sends message 2 to hide the loading dialog.
 */
package com.android.appshopping.purchaseinfo;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;

class DetailImageCallback implements com.android.appshopping.util.ImageLoadCallback {

	final purchaseDetailsActivity activity;

	DetailImageCallback(purchaseDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Drawable drawable, ImageView view, String imgPath) {
		if (imgPath != null) {
			// The tag holds the path last requested for this view; a different tag means a newer
			// load owns the view, so this result is dropped.
			if (view.getTag() != null && view.getTag().equals(imgPath)) {
				if (drawable != null) {
					view.setImageDrawable(drawable);
				} else {
					view.setImageResource(R.drawable.nopic);
				}
			}
		}
		// 隐藏对话框
		activity.handler.sendEmptyMessage(2);
	}

}
