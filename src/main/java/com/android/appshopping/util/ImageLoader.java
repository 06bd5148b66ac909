package com.android.appshopping.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class will download the image from URL in background and keep it in image cache to be used in future
 */
public class ImageLoader {
	
	/**
	 * Byte-size thresholds: under 200000 decodes at full size, under 400000 at half size, and
	 * anything larger returns null.
	 */
	private final int smallSizeLimit = 200000;
	/**
	 * inSampleSize 2 halves both sides, e.g. 1000x800 decodes as 500x400.
	 */
	private final int sampleSize = 2;
	
    /**
     * Soft references let the VM reclaim images under memory pressure; a cleared entry is
     * downloaded again.
     */
    ConcurrentHashMap<String, SoftReference<Drawable>> imageCache;
    
    public ImageLoader() {
        imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
    }
    
    Bitmap downloadBitmap(String url) throws IOException {
		URL aURL = new URL(url);
		Bitmap bitmap = null;
		HttpURLConnection con = (HttpURLConnection) aURL.openConnection();
		try {
			// Non-200 responses and any exception both end in a null return.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final InputStream input = con.getInputStream();
				// convert stream to byte to be reused
				byte[] bytes = readStream(input);
				try {
					try {
						if (bytes.length < smallSizeLimit) {
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						} else if (bytes.length < smallSizeLimit * 2) {
							final BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
							options.inSampleSize = sampleSize;

							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
						} else
							bitmap = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					input.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}
    
    public Drawable load(final String url, final ImageView imageView, ImageLoadCallback callBack) {
        if (url == null || url.equals("")) {   
			// A null or empty url reports null to the callback at once, without a download.
			callBack.onImageLoaded(null, imageView, url);  
            return null;  
        } 
        if (imageCache.containsKey(url)) {
            SoftReference<Drawable> softReference = imageCache.get(url);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                callBack.onImageLoaded(drawable, imageView, url);
                return drawable;
            }
        }

        // Results are delivered on this calling thread, which must have a Looper.
        final Handler handler = new ImageLoadHandler(this, callBack, imageView, url);
 
        // Each cache miss starts a new thread, so parallel requests for one url each download.
        new ImageFetchThread(this, url, handler).start();

        return null;
    }
    
	public byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// Closes the stream it was given; callers need not close it again.
		inStream.close();
		return outStream.toByteArray();
	}
    
}
