/*
 * Runs a MoviesRequest off the UI thread through AsyncTask and reports back through two listeners.
 * doInBackground creates the request on its first run, hands it the result listener and submits it
 * with the action given to the constructor. OnResultListener callbacks therefore arrive on the
 * background thread. onPostExecute then runs on the UI thread and passes the request's response
 * object and error string to the OnRequestReceivedListener.
 */
package com.yb.vpro.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.yb.vpro.R;

public class GetRequestTask extends AsyncTask<String, Void, Void> {
    private String url;
    private Object objData;
    private OnRequestReceivedListener onReceivedListener = null;
    private OnResultListener onResultListener = null;
    private ProgressDialog progressDialog;
    private Activity activity;
    MoviesRequest requestAction = null;

    private MoviesRequest.RequestAction action = MoviesRequest.RequestAction.ACTION_NONE;

    public GetRequestTask(Activity myActivity, String myUrl, Object objData, MoviesRequest.RequestAction myAction) {
        activity = myActivity;
        this.objData = objData;
        url = myUrl;
        action = myAction;
    }

    /**
     * The execute arguments are ignored; the URL comes from the constructor.
     */
    @Override
    protected Void doInBackground(String... params) {
        // The result listener is copied only here, so setOnResultListener must be called before
        // execute for it to reach the request.
        if (requestAction == null) {
            requestAction = new MoviesRequest(activity, url);
            requestAction.setOnResultListener(onResultListener);
        }

        requestAction.setObjectData(objData);
        requestAction.submitRequest(action);

        return null ;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String message = activity.getString(R.string.title_loading);
        String title;

        switch (action) {
            case ACTION_MOVIES:
                title = activity.getString(R.string.app_name);
                break;
            case ACTION_HISTORY: {
                title = activity.getString(R.string.app_name);
                break;
            }
            case ACTION_LOGIN: {
                title = activity.getString(R.string.app_name);
                break;
            }
            default: {
                title = activity.getString(R.string.app_name);
                break;
            }
        }
    }

    @Override
    protected void onPostExecute(Void nothing)
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // getError holds the 401 body, or "" for any other outcome, since submitRequest resets it
        // on each call.
        if (onReceivedListener != null) {
            onReceivedListener.onMoviesReceived(requestAction.getResponseObject(), requestAction.getError());
        }
    }

    public void setOnTransactionReceivedListener(OnRequestReceivedListener myListener) {
        onReceivedListener = myListener;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
