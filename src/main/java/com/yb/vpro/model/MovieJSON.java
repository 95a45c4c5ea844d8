/*
 * Gson model of one movie entry, with nested per-language name and description objects and flags
 * for which player controls show. Helper methods pick a display name and description, preferring
 * English, then Dutch, then the empty string. Another helper turns a relative thumbnail path into
 * a full URL.
 */
package com.yb.vpro.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieJSON implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;
    @SerializedName("rotationOffset")
    public int rotationOffset;
    @SerializedName("thumbUrl")
    public String thumbUrl;
    @SerializedName("order")
    public int order;
    @SerializedName("movieUrl")
    public String movieUrl;
    @SerializedName("name")
    public MovieNameJSON name;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("blindSpotImage")
    public String blindSpotImage;
    @SerializedName("blindSpotHeight")
    public int blindSpotHeight;
    @SerializedName("debug")
    public boolean debug;
    @SerializedName("screenUrl")
    public String screenUrl;
    @SerializedName("description")
    public MovieDescriptionJSON description;
    @SerializedName("active")
    public boolean active;
    @SerializedName("playButtonVisible")
    public boolean playButtonVisible;
    @SerializedName("scrubberVisible")
    public boolean scrubberVisible;
    @SerializedName("snapshotButtonVisible")
    public boolean snapshotButtonVisible;
    @SerializedName("socialButtonVisible")
    public boolean socialButtonVisible;
    @SerializedName("socialTexts")
    public String socialTexts;


    public MovieJSON() {
    }


    public String getNewName() {
        return  id;
    }

    /**
     * Requires name to be non-null. An English name that is null or "" falls back to nl, so en ""
     * and nl "Zee" give "Zee".
     */
    public String getValidName() {
        return ((name.en == null) || (name.en.length() <= 0) ? (name.nl != null ? name.nl : "") : name.en);
    }

    /**
     * Same fallback as getValidName, but a missing description object yields "".
     */
    public String getValidDescription() {
        return (description == null ? "" : ((description.en == null) || (description.en.length() <= 0) ? (description.nl != null ? description.nl : "") : description.en));
    }

    public String getValidUrlThumbImage() {
        // Relative thumbnail paths are resolved against the media host
        return (isValidUrlThumbImage() ? thumbUrl : "http://orbitview.example/hls/"+thumbUrl);
    }

    public boolean isValidUrlThumbImage() {
        return ((thumbUrl != null) && ((thumbUrl.startsWith("http://")) || (thumbUrl.startsWith("https://"))));
    }

}
