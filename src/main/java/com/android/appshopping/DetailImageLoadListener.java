/*
 * Image-load callback for the detail screen that puts the loaded drawable into the target view, or
 * the no-picture placeholder when loading produced nothing.
 */
package com.android.appshopping;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.util.ImageLoadCallback;

class DetailImageLoadListener  implements ImageLoadCallback
{
	final ShangJiaDetailActivity activity;

	DetailImageLoadListener(ShangJiaDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(Drawable drawable, ImageView imageView, String url)
	{
		// A null drawable counts as a failed load, and the url argument is not used.
		if (drawable != null)
			imageView.setImageDrawable(drawable);
		else
			imageView.setImageResource(R.drawable.nopic);
	}
}
