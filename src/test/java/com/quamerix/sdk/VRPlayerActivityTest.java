/*
 * Drives the cardboard player activity under Robolectric, with a shadow stream of 600000 ms,
 * calling the renderer's GL callbacks by hand. setUp starts the activity from an intent carrying a
 * pino Movie, gives the renderer a 1920x1080 surface and waits until the player plays. The tests
 * then set renderer fields directly to fake stalled video, errors and drags. They advance the main
 * looper's clock to see exactly when playback resumes.
 */
package com.quamerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.google.vrtoolkit.cardboard.HeadTransform;
import com.yb.vpro.R;
import com.yb.vpro.TestSupport;
import com.yb.vpro.activity.GoogleCardPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VRPlayerActivityTest {
    private static final String URL = "http://media.example/stream.mp4";

    private GoogleCardPlayerActivity activity;
    private VRPlaybackRenderer renderer;
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // 600000 ms of media, prepared after a 100 ms delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleCardPlayerActivity.class)
                .putExtra("movie", new com.quamerix.sdk.pino.Movie("Stream", URL, URL));
        activity = Robolectric.buildActivity(GoogleCardPlayerActivity.class, intent).setup().get();
        renderer = (VRPlaybackRenderer) ((VRPlaybackView) activity.findViewById(R.id.player_view)).getSceneRenderer();
        renderer.onSurfaceCreated(null);
        renderer.onSurfaceChanged(1920, 1080);
        player = renderer.getMediaPlayer();
        TestSupport.loopUntil(player::isPlaying);
    }

    /** The GL thread draws a frame after no video frame came for longer than the renderer waits. */
    private void dropFrames() {
        // Moves the last-frame time back by one nanosecond more than the timeout. The next drawn
        // frame then sees a stall without waiting real time.
        renderer.mLastFrameNs -= VRPlaybackRenderer.FRAME_TIMEOUT_NS + 1;
        renderer.onNewFrame(new HeadTransform());
        // Idling for zero time runs what the stall posted to the main thread, which pauses the
        // player.
        idleFor(0);
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void droppedFramesPauseAndResumeWithAGrowingBackOff() {
        // First stall: the player is paused and resumes exactly 5000 ms later, not at 4999.
        dropFrames();
        assertFalse(player.isPlaying());
        idleFor(4999);
        assertFalse(player.isPlaying());
        idleFor(1);
        assertTrue(player.isPlaying());

        // The second stall waits 10000 ms, 5000 ms more than the first.
        dropFrames();
        idleFor(9999);
        assertFalse(player.isPlaying());
        idleFor(1);
        assertTrue(player.isPlaying());

        // Each getBufferingDelay call returns the next delay, 5000 ms more than the last, up to
        // 30000. After the two stalls used 5000 and 10000, the calls give 15000, 20000, 25000,
        // 30000 and then 30000 again.
        assertEquals(15000, activity.getBufferingDelay());
        assertEquals(20000, activity.getBufferingDelay());
        assertEquals(25000, activity.getBufferingDelay());
        assertEquals(30000, activity.getBufferingDelay());
        assertEquals(30000, activity.getBufferingDelay());
    }

    @Test
    public void afterAnErrorThePlayerWaitsForItsNewPreparationBeforePlaying() throws Exception {
        // Reports a lost media server the way the platform would.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // From here, any call made in a wrong state fails the test. So play may start only after
        // the restart has prepared the player again.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        activity.restartPlayerCallbak.run();
        TestSupport.loopUntil(player::isPlaying);
    }

    @Test
    public void framesThatKeepComingDropNothing() {
        // Once a frame has been reported available, the stall check does not pause, even with the
        // last-frame time pushed past the timeout.
        renderer.onFrameAvailable(null);
        renderer.mLastFrameNs -= VRPlaybackRenderer.FRAME_TIMEOUT_NS + 1;
        renderer.onNewFrame(new HeadTransform());
        idleFor(0);
        assertTrue(player.isPlaying());
    }

    @Test
    public void draggingTurnsTheViewShortOfThePolesAndVrModeDropsTheDrag() {
        renderer.onTouchDown(0, 0, 1920, 1080);
        // A 100000 px downward drag would turn past the pole, so pitch stops at PITCH_LIMIT. The
        // 100 px sideways drag makes yaw positive.
        renderer.onTouchDrag(0, 0, 100, 100000, 1920, 1080);
        assertEquals(VRPlaybackRenderer.PITCH_LIMIT, renderer.mDragPitch, 0f);
        assertTrue(renderer.mDragYaw > 0f);

        // Switching to stereo mode clears both drag angles.
        activity.findViewById(R.id.button_stereo).performClick();
        assertEquals(0f, renderer.mDragPitch, 0f);
        assertEquals(0f, renderer.mDragYaw, 0f);
    }
}
