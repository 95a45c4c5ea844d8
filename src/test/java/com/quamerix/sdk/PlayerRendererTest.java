/*
 * Robolectric tests for PlayerRenderer and PlayerGLSurfaceView. They cover tap hit-testing among
 * hotspots by visibility, distance and size, replacing a paused video with a new URL on the same
 * player, reporting a URL that fails to load as one error event, loading a usage overlay for a
 * movie with no blind spot, and registering the rotation sensor only while resumed.
 */
package com.quamerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.quamerix.sdk.events.Event;
import com.quamerix.sdk.events.HotSpotEvent;
import com.yb.vpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerRendererTest {
    private static final String FIRST = "http://media.example/first.mp4";
    private static final String SECOND = "http://media.example/second.mp4";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a hotspot with only the fields the tap test reads: visibility, screen position and
     * size.
     */
    private static HotSpot spot(boolean visible, int x, int y, float size) {
        HotSpot spot = new HotSpot();
        spot.isVisible = visible;
        spot.screenCoord = new int[] { x, y };
        spot.size = size;
        return spot;
    }

    private DataSource source(String url) {
        return DataSource.toDataSource(app, Uri.parse(url));
    }

    @Test
    public void aTapPicksTheNearestVisibleHotspotWithinItsSize() {
        Movie movie = new Movie();
        // The hidden spot sits exactly on the first tap point but must be ignored.
        HotSpot hidden = spot(false, 100, 100, 100);
        HotSpot near = spot(true, 110, 100, 100);
        HotSpot far = spot(true, 130, 100, 100);
        HotSpot small = spot(true, 300, 300, 10);
        movie.hotspots.add(hidden);
        // far is added before near, so the pick has to come from distance, not list order.
        movie.hotspots.add(far);
        movie.hotspots.add(near);
        movie.hotspots.add(small);
        PlayerRenderer renderer = new PlayerRenderer(movie, RuntimeEnvironment.getApplication());
        List<Event> events = new ArrayList<>();
        // Both event types go into one list, so the order of events can be checked too.
        renderer.addListener(HotSpotEvent.HOTSPOT_TAPPED, events::add);
        renderer.addListener("UIEvent.SCREEN_TAPPED", events::add);

        // At (100,100) near is 10 px away and far 30 px, both within size 100, so near is picked
        // and hidden is passed over.
        renderer.tap(100, 100);
        // 10 px from small, whose size is 10, which doesn't count as a hit; this tap raises a
        // screen-tapped event instead.
        renderer.tap(310, 300);
        assertEquals(2, events.size());
        assertSame(near, ((HotSpotEvent) events.get(0)).getHotSpot());
        assertEquals("UIEvent.SCREEN_TAPPED", events.get(1).getType());
    }

    @Test
    public void aNewUrlReplacesThePausedVideoAndAMissingOneIsOnlyReported() throws Exception {
        // Makes the shadow player act like a real one when it is called in the wrong state, so the
        // renderer's state handling is tested.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.addMediaInfo(source(FIRST), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(source(SECOND), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Setting this data source throws FileNotFoundException.
        ShadowMediaPlayer.addException(source("http://media.example/gone.mp4"), new FileNotFoundException());
        Movie movie = new Movie();
        movie.url = FIRST;
        movie.blindSpotResID = R.drawable.blindspot;
        PlayerRenderer renderer = new PlayerRenderer(movie, app);
        List<Event> errors = new ArrayList<>();
        renderer.addListener("VideoEvents.VIDEO_ERROR", errors::add);
        // Passing nulls is enough; the renderer starts preparing movie.url here.
        renderer.onSurfaceCreated(null, null);
        MediaPlayer player = renderer.getMediaPlayer();
        // Waits by running loopers until the first clip plays.
        TestSupport.loopUntil(player::isPlaying);
        renderer.pauseVideo();

        // The old player reference is kept on purpose: the renderer is expected to reuse it for
        // the new URL.
        renderer.setAndPrepareUrl(SECOND);
        TestSupport.loopUntil(player::isPlaying);
        // 20000 ms is the second clip's duration, proving the source was replaced.
        assertEquals(20000, player.getDuration());

        renderer.setAndPrepareUrl("http://media.example/gone.mp4");
        // The failed URL is reported as exactly one VIDEO_ERROR event, and nothing is thrown out
        // to the caller.
        assertEquals(1, errors.size());
    }

    @Test
    public void aMovieWithoutABlindSpotStillLoadsItsUsageOverlay() {
        ShadowMediaPlayer.addMediaInfo(source(FIRST), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Movie movie = new Movie();
        movie.url = FIRST;
        // Only the usage overlay is set; blindSpotResID is left unset.
        movie.usageOverlayResID = R.drawable.blindspot;
        new PlayerRenderer(movie, app).onSurfaceCreated(null, null);
        assertTrue(movie.hasUsageOverlay());
    }

    @Test
    public void theRotationSensorIsListenedToOnlyWhileResumed() {
        // Robolectric has no sensors by default, so a rotation-vector sensor is added first.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        PlayerGLSurfaceView view = new PlayerGLSurfaceView(new Movie(), app);
        view.onResume();
        // Resume registers exactly one listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        view.onPause();
        // Pause removes every listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        view.onResume();
        // A second resume registers one again, not a duplicate.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }
}
