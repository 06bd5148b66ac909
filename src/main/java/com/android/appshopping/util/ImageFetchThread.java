package com.android.appshopping.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Downloads one URL off the calling thread and posts the result to the handler.
 */
class ImageFetchThread extends Thread {
	
	final ImageLoader loader;
    private final String url;
    private final Handler handler;

    ImageFetchThread(ImageLoader loader, String url, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.handler = handler;
    }

    @Override 
    public void run() {
        BitmapDrawable drawable = null;
        try {			
			drawable = new BitmapDrawable(loader.downloadBitmap(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // If the download throws, null is cached and posted. load() treats a null reference as a
        // miss and fetches again.
        loader.imageCache.put(url, new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
    }

}
