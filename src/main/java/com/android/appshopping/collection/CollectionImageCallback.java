/*
 * Applies a thumbnail loaded in the background only if the ImageView still carries the URL tag
 * getView set for it, so a row recycled for another item keeps its new image, and a failed load
 * falls back to the placeholder.
 */
package com.android.appshopping.collection;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;
import com.android.appshopping.util.ImageLoadCallback;

class CollectionImageCallback implements ImageLoadCallback {

	private final CollectionAdapter adapter;
	CollectionImageCallback(CollectionAdapter adapter) {
      this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Drawable image, ImageView imageView, String imageUrl) {
	   if (imageUrl != null) {
	      Object imageUrlCompare = imageView.getTag();
	      if (imageUrlCompare != null && imageUrlCompare.equals(imageUrl)) {
	        if (image != null) {
	          imageView.setImageDrawable(image);
	        } else {
	          imageView.setImageResource(R.drawable.nopic);
	        }
	      }
	    }
	}
  }
