/*
 * Abstract Android background loader that yields arrays of Movie and gives its subclasses two
 * shared steps. fetchUrl downloads a URL with a blocking HTTP GET into a UTF-8 string.
 * parseMovieMetadata turns one JSON object into a Movie or null, reading its text fields through
 * getLocalizedString, which picks a translation by the order of mLanguages. Subclasses implement
 * loadInBackground, which runs off the main thread: they call fetchUrl, parse the text with
 * org.json, then pass each object to parseMovieMetadata.
 */
package com.quamerix.sdk.pino;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfoLoader extends AsyncTaskLoader<Movie[]> {

    protected static final String TAG = "Pino";
    /**
     * Language keys in order of preference; getLocalizedString iterates it, so it must be non-null
     * once a field holds a per-language object.
     */
    protected String[] mLanguages;
    
    public BaseInfoLoader(Context context, String[] languages) {
        super(context);
        mLanguages = languages;
    } 

    /**
     * Blocking; each call makes its own client and reads the whole body in 1024-char chunks, and
     * an IOException from connecting or reading propagates to the caller.
     */
    protected String fetchUrl(String url) throws IOException {
        Log.d(TAG, "BaseInfoLoader.fetchUrl: " + url);
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            Reader inputStream = new InputStreamReader(response.getEntity().getContent(), "utf-8");
            StringBuilder connectionResponse = new StringBuilder();
            char[] buffer = new char[1024];
            while (true) {
                int len = inputStream.read(buffer);
                // read returns -1 at end of stream; a 0 is also treated as the end.
                if (len <= 0) {
                    break;
                }
                connectionResponse.append(buffer, 0, len);
            }
            inputStream.close(); 
            return connectionResponse.toString();
        } finally {
            // Closes the connection, and with it the stream when reading has failed.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns null when the object is inactive and ignore_active is false, when no video URL key
     * is present, or when a JSONException occurs, e.g. a missing id; otherwise returns a
     * non-looping Movie.
     */
    protected Movie parseMovieMetadata(JSONObject jo, boolean ignore_active) {
        try { 
            // Check the 'active' property
            Movie ret = null;
            // A missing 'active' key counts as active; a value that isn't a boolean throws
            // JSONException and the movie is dropped.
            if (ignore_active || !jo.has("active") || jo.getBoolean("active")) {
                // Some information elements are required
                String id = jo.getString("id");
                
                // Video URLs
                String high = jo.optString("downloadUrl", null);
                String low = jo.optString("movieUrl", null);
                // The generic 'url' is used only when neither specific key exists, and then as the
                // high URL.
                if (high == null && low == null) {
                    high = jo.optString("url", null);
                }
                // Each missing URL is copied from the other, so both are set if either is; e.g.
                // only movieUrl "m.mp4" gives high = low = "m.mp4".
                if (high == null) {
                    high = low;
                }
                if (low == null) {
                    low = high;
                }
                
                // There must be at least one video URL
                if (high == null && low == null) {
                    Log.w(TAG, "Ignoring movie, no video URL: " + id);
                    return null;
                }
                
                // Optional fields
                String description = getLocalizedString(jo, "description");
                
                // Name vs. title
                String name = getLocalizedString(jo, "name");
                // An empty result falls back to 'title'; this includes a per-language name that
                // has none of the preferred languages.
                if (name.length() == 0) {
                    name = getLocalizedString(jo, "title");
                }
                
                // Thumbnail URL vs. image URL
                String imageUrl = jo.optString("thumbUrl");
                // optString without a fallback gives "" for a missing key, so this length test
                // also serves as the presence test.
                if (imageUrl.length() == 0) {
                    imageUrl = jo.optString("imageUrl");
                }
                
                // Create the object
                ret = new Movie(name, description, id, false, high, low, imageUrl);
            }
            return ret;
        } catch (JSONException ex) {
            Log.d(TAG, "BaseInfoLoader.parseMovieMetadata: " + ex.getMessage());
            return null;
        } 
    }
    
    /**
     * If the value under key is a JSON object, it is read as a map from language to text: the
     * first language of mLanguages that it contains wins, and none gives "". Any other value is
     * returned by optString, "" when absent. E.g. {"de":"A","en":"B"} with languages {"en","de"}
     * yields "B".
     */
    protected String getLocalizedString(JSONObject jo, String key) {
        final JSONObject localized = jo.optJSONObject(key);
        if (localized != null) {
            for (String lang: mLanguages) {
                if (localized.has(lang)) {
                    return localized.optString(lang);
                }
            }
            return "";
        } else {
            return jo.optString(key);
        }
    }
}
