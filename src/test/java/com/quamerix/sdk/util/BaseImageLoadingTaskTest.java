/*
 * Checks that BaseImageLoadingTask fetches a bitmap once, stores it in the disk cache opened by
 * CacheInitTask, and serves a later load of the same reference from that cache. LoadingTask uses
 * its first parameter as the reference. Each fetch makes a red 8x8 bitmap and adds to a count
 * shared by every task in the test.
 */
package com.quamerix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.yb.vpro.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseImageLoadingTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counts obtainBitmap calls across all tasks, so a cache hit shows as an unchanged count.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    private class LoadingTask extends BaseImageLoadingTask<String> {
        LoadingTask(CacheInitTask cache, ImageView view) {
            super(cache, view);
        }

        @Override
        protected String obtainReference(String... params) {
            // The reference is the URL itself, and the cache key is made from it.
            return params[0];
        }

        @Override
        protected Bitmap obtainBitmap(String... params) {
            fetches.incrementAndGet();
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            return bitmap;
        }
    }

    private static Bitmap shown(ImageView view) {
        // null until the task has set a drawable on the view.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aFetchedImageIsCachedAndTheSecondLoadComesFromTheCache() throws Exception {
        CacheInitTask cache = new CacheInitTask();
        // The cache lives in a temporary folder that JUnit deletes after the test.
        cache.execute(folder.getRoot());
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        new LoadingTask(cache, first).execute("http://images.example/a.jpg");
        TestSupport.loopUntil(() -> shown(first) != null);
        assertEquals(1, fetches.get());
        // A spare task is built only to call toValidKey, so the key matches the one the first task
        // stored under.
        assertNotNull(cache.getCache().get(new LoadingTask(cache, first).toValidKey("http://images.example/a.jpg")));

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        assertNull(shown(second));
        new LoadingTask(cache, second).execute("http://images.example/a.jpg");
        TestSupport.loopUntil(() -> shown(second) != null);
        // Still one fetch, so the second view got the bitmap from the cache. Its width of 8 shows
        // it is the stored image.
        assertEquals(1, fetches.get());
        assertEquals(8, shown(second).getWidth());
        cache.close();
    }
}
