package com.android.appshopping.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Created inside ImageLoader.load, so results are delivered on that thread, which must have a
 * Looper.
 */
class ImageLoadHandler extends Handler {
	
	final ImageLoader loader;
    private final ImageLoadCallback callback;
    private final ImageView imageView;
    private final String imageUrl;

    ImageLoadHandler(ImageLoader imageLoader, ImageLoadCallback callback, ImageView imageView, String imageUrl) {
    	this.loader = imageLoader;
        this.callback = callback;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override 
    public void handleMessage(Message message) {
        // message.obj is null when the download failed.
        callback.onImageLoaded((Drawable) message.obj, imageView, imageUrl);
    }
	
}
