/*
 * Receives the result of an icon load started by ShoppingCarAdapter and shows it on the row's
 * ImageView, or shows the placeholder picture when no drawable arrived.
 */
package com.android.appshopping.shoppingcar;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;
import com.android.appshopping.util.ImageLoadCallback;

class ImageLoadedCallback implements ImageLoadCallback {
	final ShoppingCarAdapter adapter;

	ImageLoadedCallback(ShoppingCarAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable drawable, ImageView imageView,
			String url) {
		// Only apply the result if the view still shows the same image url
		if ((url != null) && (imageView.getTag() != null)
				&& (imageView.getTag().equals(url)))
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			} else {
				// A null drawable means the load produced nothing, so the row keeps a placeholder.
				imageView.setImageResource(R.drawable.nopic);

			}

	}
}
