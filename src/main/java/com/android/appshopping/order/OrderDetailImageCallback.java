/*
 * Applies an asynchronously loaded icon only while the image view is still tagged with the URL it
 * was requested for, and falls back to the placeholder when loading returned no drawable.
 */
package com.android.appshopping.order;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;
import com.android.appshopping.util.ImageLoadCallback;

class OrderDetailImageCallback implements ImageLoadCallback {
	final OrderDetailAdapter adapter;

	OrderDetailImageCallback(OrderDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable imgDrawable, ImageView imgView,
			String imgUrl) {
		if (imgUrl == null || imgView.getTag() == null
				|| !imgView.getTag().equals(imgUrl))
			return;
		if (imgDrawable != null)
			imgView.setImageDrawable(imgDrawable);
		else
			imgView.setImageResource(R.drawable.nopic);
	}
}
