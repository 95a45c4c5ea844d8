/*
 * Loads one category index, a JSON array of movie objects at a single URL, and returns its
 * playable movies sorted by their 'order' value. Entries that parseMovieMetadata rejects, such as
 * inactive ones, are skipped, and entries without an order get consecutive defaults. A network or
 * JSON failure makes the whole result null.
 */
package com.quamerix.sdk.pino;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoader extends BaseInfoLoader {
    
    protected String mCategoryUrl = null;
    
    public CategoryLoader(Context context, String languages[], String categoryUrl) {
        super(context, languages);
        mCategoryUrl = categoryUrl;
    }
    
    @Override
    public Movie[] loadInBackground() {
        Log.d(TAG, "CategoryLoader.loadInBackground: " + mCategoryUrl);
        return fetchCategory(mCategoryUrl);
    } 
  
    /**
     * Runs on the background thread via loadInBackground; an array element that is not an object
     * throws JSONException and aborts the entire category.
     */
    protected Movie[] fetchCategory(String url) {
        try {
            // Note; category index is a list (JSONArray), not an object (JSONObject)
            JSONArray ja = new JSONArray(fetchUrl(url));
            Map<String, Movie> movieMap = new HashMap<String, Movie>();
            // Counts only entries without an explicit order, starting at 0, so a default can tie
            // with a given order; e.g. A (none), B (order 0), C (none) get 0, 0, 1.
            int deforder = 0;
            LinkedList<JavaSucksTuple> list = new LinkedList<JavaSucksTuple>();
            for (int i=0, n=ja.length(); i<n; i++) {
                final JSONObject jo = ja.getJSONObject(i);
                final Movie movie = parseMovieMetadata(jo, false);
                if (movie != null) {
                    int order = 0;
                    if (jo.has("order")) {
                        // optInt yields 0 when the value isn't numeric.
                        order = jo.optInt("order");
                    } else {
                        order = deforder;
                        deforder++;
                    }
                    movieMap.put(movie.getRemoteId(), movie);
                    list.add(new JavaSucksTuple(order, movie));
                } 
            }
            Collections.sort(list, new Comparator<JavaSucksTuple>() {
                public int compare(JavaSucksTuple t1, JavaSucksTuple t2) {
                    // Sorts ascending by order; Collections.sort is stable, so ties keep their
                    // position in the array, e.g. A stays before B in the case above.
                    return t1.order - t2.order;
                }
            });
            Movie[] ret = new Movie[list.size()];
            int i = 0;
            for (JavaSucksTuple t: list) {
                ret[i++] = t.movie;
            }
            return ret;
        } catch (IOException ex) {
            Log.e(TAG, "CategoryLoader.fetchCategory: failed to query url: " + url);
        } catch (JSONException ex) {
            Log.e(TAG, "CategoryLoader.fetchCategory: failed to parse JSON: " + url);
        }
        // Reached only after an exception has been logged.
        return null;
    }
    
    // Pairs a movie with its sort order
    protected class JavaSucksTuple {
        protected int order = 0;
        protected Movie movie = null;
        public JavaSucksTuple(int o, Movie m) {
            order = o;
            movie = m;
        }
    }
}
