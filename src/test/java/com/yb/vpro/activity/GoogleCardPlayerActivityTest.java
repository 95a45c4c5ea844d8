/*
 * Checks GoogleCardPlayerActivity against a Robolectric fake media player. It covers the play
 * controls once the source prepares, entering and leaving VR mode, seeking from the progress bar,
 * and the duration text format. setUp registers a 200-second source and starts the activity with
 * the movie and highRes extras. Tests that need the prepared player wait with
 * TestSupport.loopUntil, which advances the main looper clock until the play button is enabled.
 */
package com.yb.vpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamerix.sdk.VRPlaybackView;
import com.quamerix.sdk.pino.Movie;
import com.yb.vpro.R;
import com.yb.vpro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GoogleCardPlayerActivityTest {
    private static final String URL = "http://media.example/dunes.mp4";

    private GoogleCardPlayerActivity activity;

    /** Started as VideoViewAdapter starts it. */
    @Before
    public void setUp() {
        // The fake source lasts 200000 ms and, through MediaInfo's second argument, takes 100 ms
        // to prepare, so the player is not ready when setup returns; 200000 ms is 3 min 20 s, the
        // "03:20" the end time shows later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(200000, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleCardPlayerActivity.class)
                .putExtra("movie", new Movie("Dunes", "", "dunes", false, URL, URL, null))
                .putExtra("highRes", true);
        activity = Robolectric.buildActivity(GoogleCardPlayerActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void oncePreparedThePlayControlsAndTimesUpdate() throws Exception {
        assertFalse(activity.findViewById(R.id.button_play).isEnabled());
        assertEquals(activity.getString(R.string.message_play_loading), text(R.id.mono_overlay));

        TestSupport.loopUntil(() -> activity.findViewById(R.id.button_play).isEnabled());
        assertEquals("03:20", text(R.id.text_endtime));
        assertEquals("00:00", text(R.id.text_curtime));
        assertEquals(View.GONE, visibility(R.id.button_play));
        assertEquals(View.VISIBLE, visibility(R.id.button_pause));
        assertEquals(View.GONE, visibility(R.id.mono_overlay));
    }

    @Test
    public void theStereoButtonEntersVrModeAndBackLeavesItFirst() {
        activity.findViewById(R.id.button_stereo).performClick();
        assertTrue(activity.getCardboardView().getVRMode());
        assertEquals(View.VISIBLE, visibility(R.id.stereo_overlay));
        assertEquals(View.GONE, visibility(R.id.mono_overlay));
        assertEquals(View.GONE, visibility(R.id.video_controller_container));
        assertEquals(activity.getString(R.string.message_play_loading), text(R.id.stereo_overlay_left));

        // The first back press only leaves VR mode and brings back the mono overlay, without
        // finishing; the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.getCardboardView().getVRMode());
        assertEquals(View.VISIBLE, visibility(R.id.mono_overlay));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSeekFromTheBarLandsAtThePercentOfTheDuration() throws Exception {
        TestSupport.loopUntil(() -> activity.findViewById(R.id.button_play).isEnabled());
        SeekBar bar = (SeekBar) activity.findViewById(R.id.progress_playback);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();

        listener.onStartTrackingTouch(bar);
        // Progress 40 on the bar becomes 40 percent of the 200000 ms duration, so the player
        // should sit at 80000 ms once the pause button shows again.
        bar.setProgress(40);
        listener.onStopTrackingTouch(bar);
        TestSupport.loopUntil(() -> activity.findViewById(R.id.button_pause).getVisibility() == View.VISIBLE);
        VRPlaybackView view = (VRPlaybackView) activity.findViewById(R.id.player_view);
        assertEquals(80000, view.getSceneRenderer().getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void durationsShowMinutesAndSecondsOrHoursAndMinutes() {
        // 125000 ms is 2 min 5 s, giving "02:05"; 3599999 ms truncates to 59 min 59 s; 3725000 ms
        // is 1 h 2 min 5 s, where the text switches to hours and minutes and drops the seconds,
        // giving "01:02".
        assertEquals("02:05", activity.getDurationText(125000));
        assertEquals("59:59", activity.getDurationText(3599999));
        assertEquals("01:02", activity.getDurationText(3725000));
    }
}
