package com.quamerix.sdk.library;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Callbacks to LoaderManager:
 * - ListView must implement callback
 * - LoaderManager calls onCreateLoader to get a loader from a specific class,
 *   and passes a bundle with additional (user) arguments, returned loader is stored.
 * - onStartLoading is called by LoaderManager when data are required
 * - onLoadFinished is called by LoaderManager when data have been loaded
 * - onLoaderReset is called whenever the loader is removed: inside destroyLoader
 *   or after final call onStopLoading
 */
public class MediaEntryLoader extends AsyncTaskLoader<List<MediaEntry>> {
  /**
   * Set once a load has run so onStartLoading only reloads on content change afterwards; volatile
   * because loadInBackground runs on a worker thread.
   */
  protected volatile boolean mResultsGenerated = false;
  protected String mType;
  protected MediaLibrary mLibrary;

  /**
   * This constructor creates its own MediaLibrary; onReset closes whichever library is held,
   * including one passed in.
   */
  public MediaEntryLoader(Context context, String type) {
    super(context);
    mType = type;
    mLibrary = new MediaLibrary(context);
  }

  public MediaEntryLoader(Context context, String type, MediaLibrary library) {
    super(context);
    mType = type;
    mLibrary = library;
  }

  @Override
  public List<MediaEntry> loadInBackground() {
    Log.d(MediaLibrary.class.getSimpleName(), "MediaEntryLoader.loadInBackground(fetching entries): " + mType);
    mResultsGenerated = true;
    return mLibrary.list(mType);
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();
    // First start, or a start after onContentChanged, triggers a fresh query; otherwise the
    // delivered result stands.
    if (takeContentChanged() || !mResultsGenerated) {
      Log.d(MediaLibrary.class.getSimpleName(), "MediaEntryLoader.onStartLoading(content changed, force reload): " + mType);
      forceLoad();
    } else {
      Log.d(MediaLibrary.class.getSimpleName(), "MediaEntryLoader.onStartLoading(content not changed): " + mType);
    }
  }

  @Override
  protected void onReset() {
    super.onReset();
    // After reset the library is gone, so this loader must not be started again.
    mLibrary.close();
    mLibrary = null;
    Log.d(MediaLibrary.class.getSimpleName(), "MediaEntryLoader.onReset: " + mType);
  }
}
