/*
 * Exercises the video views under Robolectric against a shadow media player that knows one clip
 * lasting 65000 ms. Each test gets its host activity from host(), which registers that clip first,
 * so any player the views open for the URL has that duration. The tests call the surface callbacks
 * directly and then spin the main looper with TestSupport.loopUntil until playback or layout has
 * happened. Only then do they read the controller's end-time label or the frame's children.
 */
package com.quamerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamerix.sdk.dialogs.VideoDialog;
import com.yb.vpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    private static final String URL = "http://media.example/clip.mp4";

    private static Activity host() {
        // The clip lasts 65000 ms and prepares after a 100 ms delay. It is registered before the
        // activity is set up, so it is in place before any view asks for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(65000, 100));
        return Robolectric.setupActivity(Activity.class);
    }

    /**
     * Reads the end-time label from whichever controller view it is given. The id comes from the
     * app's R class, not the sdk's.
     */
    private static TextView findEndTime(View view) {
        return (TextView) view.findViewById(com.yb.vpro.R.id.video_controller_endtime);
    }

    @Test
    public void aPlayerViewHandsThePreparedPlayerToItsController() throws Exception {
        Activity activity = host();
        Movie movie = new Movie();
        movie.url = URL;
        movie.blindSpotResID = R.drawable.blindspot;
        PlayerView view = new PlayerView(activity, movie);
        activity.setContentView(view);

        assertTrue(view.getChildAt(0) instanceof PlayerGLSurfaceView);
        CustomVideoController controller = view.getController();
        // Before the player is prepared the controller has no duration, so the label is empty.
        assertEquals("", findEndTime(controller).getText().toString());

        // The test calls the surface callback itself, with null for both arguments. After this
        // call the player prepares and starts.
        view.getPlayer().onSurfaceCreated(null, null);
        MediaPlayer player = view.getPlayer().getMediaPlayer();
        // Once the player plays, the controller holds the 65000 ms duration, shown as /01:05 (65 s
        // is one minute and five seconds).
        TestSupport.loopUntil(player::isPlaying);
        assertEquals("/01:05", findEndTime(controller).getText().toString());
    }

    @Test
    public void aVideoDialogPlaysItsUriWithTheDefaultController() throws Exception {
        Activity activity = host();
        VideoDialog dialog = VideoDialog.create(Uri.parse(URL));
        dialog.show(activity.getFragmentManager(), "video");
        // The dialog's view exists only after the fragment manager has run the show, hence the
        // wait.
        TestSupport.loopUntil(() -> dialog.getView() != null);
        FrameLayout frame = (FrameLayout) dialog.getView().findViewById(R.id.video_dialog_frame);

        // Handing the video view's holder to the dialog starts playback.
        dialog.surfaceCreated(((android.view.SurfaceView) frame.findViewById(R.id.video_dialog_videoview)).getHolder());
        // The controller is added as the frame's second child once the player is ready, so the
        // test waits for two children.
        TestSupport.loopUntil(() -> frame.getChildCount() == 2);
        ViewGroup controller = (ViewGroup) frame.getChildAt(1);
        assertTrue(controller instanceof CustomVideoController);
        assertEquals("/01:05", findEndTime(controller).getText().toString());
        // The default controller includes the rewind button.
        assertTrue(controller.findViewById(com.yb.vpro.R.id.video_controller_rew) != null);
    }

    @Test
    public void aVideoDialogWhoseUriCantBeOpenedShowsNoController() throws Exception {
        // EMULATE makes calls on a player in a wrong state behave as on a device instead of
        // failing the test at that call.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Activity activity = host();
        Uri gone = Uri.parse("http://media.example/gone.mp4");
        // Opening this URI throws the IOException, so the player for it is never prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, gone), new IOException("unreachable"));
        VideoDialog dialog = VideoDialog.create(gone);
        dialog.show(activity.getFragmentManager(), "video");
        TestSupport.loopUntil(() -> dialog.getView() != null);
        FrameLayout frame = (FrameLayout) dialog.getView().findViewById(R.id.video_dialog_frame);

        dialog.surfaceCreated(((android.view.SurfaceView) frame.findViewById(R.id.video_dialog_videoview)).getHolder());
        // The condition is already true, so this only gives loopUntil its turn on the looper
        // before the child count is read.
        TestSupport.loopUntil(() -> true);
        // Only the video view is left in the frame: no controller was added.
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void theSurfaceViewsLifecycleNeedsNoRenderer() {
        // Built with no renderer set. The lifecycle calls pass as long as none of them throws.
        PlayerGLSurfaceView view = new PlayerGLSurfaceView(RuntimeEnvironment.getApplication());
        view.onResume();
        view.onPause();
        view.onDestroy();
    }
}
