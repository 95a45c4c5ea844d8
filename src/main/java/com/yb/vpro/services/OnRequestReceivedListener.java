/*
 * Callback receiving a finished request's response object and error string.
 */
package com.yb.vpro.services;

public interface OnRequestReceivedListener {
    void onMoviesReceived(Object response, String error);
}
