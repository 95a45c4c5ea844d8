/*
 * Loads a bitmap off the main thread for an ImageView, consulting a disk cache first. Subclasses
 * supply a reference string and a way to fetch the bitmap. The reference is hashed into a key and
 * looked up in the DiskLruCache from a CacheInitTask. On a miss, a fetched non-null bitmap is
 * written back. The view is held weakly and receives the result, or null if cancelled, in
 * onPostExecute.
 */
package com.quamerix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class BaseImageLoadingTask<T> extends AsyncTask<T, Void, Bitmap>{
	
	public static final String TAG = "VRUtil";
	
	protected abstract String obtainReference(T... params);
	protected abstract Bitmap obtainBitmap(T... params);
	
    private CacheInitTask mCache;
    private final WeakReference<ImageView> mViewRef;
    
	public BaseImageLoadingTask(CacheInitTask cacheProvider, ImageView imageView) {
		this.mCache = cacheProvider;
		mViewRef = new WeakReference<ImageView>(imageView);
	}
	
	// Load image in background, using the disk cache when possible.
	@Override
	protected Bitmap doInBackground(T... params) {
		String key = obtainReference(params);
		key = toValidKey(key);
		Bitmap ret = getFromCache(key);
		if (ret == null) {
			Log.i(TAG, "No bitmap in cache, fetching for: " + key);
			ret = obtainBitmap(params);
			if (ret != null) {
				putToCache(key, ret);
			}
		} else {
			Log.d(TAG, "Image bitmap found for: " + params[0]);
		}
		return ret;
	}
	
	protected String toValidKey(String key) {
		try {
			// Turns any reference into 40 lowercase hex characters: SHA-1 yields 20 bytes, each
			// printed with %02x, and a negative byte prints unsigned, so -1 becomes "ff".
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(key.getBytes("utf-8"));
			byte[] sha1hash = md.digest();
			final StringBuilder sb = new StringBuilder();
			for (final byte b : sha1hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		throw new RuntimeException("Can't take sha1 of given key");
	}
	
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }
        if (mViewRef != null) {
            final ImageView imageView = mViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
    
	protected void putToCache(final String key, final Bitmap bitmap) {
		try {
			final DiskLruCache cache = mCache.getCache();
			if (cache == null || bitmap == null) {
				return;
			}
			// push bitmap to cache
			DiskLruCache.Editor editor = null;
			// edit returns null while another editor is open on the same key, so the writer waits
			// on the cache's monitor until a finished writer calls notify below, then retries.
			synchronized (cache) {
				while (editor == null) {
					editor = cache.edit(key);
					if (editor == null) {
						try {
							cache.wait();
						} catch (InterruptedException e) {
							throw new RuntimeException("Let process die");
						}
					}
				}
			}

			try {
				// Index 0 is the single value per entry the cache is opened with; the bitmap is
				// stored as JPEG at quality 80.
				OutputStream out = editor.newOutputStream(0);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				editor.commit();
			} catch (Exception e) {
				editor.abortUnlessCommitted();
				Log.w(TAG, e.getMessage());
				e.printStackTrace();
			}
			
			synchronized(cache) {
				cache.notify();	
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the cache is absent, has no entry, or reading throws IOException;
	 * doInBackground treats each of these as a miss.
	 */
	protected Bitmap getFromCache(String key) {
		Bitmap ret = null;
		try {
			final DiskLruCache cache = mCache.getCache();
			if (cache != null) {
				final DiskLruCache.Snapshot snapshot = mCache.getCache().get(key);
				if (snapshot != null) {
					ret = BitmapFactory.decodeStream(snapshot.getInputStream(0));
					snapshot.close();
				}
			}
		} catch (IOException e) {
		}
		return ret;
	}

}
