/*
 * Icon load callback that draws only while the image view's tag still equals the loaded URL,
 * meaning the row still shows that news item; a null drawable falls back to the placeholder
 * picture.
 */
package com.android.appshopping;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.util.ImageLoadCallback;

class ZiXunImageListener implements ImageLoadCallback {
	final ZiXunAdapter adapter;

	ZiXunImageListener(ZiXunAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable drawable, ImageView imageView, String url) {
		if (url == null || imageView.getTag() == null || !imageView.getTag().equals(url)) {
			return;
		}
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageResource(R.drawable.nopic);
		}
	}
}
