/*
 * In-memory record of one library item: a required source URI, type and title, optional text
 * fields, a duration, two thumbnails and a map of HTTP basic credentials. The required fields
 * reject null, while optional text setters turn "" into null, which MediaLibrary.put writes back
 * as "". Each thumbnail is kept twice, as JPEG bytes for the database and as a Bitmap decoded
 * lazily on first get; the setters keep the two in step by replacing or clearing both. The id is
 * set only by MediaLibrary, after an insert or while listing.
 */
package com.quamerix.sdk.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores one media experience in MediaLibrary
 */
public class MediaEntry {
  public static final String TYPE_VIDEO = "video";
  public static final String TYPE_LIVE = "live";

  /**
   * Quality passed to Bitmap.compress for both thumbnails; setting a Bitmap re-encodes it, so the
   * stored bytes are not a pixel-exact copy.
   */
  public static final int BITMAP_JPEG_QUALITY = 80;

  /**
   * Stays 0 until MediaLibrary assigns the row id; MediaLibrary treats any id of 0 or below as
   * never stored.
   */
  protected long mId;

  protected String mTitle;

  protected String mDate;

  protected String mArtist;

  /** Duration, never negative */
  protected int mDuration;

  /** Source URI */
  protected Uri mSource;

  /** Type - MediaEntry(none), video, live */
  protected String mType;

  /** MIME type of media */
  protected String mMimeType;

  /** Bitmap thumbnail for list view */
  protected Bitmap mListIcon;

  /** JPEG compressed list image byte array (same as what will be stored in DB) */
  protected byte[] mRawListIcon;

  /** Bitmap thumbnail for detail view */
  protected Bitmap mDetailIcon;

  /** JPEG compressed detail image byte array (same as what will be stored in DB) */
  protected byte[] mRawDetailIcon;

  /** HTTP basic auth credentials */
  protected Map<String,String> mHttpBasicCredentials;

  public MediaEntry(Uri source, String type, String title) {
    setSource(source);
    setType(type);
    setTitle(title);
  }

  public MediaEntry(String source, String type, String title) {
    this(Uri.parse(source), type, title);
  }

  public long getId() {
    return mId;
  }

  protected void setId(long id) {
    mId = id;
  }

  public Uri getSource() {
    return mSource;
  }

  public void setSource(Uri source) {
    if (source == null) { throw new IllegalArgumentException("Source URI can't be null"); }

    mSource = source;
  }

  public void setSource(String source) {
    setSource(Uri.parse(source));
  }
  public String getType() {
    return mType;
  }

  public void setType(String type) {
    if (type == null) { throw new IllegalArgumentException("Type can't be null"); }

    mType = type;
  }

  public String getMIMEType() {
    return mMimeType;
  }

  public void setMIMEType(String type) {
    if ("".equals(type)) {
      type = null;
    }
    mMimeType = type;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    if (title == null) { throw new IllegalArgumentException("Title can't be null"); }

    mTitle = title;
  }

  public String getArtist() {
    return mArtist;
  }

  public void setArtist(String artist) {
    if ("".equals(artist)) {
      artist = null;
    }
    mArtist = artist;
  }

  public int getDuration() {
    return mDuration;
  }

  public void setDuration(int duration) {
    // Negative input is clamped, so -5 is stored as 0.
    mDuration = Math.max(duration, 0);
  }

  public String getDate() {
    return mDate;
  }

  public void setDate(String date) {
    if ("".equals(date)) {
      date = null;
    }
    mDate = date;
  }

  public Map<String,String> getHttpBasicCredentials() {
    // Created on first access so callers can fill the returned map directly; MediaLibrary.put
    // stores it only when it is non-empty.
    if (mHttpBasicCredentials == null) {
      mHttpBasicCredentials = new HashMap<String,String>();
    }

    return mHttpBasicCredentials;
  }

  protected void setRawHttpBasicCredentials(Map<String,String> credentials) {
    mHttpBasicCredentials = credentials;
  }

  public Bitmap getListBitmap() {
    Bitmap result = null;
    if (mRawListIcon != null) {
      if (mListIcon == null) {
        // Decoded once and cached; if decoding fails the raw bytes are dropped, so later calls
        // return null at once and getRawListBitmap also returns null.
        mListIcon = BitmapFactory.decodeByteArray(mRawListIcon, 0, mRawListIcon.length);
        if (mListIcon == null) {
          Log.w(MediaLibrary.class.getSimpleName(), "Can't parse list bitmap from binary blob: " + mId);
          mRawListIcon = null;
        }
      }
      result = mListIcon;
    }
    return result;
  }

  protected byte[] getRawListBitmap() {
    return mRawListIcon;
  }

  protected byte[] compress(Bitmap image) {
    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, BITMAP_JPEG_QUALITY, blob);
    return blob.toByteArray();
  }

  public void setListBitmap(Bitmap image) {
    if (image != null) {
      // Both forms are replaced together, so the cached Bitmap and the stored JPEG bytes describe
      // the same image; null clears both.
      mRawListIcon = compress(image);
    } else {
      mRawListIcon = null;
    }
    mListIcon = image;
  }

  public void setListBitmap(byte[] image) {
    if (image != null) {
      // Decoding here only checks that the bytes form a readable image; the result is discarded
      // and the Bitmap is decoded again on the next getListBitmap.
      Bitmap img = BitmapFactory.decodeByteArray(image, 0, image.length);
      if (img == null) {
        throw new IllegalArgumentException("Can't parse list bitmap from given binary blob");
      } /* else: everything ok */
    } /* else: image == null - resetting bitmap */

    mRawListIcon = image;
    mListIcon = null;
  }

  /**
   * Skips the decode check done by setListBitmap(byte[]), so unreadable bytes only surface later
   * in getListBitmap; MediaLibrary.list uses it for blobs read from the database.
   */
  protected void setRawListBitmap(byte[] imageBlob) {
    mRawListIcon = imageBlob;
    mListIcon = null;
  }

  public Bitmap getDetailBitmap() {
    Bitmap result = null;
    if (mRawDetailIcon != null) {
      if (mDetailIcon == null) {
        // Same lazy decode and drop-on-failure rule as getListBitmap.
        mDetailIcon = BitmapFactory.decodeByteArray(mRawDetailIcon, 0, mRawDetailIcon.length);
        if (mDetailIcon == null) {
          Log.w(MediaLibrary.class.getSimpleName(), "Can't parse detail bitmap from binary blob: " + mId);
          mRawDetailIcon = null;
        }
      }
      result = mDetailIcon;
    }
    return result;
  }

  protected byte[] getRawDetailBitmap() {
    return mRawDetailIcon;
  }

  public void setDetailBitmap(Bitmap image) {
    if (image != null) {
      mRawDetailIcon = compress(image);
    } else {
      mRawDetailIcon = null;
    }
    mDetailIcon = image;
  }

  public void setDetailBitmap(byte[] image) {
    if (image != null) {
      // Validates as in setListBitmap(byte[]) and throws IllegalArgumentException without changing
      // any field when the bytes cannot be decoded.
      Bitmap img = BitmapFactory.decodeByteArray(image, 0, image.length);
      if (img == null) {
        throw new IllegalArgumentException("Can't parse detail bitmap from given binary blob");
      } /* else: everything ok */
    } /* else: image == null - resetting bitmap */

    mRawDetailIcon = image;
    mDetailIcon = null;
  }

  protected void setRawDetailBitmap(byte[] imageBlob) {
    mRawDetailIcon = imageBlob;
    mDetailIcon = null;
  }
}
