package com.android.appshopping.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadCallback {
	/**
	 * imageDrawable may be null. This runs either inside load() or on the loading handler's
	 * thread.
	 */
	void onImageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
}
