/*
 * Runs SurroundPlayerActivity under Robolectric with a fake 10-second media source. It checks the
 * buffering dialog, controller and intro overlay once playing, finishing at completion, the share
 * button's chooser, and error handling. start builds the activity and then calls the GL renderer's
 * surface callbacks by hand, since Robolectric runs no GL thread. Tests then reach the renderer's
 * MediaPlayer through the surface view and drive it with the shadow's listener calls.
 */
package com.yb.vpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.quamerix.sdk.Movie;
import com.quamerix.sdk.PlayerGLSurfaceView;
import com.quamerix.sdk.PlayerRenderer;
import com.yb.vpro.R;
import com.yb.vpro.TestSupport;
import com.yb.vpro.fragment.IntroOverlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SurroundPlayerActivityTest {
    private static final String URL = "http://media.example/harbour.mp4";

    /** Starts the player as VideoViewAdapter does, and creates its GL surface as the GL thread would. */
    private static SurroundPlayerActivity start() {
        // The source is registered in its context-and-Uri form, with a 10000 ms duration and a 100
        // ms preparation delay; 10000 ms is the "/00:10" the controller's end time shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(10000, 100));
        Movie movie = new Movie();
        movie.url = URL;
        movie.blindSpotResID = R.drawable.blindspot;
        movie.bufferingResID = R.drawable.progress_indeterminate;
        movie.controllerLayoutResID = R.layout.surround_video_controller;
        Bundle extras = new Bundle();
        extras.putParcelable("movie", movie);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurroundPlayerActivity.class)
                .putExtras(extras).putExtra("setPlayButtonVisible", true);
        ActivityController<SurroundPlayerActivity> controller =
                Robolectric.buildActivity(SurroundPlayerActivity.class, intent).setup();
        SurroundPlayerActivity activity = controller.get();
        // Both callbacks get null for the GL objects, and the size passed is a 1920 x 1080
        // landscape surface.
        renderer(activity).onSurfaceCreated(null, null);
        renderer(activity).onSurfaceChanged(null, 1920, 1080);
        return activity;
    }

    private static PlayerRenderer renderer(SurroundPlayerActivity activity) {
        android.widget.FrameLayout frame = (android.widget.FrameLayout) activity.findViewById(R.id.player_main_frame);
        // The GL surface view must stay the frame's first child; the intro fragment is also placed
        // in this frame, so a view inserted ahead of it would break the cast.
        return ((PlayerGLSurfaceView) frame.getChildAt(0)).renderer;
    }

    @Test
    public void oncePreparedItPlaysWithTheControllerAndIntroThenFinishesAtTheEnd() throws Exception {
        SurroundPlayerActivity activity = start();
        // The buffering dialog is up as soon as setup returns, because the source takes 100 ms to
        // prepare.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        MediaPlayer player = renderer(activity).getMediaPlayer();

        TestSupport.loopUntil(player::isPlaying);
        assertFalse(buffering.isShowing());
        assertEquals("/00:10", ((TextView) activity.findViewById(R.id.video_controller_endtime)).getText().toString());
        assertNotNull(activity.findViewById(R.id.video_controller_curtime));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.player_main_frame) instanceof IntroOverlayFragment);

        // Calling the completion listener directly ends playback without waiting out the 10 s.
        shadowOf(player).invokeCompletionListener();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShareButtonHandsTheShareTextToTheMessagingApps() {
        TestSupport.twitter();
        SurroundPlayerActivity activity = start();
        activity.findViewById(R.id.video_controller_fav).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text comes from the first initial intent, the plain-text target that
        // TestSupport.twitter installed.
        assertEquals(activity.getString(R.string.action_share), TestSupport.sharedText(chooser));
    }

    @Test
    public void aVideoErrorTellsTheUserAndFinishes() throws Exception {
        SurroundPlayerActivity activity = start();
        MediaPlayer player = renderer(activity).getMediaPlayer();
        TestSupport.loopUntil(player::isPlaying);

        // The error is raised only after playback has started, so the error path runs on a
        // prepared player.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals("the video can not be downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
