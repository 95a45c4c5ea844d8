/*
 * AsyncTask taking Uri arguments and producing a MediaEntry, holding a Uri and a type string as
 * fields.
 */
package com.quamerix.sdk.library;

import android.net.Uri;
import android.os.AsyncTask;

public class MediaEntryResolver extends AsyncTask<Uri, Void, MediaEntry> {
  protected Uri mUri;
  protected String mType;

  @Override
  protected MediaEntry doInBackground(Uri... uri) {
    return null;
  }

  @Override
  protected void onPostExecute(MediaEntry result) {
  }
}
