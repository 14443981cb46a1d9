/*
 * Lazily builds one app-wide Volley request queue and an ImageLoader on top of it, whose decoded
 * bitmaps are kept in a small in-memory LRU cache keyed by URL. Callers reach the loader through
 * getInstance(context).getImageLoader().
 */
package com.braravia.jjcm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the app's NetworkImageViews, with a small memory
 * cache of decoded images.
 */
public class VolleyHelper {

    private static VolleyHelper instance;
    private final ImageLoader imageLoader;

    private VolleyHelper(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts every entry as 1, so this holds at most 20 bitmaps
            // whatever their byte size, and evicts the least recently used one first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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
     * Synchronized so two threads cannot both build an instance. Only the first call's context
     * matters, and it is reduced to its application context before use.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
