/*
 * Keeps one Volley request queue and one image loader for the whole process, built by the first
 * getInstance call from that call's application context. Requests go through addToRequestQueue,
 * and the loader fetches through the same queue, keeping decoded bitmaps in a small in-memory
 * cache keyed by URL.
 */
package md.sg.android.transport;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's Volley request queue and image loader
 */
public class TransportService {

    /**
     * LruCache's default size counts entries, so up to 20 bitmaps stay cached and the least
     * recently used one is dropped first.
     */
    private static final int IMAGE_CACHE_SIZE = 20;

    private static TransportService instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private TransportService(Context context) {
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
     * Synchronized so that two first calls on different threads cannot build two queues; later
     * calls ignore the context they pass.
     */
    public static synchronized TransportService getInstance(Context context) {
        if (instance == null) {
            instance = new TransportService(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
