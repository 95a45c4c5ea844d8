/*
 * Value object for a playable movie: name, description, remote id, preview image, looping flag and
 * a high- and a low-resolution video URL. The name, description, id and URL setters turn "" into
 * null, and setVideo rejects a movie with neither URL, so every constructed Movie has at least
 * one. It is Parcelable: writeToParcel writes name, id, looping, high and low in that order, and
 * the Parcel constructor reads them back in the same order; the description and preview image are
 * not carried.
 */
package com.quamerix.sdk.pino;

import android.os.Parcel;
import android.os.Parcelable;

public class Movie implements Parcelable {

    protected String mName = null;
    protected String mDescription = null;
    protected String mRemoteId = null;
    protected String mImageUrl = null;
    protected String mHighResolutionURL = null;
    protected String mLowResolutionURL = null;
    protected boolean mLooping = false;

    /**
     * Other fields stay null and looping stays false; throws IllegalArgumentException when both
     * URLs are null or empty.
     */
    public Movie(String name, String highResolutionURL, String lowResolutionURL) {
        setName(name);
        setVideo(highResolutionURL, lowResolutionURL);
    }

    public Movie(String name, String description, String remoteId, boolean looping, String highResolutionURL,
            String lowResolutionURL, String imageUrl) {
        setName(name);
        setDescription(description);
        setRemoteId(remoteId);
        setLooping(looping);
        setVideo(highResolutionURL, lowResolutionURL);
        setPreviewImage(imageUrl);
    }

    /**
     * Reads must follow the order of writeToParcel exactly; description and preview image come
     * back null.
     */
    protected Movie(Parcel src) {
        setName(src.readString());
        setRemoteId(src.readString());
        byte looping = src.readByte();
        setLooping(looping == 1);
        // Java evaluates arguments left to right, so the first string read is the high URL,
        // matching the write order.
        setVideo(src.readString(), src.readString());
    }

    /**
     * Both null and "" are stored as null, so getName never returns an empty string.
     */
    public void setName(String name) {
        mName = name == null
                ? null
                : (name.length() == 0
                    ? null
                    : name);
    }

    public String getName() {
        return mName;
    }

    public void setDescription(String description) {
        mDescription = description == null
                ? null
                : (description.length() == 0
                    ? null
                    : description);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId == null
                ? null
                : (remoteId.length() == 0
                    ? null
                    : remoteId);
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean getLooping() {
        return mLooping;
    }

    /**
     * Stored as given, without the empty-to-null rule of the other setters.
     */
    public void setPreviewImage(String imageURL) {
        mImageUrl = imageURL;
    }

    public String getPreviewImage() {
        return mImageUrl;
    }

    /**
     * Both fields are assigned before the check, so a failing call leaves both URLs null.
     */
    public void setVideo(String highResolution, String lowResolution) {
        mHighResolutionURL = highResolution == null
                ? null
                : (highResolution.length() == 0
                    ? null
                    : highResolution);
        mLowResolutionURL = lowResolution == null
                ? null
                : (lowResolution.length() == 0
                    ? null
                    : lowResolution);
        if (mHighResolutionURL == null && mLowResolutionURL == null) {
            throw new IllegalArgumentException("Either high or low resolution source must be set");
        }
    }

    /**
     * Returns the requested resolution when it is set, otherwise the low URL, otherwise the high
     * one; e.g. with only a high URL, a request for low falls through to high. Never null after a
     * successful setVideo.
     */
    public String getVideoUrl(boolean highResolution) {
        return (highResolution && mHighResolutionURL != null
                ? mHighResolutionURL
                : (!highResolution && mLowResolutionURL != null
                    ? mLowResolutionURL
                    : (mLowResolutionURL != null
                        ? mLowResolutionURL
                        : mHighResolutionURL)));
    }

    /**
     * Used by the Android framework to rebuild Movie objects and arrays from a Parcel.
     */
    public static final Creator<Movie> CREATOR = new Creator<Movie>() {

        public Movie createFromParcel(Parcel source) {
            return new Movie(source);
        }

        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as "", which the setters in the Parcel constructor turn back
        // into null.
        dest.writeString(mName == null ? "" : mName);
        dest.writeString(mRemoteId == null ? "" : mRemoteId);
        dest.writeByte(mLooping ? (byte) 1 : 0);
        dest.writeString(mHighResolutionURL == null ? "" : mHighResolutionURL);
        dest.writeString(mLowResolutionURL == null ? "" : mLowResolutionURL);
    }
}
