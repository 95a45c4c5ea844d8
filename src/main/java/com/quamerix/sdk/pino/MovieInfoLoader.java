/*
 * Fetches one movie per URL, each URL serving a single JSON movie object, and returns them in an
 * array aligned with the URL array. A failed or rejected fetch leaves null at its index instead of
 * shrinking the array.
 */
package com.quamerix.sdk.pino;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieInfoLoader extends BaseInfoLoader {
    
    protected String[] mUrls = null;
    
    public MovieInfoLoader(Context context, String languages[], String urls[]) {
        super(context, languages); 
        mUrls = urls;
    }
    
    @Override
    public Movie[] loadInBackground() {
        // The URLs are fetched one after another on the background thread.
        final Movie[] ret = new Movie[mUrls.length];
        for (int i=0; i<mUrls.length; i++) {
            Log.d(TAG, "MovieInfoLoader.loadInBackground: " + mUrls[i]);
            ret[i] = fetchMovie(mUrls[i]);
        }
        return ret;
    }
    
    protected Movie fetchMovie(String url) {
        try {
            JSONObject jo = new JSONObject(fetchUrl(url));
            // The 'active' flag is ignored here, so an inactive movie is still returned.
            return parseMovieMetadata(jo, true); 
        } catch (IOException ex) {
            Log.e(TAG, "MovieInfoLoader.fetchMovie: failed to query url: " + url);
        } catch (JSONException ex) {
            Log.e(TAG, "MovieInfoLoader.fetchMovie: failed to parse JSON: " + url);
        }
        return null;
    }
}
