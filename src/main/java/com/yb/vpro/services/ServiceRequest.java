/*
 * Base for service requests that keeps the calling activity; each new instance starts without a
 * session identifier.
 */
package com.yb.vpro.services;

import android.app.Activity;

public class ServiceRequest {
    private static final String LOG_TAG = ServiceRequest.class.getSimpleName();
    public Activity activity;
    public boolean hasSessionIdentifier;
    public String sessionIdentifier = "";
    public ServiceRequest(Activity activity) {
        this.activity = activity;
        hasSessionIdentifier = false;
    }
}
