/*
 * Gson model for social share text in English and Simplified Chinese.
 */
package com.yb.vpro.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieSocialTextJSON implements Serializable   {
    private static final long serialVersionUID = 1L;

    @SerializedName("en")
    public String en;
    @SerializedName("zh-Hans")
    public String zhHans;
}
