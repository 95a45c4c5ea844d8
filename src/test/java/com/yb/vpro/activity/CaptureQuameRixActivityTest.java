/*
 * Drives CaptureQuameRixActivity under Robolectric with VIEW intents carrying different links and
 * checks what it starts and whether it finishes. Each test first sets the Wi-Fi state through
 * TestSupport, since the outcome depends on it. It then opens a link with open and inspects the
 * next started intent, the latest toast and the finishing flag.
 */
package com.yb.vpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quamerix.sdk.Movie;
import com.yb.vpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureQuameRixActivityTest {

    /**
     * Builds the activity through its whole start-up for a VIEW intent on the parsed link, so any
     * redirect or finish has already happened when this returns.
     */
    private static CaptureQuameRixActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(CaptureQuameRixActivity.class, intent).setup().get();
    }

    @Test
    public void aPlayLinkWithWifiStartsThePlayerWithItsMovieUrl() {
        TestSupport.wifi(true);
        CaptureQuameRixActivity activity = open("quamerix://play?x=1&movieUrl=http://media.example/a.mp4");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurroundPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The movie extra is the SDK's Parcelable Movie; giving the extras that class's loader
        // lets the bundle find it when getParcelableExtra unparcels the extra.
        started.setExtrasClassLoader(Movie.class.getClassLoader());
        assertEquals("http://media.example/a.mp4", ((Movie) started.getParcelableExtra("movie")).url);
        assertTrue(activity.isFinishing());

        // A play link without the x parameter still yields its movieUrl, and the Wi-Fi state set
        // above still holds for this second activity.
        started = shadowOf(open("quamerix://play?movieUrl=http://media.example/b.mp4")).getNextStartedActivity();
        started.setExtrasClassLoader(Movie.class.getClassLoader());
        assertEquals("http://media.example/b.mp4", ((Movie) started.getParcelableExtra("movie")).url);
    }

    @Test
    public void aForeignLinkFinishesWithoutStartingAnything() {
        TestSupport.wifi(true);
        CaptureQuameRixActivity activity = open("http://elsewhere.example/scan?movieUrl=http://media.example/a.mp4");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutWifiAPlayLinkFinishesWithoutPlaying() {
        TestSupport.wifi(false);
        CaptureQuameRixActivity activity = open("http://quamerix.com/scan?x=1&movieUrl=http://media.example/a.mp4");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You need wifi to view a quamerix.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
