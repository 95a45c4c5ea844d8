/*
 * Opens a size-limited DiskLruCache with one value per entry on a background thread, in the
 * directory passed first to execute. getCache blocks each caller on mDiskCacheLock until
 * doInBackground has finished. It then returns the cache, or null when the directory was null or
 * opening failed.
 */
package com.quamerix.sdk.util;

import android.os.AsyncTask;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Opens the disk cache in the background.
 * getCache() blocks until initialization has finished.
 */
public class CacheInitTask extends AsyncTask<File, Void, Void> {
	
	public static final String TAG = "VRUtil";
	
    public static final int APP_VERSION = 1;
    /**
     * Default cache size is 10 Mb.
     */
    public static final long DEFAULT_CACHE_SIZE = 10 * 1024 * 1024; 
    
    private long mSize;
    private DiskLruCache mDiskLruCache;
    private final Object mDiskCacheLock = new Object();
    /**
     * Cleared in the finally block, so waiters are released even when opening throws.
     */
    private volatile boolean mDiskCacheStarting = true;
    
    public CacheInitTask(long size) {
		super();
		this.mSize = size;
    }
    
    public CacheInitTask() {
    	this(DEFAULT_CACHE_SIZE);
	}

    
	@Override
	protected Void doInBackground(File... params) {
		final File cacheDir = params[0];
		Log.d(TAG, "Initializing cache in: " + cacheDir);
        // Initialize disk cache on background thread
        synchronized (mDiskCacheLock) {
            try {
				mDiskLruCache = cacheDir != null? DiskLruCache.open(cacheDir, APP_VERSION, 1, mSize) : null;
			} catch (IOException e) {
				Log.w(TAG, "Cache initialization failed: " + e.getMessage());
				e.printStackTrace();
			} finally {
				mDiskCacheStarting = false;
				mDiskCacheLock.notifyAll();
				Log.d(TAG, "Cache successfully initialized");
			}
        }
        return null;
	}

	public DiskLruCache getCache() {
        synchronized (mDiskCacheLock) {
            // The flag is rechecked after each wake-up, so a caller arriving after initialization
            // returns at once.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {}
            }
        }
        return mDiskLruCache;
    }
	
	/**
	 * Closes only a cache that is already open; it does not wait for initialization.
	 */
	public void close() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.close();
			} catch (IOException e) {
				Log.w(TAG, "Failed to close the cache: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	
}
