/*
 * Puts a loaded image into its ImageView on the detail screen, or shows the nopic drawable when
 * the load produced null.
 */
package com.android.appshopping.product;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;

class DetailImageCallback implements com.android.appshopping.util.ImageLoadCallback {

    final ProductDetailActivity activity;

    DetailImageCallback(ProductDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String url) {
        // Only a view whose tag still equals the loaded URL is updated, so a result for any other
        // URL is dropped as stale.
        if (url != null && imageView.getTag() != null && imageView.getTag().equals(url)) {
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageResource(R.drawable.nopic);
            }
        }
    }
    
}
