/*
 * Robolectric tests for CustomVideoController against a shadow MediaPlayer holding a 40-second
 * clip with chapters at 0, 10 and 20 seconds. They check that progress shows the percent and both
 * times and that a seek maps the percent back to milliseconds, that the times still update when
 * the layout has no seek bar, and that the next and previous buttons move between chapter starts
 * and stop at the ends.
 */
package com.quamerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yb.vpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoControllerTest {
    private static final String URL = "http://media.example/chapters.mp4";

    private MediaPlayer player;
    private CustomVideoController controller;

    @Before
    public void setUp() throws Exception {
        // Duration 40000 ms with no preparation delay, so prepare() returns at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(40000, 0));
        player = new MediaPlayer();
        player.setDataSource(URL);
        player.prepare();
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        controller = new CustomVideoController(activity);
        controller.setAnchorView(anchor);
        controller.setChapters(new ArrayList<>(Arrays.asList(new Chapter(0), new Chapter(10000), new Chapter(20000))));
        controller.setMediaPlayer(player);
    }

    /**
     * Idles the main looper first so any seek the controller posted has run before the position is
     * read.
     */
    private int position() {
        shadowOf(Looper.getMainLooper()).idle();
        return player.getCurrentPosition();
    }

    private View view(int id) {
        return controller.findViewById(id);
    }

    @Test
    public void progressShowsThePercentAndTimesAndASeekMapsPercentBack() {
        shadowOf(player).setCurrentPosition(10000);
        controller.updateProgress();
        SeekBar bar = (SeekBar) view(R.id.video_controller_progressBar);
        // 10000 of 40000 ms is 25 percent.
        assertEquals(25, bar.getProgress());
        assertEquals("00:10", ((TextView) view(R.id.video_controller_curtime)).getText().toString());
        // The end time is shown with a leading slash.
        assertEquals("/00:40", ((TextView) view(R.id.video_controller_endtime)).getText().toString());

        // Simulates a user drag to 75: 75 percent of 40000 ms is 30000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 75, true);
        assertEquals(30000, position());
    }

    @Test
    public void aLayoutWithoutTheProgressBarStillShowsTheTimes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Inflates every SeekBar as a plain View with no id, so the controller finds no usable
        // progress bar.
        LayoutInflater.from(activity).setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, android.content.Context context, android.util.AttributeSet attrs) {
                return "SeekBar".equals(name) ? new View(context) : null;
            }

            @Override
            public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {
                return null;
            }
        });
        CustomVideoController bare = new CustomVideoController(activity);
        bare.setAnchorView(new FrameLayout(activity));
        bare.setMediaPlayer(player);
        shadowOf(player).setCurrentPosition(10000);

        bare.updateProgress();
        assertEquals("00:10", ((TextView) bare.findViewById(R.id.video_controller_curtime)).getText().toString());
    }

    @Test
    public void chapterButtonsSeekToTheNeighbouringChapterStarts() {
        // Setting chapters makes the next button visible.
        assertEquals(View.VISIBLE, view(R.id.video_controller_next).getVisibility());
        shadowOf(player).setCurrentPosition(15000);
        // From 15 s the next chapter start is 20 s.
        view(R.id.video_controller_next).performClick();
        assertEquals(20000, position());

        // At the last chapter's start, next leaves the position where it is.
        view(R.id.video_controller_next).performClick();
        assertEquals(20000, position());

        shadowOf(player).setCurrentPosition(15000);
        // From 15 s, inside the chapter that starts at 10 s, previous goes to 0, not 10 s.
        view(R.id.video_controller_prev).performClick();
        assertEquals(0, position());
        // At 0, previous stays at 0.
        view(R.id.video_controller_prev).performClick();
        assertEquals(0, position());
    }
}
