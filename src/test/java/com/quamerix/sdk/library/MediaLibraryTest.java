/*
 * Checks MediaLibrary, a SQLite store of MediaEntry records, through put, list, delete and the
 * loader built on it. Each test opens a library on a database named test_library and closes it
 * afterwards. entry() fills every field, including two small bitmaps and one basic-auth pair, so a
 * round trip shows which fields are stored. One test builds the library on its own open helper,
 * with a cursor factory that tracks open cursors, to see that none is left open.
 */
package com.quamerix.sdk.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.yb.vpro.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    private MediaLibrary library;

    @Before
    public void setUp() {
        library = new MediaLibrary(RuntimeEnvironment.getApplication(), "test_library");
    }

    @After
    public void tearDown() {
        library.close();
    }

    private static MediaEntry entry(String title) {
        // The source is built from the title, so entries with different titles have different
        // sources.
        MediaEntry entry = new MediaEntry("http://media.example/" + title + ".mp4", MediaEntry.TYPE_VIDEO, title);
        entry.setArtist("Anna");
        entry.setDate("2014-05-01");
        entry.setDuration(65000);
        entry.setMIMEType("video/mp4");
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // The same bitmap serves as both images. The test later compares their raw bytes, not the
        // Bitmap objects.
        entry.setListBitmap(image);
        entry.setDetailBitmap(image);
        entry.getHttpBasicCredentials().put("user", "secret");
        return entry;
    }

    @Test
    public void anEntryPutIsListedBackWithEveryField() {
        MediaEntry entry = entry("harbour");
        // put returns true for an entry not yet stored.
        assertTrue(library.put(entry));
        // A live entry is stored too, to show that list returns only the requested type.
        library.put(new MediaEntry("http://media.example/live", MediaEntry.TYPE_LIVE, "live"));

        List<MediaEntry> videos = library.list(MediaEntry.TYPE_VIDEO);
        assertEquals(1, videos.size());
        MediaEntry back = videos.get(0);
        assertEquals(entry.getId(), back.getId());
        assertEquals("http://media.example/harbour.mp4", back.getSource().toString());
        assertEquals("harbour", back.getTitle());
        assertEquals("Anna", back.getArtist());
        assertEquals("2014-05-01", back.getDate());
        assertEquals(65000, back.getDuration());
        assertEquals("video/mp4", back.getMIMEType());
        assertArrayEquals(entry.getRawListBitmap(), back.getRawListBitmap());
        assertArrayEquals(entry.getRawDetailBitmap(), back.getRawDetailBitmap());
        assertEquals("secret", back.getHttpBasicCredentials().get("user"));
    }

    @Test
    public void puttingAnEntryAgainUpdatesItAndDeleteRemovesIt() {
        MediaEntry entry = entry("harbour");
        library.put(entry);
        entry.setTitle("harbour at night");
        // A null MIME type must replace the stored one rather than keep the old value.
        entry.setMIMEType(null);
        // Putting the same entry again updates it and returns false.
        assertFalse(library.put(entry));

        List<MediaEntry> videos = library.list(MediaEntry.TYPE_VIDEO);
        assertEquals(1, videos.size());
        assertEquals("harbour at night", videos.get(0).getTitle());
        assertNull(videos.get(0).getMIMEType());

        library.delete(entry);
        assertTrue(library.list(MediaEntry.TYPE_VIDEO).isEmpty());
    }

    @Test
    public void savingAndListingCloseEveryCursorTheyOpen() {
        Set<Cursor> open = new HashSet<>();
        // Adds each cursor this factory makes to a set and removes it when its close runs.
        // Anything left in the set was never closed.
        SQLiteDatabase.CursorFactory counting = (db, driver, table, query) -> {
            SQLiteCursor cursor = new SQLiteCursor(driver, table, query) {
                @Override
                public void close() {
                    open.remove(this);
                    super.close();
                }
            };
            open.add(cursor);
            return cursor;
        };
        Context app = RuntimeEnvironment.getApplication();
        // The real helper, given a null name, is used only for its onCreate, so the counted
        // database gets the same table.
        MediaLibrary.DatabaseOpenHelper schema = new MediaLibrary.DatabaseOpenHelper(app, null, MediaLibrary.ENTRIES_TABLE_NAME);
        // A version 1 helper with an empty onUpgrade, since this database is only ever created
        // fresh.
        MediaLibrary counted = new MediaLibrary(new SQLiteOpenHelper(app, "counted_library", counting, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                schema.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
        MediaEntry entry = entry("harbour");
        counted.put(entry);
        // Putting twice covers both the insert and the update path, and only one row results.
        counted.put(entry);
        assertEquals(1, counted.list(MediaEntry.TYPE_VIDEO).size());
        assertTrue(open.isEmpty());
        counted.close();
    }

    @Test
    public void theLoaderDeliversTheListOfItsType() throws Exception {
        library.put(entry("harbour"));
        library.put(entry("dunes"));
        MediaEntryLoader loader = new MediaEntryLoader(RuntimeEnvironment.getApplication(), MediaEntry.TYPE_VIDEO, library);
        Object[] delivered = new Object[1];
        // The listener stores the delivered result. The id 0 plays no other part.
        loader.registerListener(0, (l, data) -> delivered[0] = data);
        loader.startLoading();

        TestSupport.loopUntil(() -> delivered[0] != null);
        List<?> entries = (List<?>) delivered[0];
        assertEquals(2, entries.size());
        // The second entry put comes first in the delivered list.
        assertEquals("dunes", ((MediaEntry) entries.get(0)).getTitle());
    }
}
