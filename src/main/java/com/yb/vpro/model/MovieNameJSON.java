/*
 * Gson model for a movie name in English, Dutch and Simplified Chinese, the last mapped from the
 * hyphenated key zh-Hans.
 */
package com.yb.vpro.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieNameJSON implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("en")
    public String en;
    @SerializedName("nl")
    public String nl;
    @SerializedName("zh-Hans")
    public String zhHans;
}
