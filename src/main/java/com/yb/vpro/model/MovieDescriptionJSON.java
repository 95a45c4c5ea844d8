/*
 * Gson model for a movie description in each language. The Chinese keys contain hyphens, so
 * @SerializedName maps them to legal field names.
 */
package com.yb.vpro.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieDescriptionJSON implements Serializable   {
    private static final long serialVersionUID = 1L;
    @SerializedName("en")
    public String en;
    @SerializedName("nl")
    public String nl;
    @SerializedName("zh-Hans")
    public String zhHans;
    @SerializedName("zh-Hant")
    public String zhHant;
}
