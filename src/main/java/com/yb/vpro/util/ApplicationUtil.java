package com.yb.vpro.util;

import android.os.Build;

/**
 * Device helpers.
 */
public class ApplicationUtil {

    /**
     * The manufacturer and model as the device reports them, e.g. "samsung SM-G900F".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
