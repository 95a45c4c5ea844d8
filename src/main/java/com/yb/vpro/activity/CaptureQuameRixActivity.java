/*
 * Takes a link from the launching intent, accepts it only if it starts with one of a fixed list of
 * prefixes, and pulls the movie parameter out of its query. A non-empty value is wrapped in the
 * SDK's surround Movie parcel and sent to SurroundPlayerActivity, but only when Wi-Fi reports
 * connected; otherwise a short toast appears. When the intent is non-null, every branch ends in
 * finish(), so the activity shows no screen of its own.
 */
package com.yb.vpro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quamerix.sdk.Movie;
import com.yb.vpro.R;

/**
 * Handles incoming quamerix links, pulls out the movieUrl parameter and hands it to the
 * player only when wifi is connected.
 */
public class CaptureQuameRixActivity extends Activity {
    private static final String TAG = CaptureQuameRixActivity.class.getSimpleName();
    /**
     * Matching is by prefix only, so a link that adds any path or query after one of these strings
     * is still accepted.
     */
    private static final String[] QUAMERIX_URLS = {
            "http://quamerix.com/scan",
            "quamerix://play"
    };

    private static final String PREFIX_MOVIE_URL = "movieUrl";

    private String sourceUrl;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs in onResume, not onCreate, and reads the intent that started the
        // activity.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String dataString = intent.getDataString();
            Log.d(TAG, "action:[" + action + "] dataString:[" + dataString + "]");

            // startPlayer finishes too, so every link leaves this activity closed.
            if (isQuameRixURL(dataString)) {
                sourceUrl = dataString;
                String movieUrl =
                        getMovieUrl(dataString);
                // An empty result covers two cases: a link with no movie parameter, and a parse
                // that threw, since getMovieUrl falls back to "".
                if (movieUrl != null && movieUrl.length() > 0) {
                    startPlayer(movieUrl);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private Activity getActivityParent() {
        return this;
    }

    /**
     * Null data, such as an intent with no URI, gives false, which makes onResume finish at once.
     */
    private static boolean isQuameRixURL(String dataString) {
        boolean valid = false;

        if (dataString != null) {
            for (String url : QUAMERIX_URLS) {
                if (dataString.startsWith(url)) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
    }

    /**
     * Returns the value after the first "=" of the last query segment that starts with "movieUrl".
     * For example, "...?movieUrl=x.mp4&a=1" returns "x.mp4". A segment with no "=" throws, and the
     * exception is caught, so the result stays "" unless an earlier segment already matched.
     */
    private String getMovieUrl(String data) {
        String movieUrl = "";
        try {
            // With no '?' in the link, indexOf returns -1, so the substring starts at 0 and the
            // whole link is split on '&'.
            String tempStr[] = data.substring(data.indexOf('?') + 1).split("&");
            for (String item : tempStr) {
                System.out.println("item = " + item);
                if (item.startsWith(PREFIX_MOVIE_URL)) {
                    String[] subVal = item.split("=", 2);
                    Log.d(TAG, subVal[0] + " : " + subVal[1]);
                    movieUrl = subVal[1];
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

        return movieUrl;
    }

    /*
     * start SurroundPlayerActivity
     */
    private void startPlayer(String movieUrl) {
        // The intent is fully built before the Wi-Fi check, and it is simply dropped when Wi-Fi is
        // off.
        Intent player = new Intent(this, SurroundPlayerActivity.class);

        // Movie Properties
        Movie movie = new Movie();
        movie.blindSpotResID = R.drawable.blindspot;
        movie.url = movieUrl;
        Log.i("MovieURL", "MovieURL : " + movie.url);
        movie.blindSpotHeight = -3.0f;
        movie.initialRotationY = 90.0f;
        movie.bufferingResID = R.drawable.progress_indeterminate;
        movie.controllerLayoutResID = R.layout.surround_video_controller;
        movie.enableController = true;
        movie.type = Movie.MovieType.SURROUND;

        // movie
        Bundle b = new Bundle();
        // The receiving activity must look up the parcel under the key "movie".
        b.putParcelable("movie", movie);
        player.putExtras(b);

        // playButtonVisible
        player.putExtra("setPlayButtonVisible", true);

        if (checkWifiState()) {
            startActivity(player);
        } else {
            Toast.makeText(this, "You need wifi to view a quamerix.", (Toast.LENGTH_SHORT)).show();
        }

        // This runs in both branches, so the activity closes whether or not the player was
        // started.
        finish();
    }

    /*
     * Check Wifi State
     */
    private boolean checkWifiState() {
        boolean lWifi = false;
        try {
            // Any exception here is caught and reported as not connected, including one from a
            // null NetworkInfo on a device without Wi-Fi.
            ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            lWifi = mWifi.isConnected();
        } catch (Exception ex) {
            Log.e("ViewViewAdapter", String.valueOf(ex.getMessage()));
        }
        return lWifi;
    }

}
