package com.yb.vpro.util;

/**
 * ApplicationConstants: keep application wide constants
 */
public class ApplicationConstants {
    // true means dev url selected
    private static final boolean developing = true;
    private static final boolean logging = false;

    public static final String DEFAULT_MOVIE_FOLDER = "/vproyb";

    // DEVELOPMENTURL prefix when developing is true else PRODUCTIONURL
    public static final String DEFAULT_URL_DEVELOPMENT = 	"http://app.example/";
    public static final String DEFAULT_URL_PRODUCTION = "http://app.example/";

    /**
     * The base URL is the catalog.url system property when set, read at each call; otherwise it
     * is chosen by the developing flag, which is fixed when the class is built.
     */
    public static String getDefaultUrl()
    {
        return System.getProperty("catalog.url", developing ? ApplicationConstants.DEFAULT_URL_DEVELOPMENT : ApplicationConstants.DEFAULT_URL_PRODUCTION);
    }

    public static final String DEFAULT_URL_MOVIES = "vpro";

    public static final String DEFAULT_WEB_URL = "defaulturl";
    public static final String DEFAULT_WEB_TITEL = "defaulttitel";

    // url thumbnail
    public static final String DEFAULT_URL_THUMB = "http://thumbs.example/hls/";


    // shared prefs
    public static final String SHARED_PREFS = "com.yb.vpro_preferences";
    /**
     * Renaming any of these preference keys leaves values saved under the old name unread.
     */
    public static final String IS_GOOGLE_CARD_SUPPORT = "com.yb.vpro_preferences_google_card_support";
    public static final String SPLASH_STARTED = "com.yb.vpro_preferences_splash";
    public static final String SAVED_JSON = "com.yb.vpro_preferences_json";

    public static boolean loggingEnabled()
    {
        // Logging is on only when developing is false and logging is true, so a development build
        // never logs whatever logging says.
        return !developing && logging;
    }

}
