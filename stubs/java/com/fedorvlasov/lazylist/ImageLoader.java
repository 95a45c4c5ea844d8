/*
 * Stand-in for LazyList's ImageLoader (outside code not served here): shows the stub image at once,
 * fetches and decodes the image off the main thread, and sets it if the view still shows that URL.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<ImageView, String> SHOWN = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and nothing is cached, unlike LazyList's ImageLoader, which keeps
     * both a memory cache and a file cache.
     */
    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView, int stubId) {
        SHOWN.put(imageView, url);
        imageView.setImageResource(stubId);
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                mHandler.post(() -> {
                    if (url.equals(SHOWN.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "Can't load " + url + ": " + e);
            return null;
        }
    }
}
