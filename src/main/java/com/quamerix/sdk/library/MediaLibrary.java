/*
 * Persists MediaEntry objects in one SQLite table through an SQLiteOpenHelper, which creates the
 * schema on first open. put asks isPersistent whether the entry's id already has a row to choose
 * insert or update, and after an insert writes the new row id back into the entry. list builds
 * fresh MediaEntry objects from rows, turning stored "" back into null and decoding the
 * credentials JSON written by encodeJSON. MediaEntryLoader calls close when it is reset.
 */
package com.quamerix.sdk.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MediaLibrary {

  /** Default library database name */
  public static final String DATABASE = "sr_vr_medialibrary";

  public static final String ENTRIES_TABLE_NAME = "entries";

  /**
   * Unchecked, thrown by put when SQLite reports that an insert or update did not take effect.
   */
  public static class FailedException extends RuntimeException {
    private static final long serialVersionUID = -6701702939237636087L;
    public FailedException(String message) { super(message); }
  }

  protected static class DatabaseOpenHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;

    protected String mEntriesTable;

    public DatabaseOpenHelper(Context context, String database, String tableName) {
      super(context, database, null, DATABASE_VERSION);
      mEntriesTable = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      Log.d(MediaLibrary.class.getSimpleName(), "Creating new library database: " + db.getPath());
      // Optional text columns are NOT NULL with a '' default, which is why put converts null
      // values to "" before writing; the two image columns and the credentials column accept NULL.
      String sql_command = "CREATE TABLE " + mEntriesTable + " (" +
          "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
          "uri TEXT NOT NULL," +
          "type VARCHAR(255) NOT NULL," +
          "mime VARCHAR(255) NOT NULL DEFAULT ''," +
          "title TEXT NOT NULL," +
          "artist TEXT NOT NULL DEFAULT ''," +
          "date TEXT NOT NULL DEFAULT ''," +
          "duration INTEGER NOT NULL DEFAULT 0," +
          "imageList BLOB," +
          "imageDetail BLOB," +
          "http_basic_credentials TEXT" +
          ");";
      Log.d(MediaLibrary.class.getSimpleName(), "SQL: " + sql_command);
      db.execSQL(sql_command);
      Log.d(MediaLibrary.class.getSimpleName(), "SQL: CREATE INDEX entries_title ON entries (title);");
      db.execSQL("CREATE INDEX entries_title ON entries (title);");
      Log.d(MediaLibrary.class.getSimpleName(), "SQL: CREATE INDEX entries_type ON entries (type);");
      db.execSQL("CREATE INDEX entries_type ON entries (type);");
      Log.d(MediaLibrary.class.getSimpleName(), "SQL: CREATE INDEX entries_uri ON entries (uri);");
      db.execSQL("CREATE INDEX entries_uri ON entries (uri);");
    } // ...onCreate

    @Override
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
      // Runs only when the file's stored version is lower than DATABASE_VERSION, so raising that
      // constant makes opening any existing library throw here.
      throw new IllegalStateException("This is first version, don't know how to upgrade. Please upgrade this application.");
    }

  } // ...DatabaseOpenHelper

  /** Helper giving access to the library database. */
  protected SQLiteOpenHelper mDbHelper;

  /**
   * Creates new library with DATABASE name.
   */
  public MediaLibrary(Context context) {
    this(context, DATABASE);
  }

  /**
   * Creates new library with custom name.
   */
  public MediaLibrary(Context context, String database) {
    // Each constructor ends in the helper-based one; the helper does not open the database until a
    // read or write is first requested.
    this(new DatabaseOpenHelper(context, database, ENTRIES_TABLE_NAME));
  }

  /**
   * Creates new library from given database helper.
   */
  public MediaLibrary(SQLiteOpenHelper db) {
    mDbHelper = db;
  }

  public void close() {
    mDbHelper.close();
  }

  /**
   * Check if given entry is in database.
   * @param entry
   * @return true if MediaEntry exist in database.
   */
  public boolean isPersistent(MediaEntry entry) {
    boolean result = false;
    // An id of 0, the default for an unsaved MediaEntry, or below is never looked up and counts as
    // not stored.
    if (entry.getId() > 0) {
      SQLiteDatabase db = mDbHelper.getReadableDatabase();
      // Fetches at most one id with the id bound as a parameter, so the count is 0 or 1.
      Cursor res = db.query(ENTRIES_TABLE_NAME,
          new String[] { "id" },
          "id = ?",
          new String[] { String.valueOf(entry.getId()) },
          null,
          null,
          null,
          "1"
       );
      result = res.getCount() > 0;
      res.close();
    }
    return result;
  }

  /**
   * Insert or update media entry.
   * @param entry
   * @return true if a new entry was created, false if an existing one was updated
   * @throws FailedException
   */
  public boolean put(MediaEntry entry) {
    ContentValues vals = new ContentValues();
    vals.put("uri", entry.getSource().toString());
    vals.put("type", entry.getType());
    vals.put("title", entry.getTitle());
    // TextUtils.isEmpty covers both null and "", mapping either to "" for the NOT NULL columns.
    vals.put("mime", TextUtils.isEmpty(entry.getMIMEType()) ? "" : entry.getMIMEType());
    vals.put("artist", TextUtils.isEmpty(entry.getArtist()) ? "" : entry.getArtist());
    vals.put("date", TextUtils.isEmpty(entry.getDate()) ? "" : entry.getDate());
    vals.put("duration", entry.getDuration());
    // Null image bytes are stored as SQL NULL, which list reads back as no thumbnail.
    vals.put("imageList", entry.getRawListBitmap());
    vals.put("imageDetail", entry.getRawDetailBitmap());

    // generate http credentials JSON and insert it to database
    Map<String,String> credentials = entry.getHttpBasicCredentials();
    // With no credentials the column is left out of vals: an insert leaves it NULL and an update
    // keeps whatever the row already holds.
    if (!credentials.isEmpty()) {
      vals.put("http_basic_credentials", encodeJSON(credentials));
    }

    // Runs before getWritableDatabase and decides the branch; an unsaved entry, or one whose row
    // was deleted, takes the insert path and gets a new id.
    boolean created_new = !isPersistent(entry);
    SQLiteDatabase db = mDbHelper.getWritableDatabase();
    if (created_new) {
      // insert
      Log.d(MediaLibrary.class.getSimpleName(), String.format("Creating new entry: %s",
          entry.getTitle()));
      long result = db.insert(ENTRIES_TABLE_NAME, null, vals);
      // SQLiteDatabase.insert returns -1 on failure rather than throwing; a valid row id is then
      // copied into the entry so the next put updates it.
      if (result < 0) {
        throw new FailedException("Failed to insert new DB record");
      }
      entry.setId(result);
    } else {
      // update
      Log.d(MediaLibrary.class.getSimpleName(), String.format("Updating entry %s: %s",
          entry.getId(), entry.getTitle()));
      int affected = db.update(ENTRIES_TABLE_NAME, vals, "id = ?",
          new String[] { String.valueOf(entry.getId()) });
      // Zero rows affected means the row vanished after isPersistent checked it.
      if (affected < 1) {
        throw new FailedException("Failed to update DB record: " + entry.getId());
      }
    }
    return created_new;
  } // ...put()

  protected String encodeJSON(Map<String,String> credentials) {
    StringWriter str_writer = new StringWriter();
    // Writes a flat object of string pairs, e.g. a map from k to v becomes {"k":"v"}, the shape
    // list reads back with nextName and nextString.
    JsonWriter json = new JsonWriter(str_writer);
    try {
      json.beginObject();
      for (Map.Entry<String,String> credential : credentials.entrySet()) {
        json.name(credential.getKey()).value(credential.getValue());
      }
      json.endObject();
      json.close();
    } catch (IOException e) {
      throw new AssertionError("String writer can't throw an IO error");
    }

    return str_writer.toString();
  }

  public void delete(MediaEntry entry) {
    // Entries with id 0 or below are ignored; the entry keeps its id afterwards, and a later put
    // finds no row and inserts it again with a new id.
    if (entry.getId() > 0) {
      SQLiteDatabase db = mDbHelper.getWritableDatabase();
      Log.d(MediaLibrary.class.getSimpleName(), String.format("Deleting entry %s: %s", entry.getId(), entry.getTitle()));
      db.delete(ENTRIES_TABLE_NAME, "id = ?", new String[] { String.valueOf(entry.getId()) });
    }
  }

  public List<MediaEntry> list(String type) {
    Log.d(MediaLibrary.class.getSimpleName(), "Fetching entries for type: " + type);

    SQLiteDatabase db = mDbHelper.getReadableDatabase();
    Cursor cursor = null;
    // A null type yields an empty selection, which the Android query builder treats as no WHERE
    // clause, so every entry is returned, sorted by title.
    String clause = (type != null) ? "type = ?" : "";
    String[] params = (type != null) ? new String[] { type } : null;
    cursor = db.query(ENTRIES_TABLE_NAME, null, clause, params, null, null, "title ASC");
    List<MediaEntry> result = new LinkedList<MediaEntry>();
    try {
      if (cursor.moveToFirst()) {
        do {
          MediaEntry e = new MediaEntry(
              Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))),
              cursor.getString(cursor.getColumnIndex("type")),
              cursor.getString(cursor.getColumnIndex("title")));
          e.setId(cursor.getLong(cursor.getColumnIndex("id")));
          // These setters turn the stored "" back into null, matching the entry as it was before
          // it was saved.
          e.setMIMEType(cursor.getString(cursor.getColumnIndex("mime")));
          e.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
          e.setDate(cursor.getString(cursor.getColumnIndex("date")));
          e.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));

          byte[] raw_bitmap;
          // isNull is checked first so an absent image stays null; setRawListBitmap skips
          // decoding, leaving that to getListBitmap.
          raw_bitmap = (!cursor.isNull(cursor.getColumnIndex("imageList")) ?
              cursor.getBlob(cursor.getColumnIndex("imageList")) : null);
          e.setRawListBitmap(raw_bitmap);
          raw_bitmap = (!cursor.isNull(cursor.getColumnIndex("imageDetail")) ?
              cursor.getBlob(cursor.getColumnIndex("imageDetail")) : null);
          e.setRawDetailBitmap(raw_bitmap);

          // decode HTTP basic auth credentials
          String raw_credentials;
          raw_credentials = (!cursor.isNull(cursor.getColumnIndex("http_basic_credentials")) ?
              cursor.getString(cursor.getColumnIndex("http_basic_credentials")) : null);
          Map<String,String> credentials = new HashMap<String,String>();
          // A NULL or "" column gives an empty map, so every listed entry has a non-null
          // credentials map.
          if (raw_credentials != null && !raw_credentials.equals("")) {
            StringReader raw_in = new StringReader(raw_credentials);
            JsonReader in = new JsonReader(raw_in);
            try {
              in.beginObject();
              while (in.hasNext()) {
                  // Expects every value to be a string, matching what encodeJSON writes.
                  credentials.put(in.nextName(), in.nextString());
              }
              in.endObject();
              in.close();
            } catch (IOException e1) {
              throw new AssertionError("String reader can' throw exceptions");
            }
          }
          e.setRawHttpBasicCredentials(credentials);

          result.add(e);
        } while (cursor.moveToNext());
        Log.d(MediaLibrary.class.getSimpleName(), String.format("Found %d entries", result.size()));
      }
    } finally {
      cursor.close();
    }
    return result;
  }

}
