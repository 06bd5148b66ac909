/*
 * Image-load callback for list rows: it sets the loaded picture, or nopic when the load produced
 * null, but only on a view whose tag still equals the loaded URL.
 */
package com.android.appshopping.product;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.appshopping.R;

class ProductImageCallback implements com.android.appshopping.util.ImageLoadCallback {
    
    final ProductAdapter adapter;

    ProductImageCallback(ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String url) {
            // A recycled row may be rebound to another product before its old load finishes, and
            // this comparison drops that stale result.
            if (url != null && imageView.getTag() != null && imageView.getTag().equals(url)) {
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setImageResource(R.drawable.nopic);
                }
            }
    }

}
