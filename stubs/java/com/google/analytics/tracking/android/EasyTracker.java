/*
 * Stand-in for Google Analytics v3's EasyTracker (an analytics service): it logs each hit and
 * sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static final String TAG = "EasyTracker";
    private static EasyTracker sInstance;

    /**
     * The context is ignored, while Google Analytics v3 uses it to read the tracker settings from
     * the app's resources.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getName());
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "send " + hit);
    }
}
