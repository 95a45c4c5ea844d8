/*
 * Runs a download off the main thread: doInBackground makes the movie folder, streams the URL into
 * the named file in 8 KB chunks and publishes percent progress, which onProgressUpdate hands to
 * the dialog on the main thread. When the task ends, onPostExecute sends the handler
 * HIDE_PROGRESS.
 */
package com.yb.vpro.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a movie into the movie folder on external storage, executed with (url, fileName).
 * The dialog shows the progress in percent; when done or failed the handler gets what=8 to hide
 * it. A failed download leaves no partial file behind.
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = DownloadFileFromURL.class.getSimpleName();
    private static final int HIDE_PROGRESS = 8;

    private final Handler handler;
    private final ProgressDialog progressDialog;

    public DownloadFileFromURL(Handler handler, ProgressDialog progressDialog) {
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File folder = new File(Environment.getExternalStorageDirectory() + ApplicationConstants.DEFAULT_MOVIE_FOLDER);
        // The result is not checked; if the folder can't be made, opening the file fails and lands
        // in the catch.
        folder.mkdirs();
        File file = new File(folder, params[1]);
        try {
            URLConnection connection = new URL(params[0]).openConnection();
            connection.connect();
            // getContentLength gives −1 when the size is unknown, and then no progress is
            // published.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] data = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (length > 0) {
                        // Computed in long so large files don't overflow; e.g. 4 MB of 8 MB gives
                        // 50.
                        publishProgress((int) (total * 100 / length));
                    }
                    output.write(data, 0, count);
                }
            } finally {
                // The finally closes both streams even when a read or write throws, before the
                // catch deletes the file.
                output.close();
                input.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Download failed: " + e);
            file.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Sent for success and failure alike; the Boolean result does not change it.
        handler.sendEmptyMessage(HIDE_PROGRESS);
    }
}
