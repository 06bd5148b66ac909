/*
 * Works like the plain detail image callback, but after updating a matching view it also sends
 * message 2 to the detail activity's handler.
 */
package com.android.appshopping.product;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;

class DetailImageNotifyCallback implements com.android.appshopping.util.ImageLoadCallback {

    final ProductDetailActivity activity;

    DetailImageNotifyCallback(ProductDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String url) {
        // The tag must be set before the load starts, since getTag() is used here without a null
        // check.
        if (imageView.getTag().equals(url)) {
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageResource(R.drawable.nopic);
            }
            // Sent after both a real image and the nopic fallback, but only when the tag matched.
            activity.handler.sendEmptyMessage(2);
        }
    }

}
