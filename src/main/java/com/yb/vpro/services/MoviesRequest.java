/*
 * Performs one blocking HTTP GET for the movie list and reports the outcome to an
 * OnResultListener. submitRequest builds the address from the base URL plus a constant path and
 * reads the body as UTF-8. It then sorts by status: 401 keeps the body as the error, 404 and 5xx
 * carry no data, and anything else passes the body on. Listener callbacks run on the calling
 * thread, and getError exposes the last error after the call.
 */
package com.yb.vpro.services;

import android.app.Activity;
import android.util.Log;

import com.yb.vpro.util.ApplicationConstants;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MoviesRequest extends ServiceRequest {
    private static final String LOG_TAG = MoviesRequest.class.getSimpleName();
    private String url;
    private String method;
    private OnResultListener listener;
    /**
     * Records the action of the latest submitRequest call; onSuccess reports it back.
     */
    private RequestAction informationAction = RequestAction.ACTION_NONE;
    private int reference;
    private String error = "";
    private String errorNumber = "";

    public void setObjectData(Object objData) {
    }
    public enum RequestAction {
        ACTION_NONE,
        ACTION_MOVIES,
        ACTION_HISTORY,
        ACTION_LOGIN
    }

    public MoviesRequest(Activity myActivity, String myUrl) {
        super(myActivity);
        url = myUrl;
        this.method = "get";
    }

    /**
     * Every action requests the same address; the action only decides whether a success is
     * reported.
     */
    public void submitRequest(RequestAction myAction) {
        informationAction = myAction;
        error = "";

        String URL = url;

        StringBuilder responseBody = new StringBuilder();
        try {
            // create GET request object
            URL = url + ApplicationConstants.DEFAULT_URL_MOVIES;

            // A fresh client is built per call, and the finally block shuts down its connection
            // manager whether or not the request succeeds.
            HttpClient client = new DefaultHttpClient();
            StatusLine status = null;

            HttpResponse response;
            responseBody = new StringBuilder();

            try {
                HttpGet requestGet = new HttpGet(URL);
                requestGet.setHeader("Accept", "application/json");
                requestGet.setHeader("Content-type", "application/json; charset=UTF-8");

                // Network errors are logged here and passed on to the outer catch as the error.
                response = client.execute(requestGet);
                status = response.getStatusLine();
                responseBody.append(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));

            } catch (ClientProtocolException e) {
                Log.e(LOG_TAG, String.valueOf(e.getMessage()));
                throw e;
            } catch (IOException e) {
                Log.e(LOG_TAG, String.valueOf(e.getMessage()));
                throw e;
            } finally {
                client.getConnectionManager().shutdown();
            }

            String data = null;

            if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                // A 401 stores the body as the error, until the next call on this instance.
                error = responseBody.toString();

                data=null;
            } else if (status.getStatusCode() == HttpStatus.SC_NOT_FOUND
                    || status.getStatusCode() >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                // For 404 and 5xx the error stays "", so onError below receives an empty string.
                data=null;

            } else {
                Log.d(LOG_TAG, "response : " + responseBody.toString() + " " + URL);
                data = responseBody.toString();
            }

            // Any status other than 401, 404 and the server errors is passed on as data.
            if (data != null) {
                if (this.listener != null) {
                    if (error.equalsIgnoreCase("")) {
                        // Only ACTION_MOVIES triggers onSuccess, with the body String as data; a
                        // 200 reply to ACTION_HISTORY, for example, produces no callback at all.
                        switch (myAction) {
                            case ACTION_MOVIES: {
                                this.listener.onSuccess(informationAction, data);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                    } else {
                        this.listener.onError(error);
                    }
                }
            } else {
                // This call has no listener null check. With no listener set, the resulting
                // NullPointerException lands in the outer catch, which then reports nothing.
                this.listener.onError(error);
            }

        } catch (Exception e) {
                            // Any exception from the network or from a listener callback ends
                            // here. The message may be null, so it is logged only when present and
                            // passed to onError as is.
                            if (e.getMessage() != null) {
                                Log.v("error", e.getMessage());
                            }
                            if (listener != null) {
                                listener.onError(e.getMessage());
                            }
        }
        return;
    }

    public Object getResponseObject() {
        return null;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.listener = onResultListener;
    }

    public String getError() {
        return error;
    }
}
