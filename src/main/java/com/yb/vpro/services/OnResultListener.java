/*
 * MoviesRequest callbacks: an error message, or the action with its response data.
 */
package com.yb.vpro.services;

public interface OnResultListener {
    public void onError(String data);
    public void onSuccess(MoviesRequest.RequestAction action, Object data);
}
