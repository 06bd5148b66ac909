/*
 * Downloads the product's second picture and opens the product list in type 2, passing that
 * picture as JPEG bytes. If the download returns null, it sends message 6 instead.
 */
package com.android.appshopping.product;

import android.content.Intent;
import android.graphics.Bitmap;

import com.android.appshopping.util.TokenManager;

class ShowLikeListRunnable implements Runnable {
    
    final ProductDetailActivity activity;

    ShowLikeListRunnable(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message 2 is always sent before the download starts, whatever its outcome.
        activity.handler.sendEmptyMessage(2);
        Bitmap bm = ProductDetailActivity.downloadBitmap(activity.product.Pic2);
        if (bm != null) {
            Intent listIntent = new Intent(activity,
                    ProductListDisplayActivity.class);
            listIntent.putExtra("com.android.qfc.product.list.type", 2);
            listIntent.putExtra("bitmap_byte", TokenManager.bitmapToJpeg(activity, bm));
            activity.startActivity(listIntent);
        } else {
            activity.handler.sendEmptyMessage(6);
        }
    }
    
}
