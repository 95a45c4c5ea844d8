package com.yb.vpro.util;

import android.os.Build;

import java.util.Locale;

/** Device helpers. */
public class ApplicationUtil {

    /** The manufacturer and model in lower case, e.g. "samsung sm-g900f". */
    public static String getDeviceName() {
        // Locale.US keeps lower-casing the same on every device locale, e.g. Turkish dotless i.
        return (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.US);
    }
}
