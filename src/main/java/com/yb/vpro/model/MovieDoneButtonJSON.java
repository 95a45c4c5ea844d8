/*
 * Gson model for done-button text in two languages.
 */
package com.yb.vpro.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieDoneButtonJSON implements Serializable   {
    private static final long serialVersionUID = 1L;
    @SerializedName("en")
    public String en;
    /**
     * The JSON key "zh" fills the field named zhHans.
     */
    @SerializedName("zh")
    public String zhHans;
}
