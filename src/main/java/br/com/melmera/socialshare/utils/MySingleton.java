/*
 * getInstance builds the single instance on its first call and returns that same instance
 * afterwards. The queue is built from the application context, and the context passed in is not
 * stored, so the singleton does not hold on to the Activity that first asked for it.
 */
package br.com.melmera.socialshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** One Volley RequestQueue for the app, with an ImageLoader that keeps recent images in memory. */
public class MySingleton {

    /**
     * LruCache counts entries here because sizeOf is not overridden, so at most 40 bitmaps are
     * kept whatever their pixel size.
     */
    private static final int IMAGE_CACHE_SIZE = 40;

    private static MySingleton instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private MySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a queue; the
     * context given on later calls is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) instance = new MySingleton(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
