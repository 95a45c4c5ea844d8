/*
 * Exercises MainActivity against a local TestSupport.Server that serves a two-movie catalog at
 * /vpro and movie bytes under /files/. setUp points the catalog.url property at that server and
 * turns Wi-Fi on; tearDown clears the property and stops the server. Most tests start through
 * start, which holds the answer until setup returns and loops until the list has groups. They then
 * lay the list out to reach its rows.
 */
package com.yb.vpro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.yb.vpro.MainApplication;
import com.yb.vpro.R;
import com.yb.vpro.TestSupport;
import com.yb.vpro.fragment.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Bytes that every /files/ URL returns; the download tests compare the saved file with them
     * byte for byte.
     */
    private static final byte[] MOVIE = "not really a movie, but bytes all the same".getBytes();

    private TestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport.Server();
        String base = server.url();
        // HttpServer matches contexts by path prefix, so /files/ answers both m1.mp4 and m2.mp4.
        // m1 has only a Dutch description and an .m3u8 stream, m2 an English description and a
        // .mov stream; the assertions below rely on these differences.
        server.answer("/files/", 200, MOVIE)
                .answer("/vpro", 200, "[{\"id\":\"m1\",\"name\":{\"en\":\"Dunes\"},\"description\":{\"nl\":\"Duinen\"},"
                        + "\"movieUrl\":\"" + base + "files/m1.m3u8\",\"downloadUrl\":\"" + base + "files/m1.mp4\"},"
                        + "{\"id\":\"m2\",\"name\":{\"en\":\"Harbour\"},\"description\":{\"en\":\"A walk\"},"
                        + "\"movieUrl\":\"" + base + "files/m2.mov\",\"downloadUrl\":\"" + base + "files/m2.mp4\"}]");
        // Tests that start their own server overwrite this property; tearDown clears it either
        // way.
        System.setProperty("catalog.url", base);
        TestSupport.wifi(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("catalog.url");
        server.close();
    }

    /**
     * The cardboard flag goes in as an extra on the starting intent; returning only once the
     * adapter has a group means the catalog has been parsed and shown.
     */
    private MainActivity start(boolean cardboard) throws Exception {
        Intent intent = new Intent().putExtra("com.yb.vpro_preferences_google_card_support", cardboard);
        MainActivity activity = startHeld(server, intent);
        TestSupport.loopUntil(() -> list(activity).getExpandableListAdapter().getGroupCount() > 0);
        return activity;
    }

    /** Starts the activity as the splash does, answering its request only once it is on screen. */
    private static MainActivity startHeld(TestSupport.Server server, Intent intent) {
        // Holding the answer before setup keeps the request pending while the activity is created,
        // so the loading dialog is on screen when the answer lands; releasing after setup lets it
        // through.
        Runnable release = server.hold();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        release.run();
        return activity;
    }

    private static ExpandableListView list(MainActivity activity) {
        return (ExpandableListView) activity.findViewById(R.id.videoVerticalListView);
    }

    private static View row(MainActivity activity, int position) {
        // The list has no child views until it is measured and laid out, and getChildAt counts
        // only laid-out children, so positions match rows only on the 1080 x 1920 screen
        // TestSupport lays out.
        TestSupport.layOut(activity);
        return list(activity).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsOneRowPerMovieWithItsNameAndDescription() throws Exception {
        MainActivity activity = start(false);

        assertEquals(2, list(activity).getCount());
        assertEquals("Dunes", text(row(activity, 0), R.id.textName));
        assertEquals("Duinen", text(row(activity, 0), R.id.textDescription));
        assertEquals("Harbour", text(row(activity, 1), R.id.textName));
        assertEquals("A walk", text(row(activity, 1), R.id.textDescription));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnauthorisedAnswerShowsTheServersMessage() throws Exception {
        try (TestSupport.Server denying = new TestSupport.Server()) {
            // A 401 whose JSON body carries the message field that the dialog's txt view must
            // show.
            denying.answer("/vpro", 401, "{\"status\":401,\"message\":\"Please log in first\"}");
            System.setProperty("catalog.url", denying.url());
            startHeld(denying, new Intent().putExtra("x", 1));
            // The wait is on the txt view because the loading dialog stays the latest dialog until
            // the error dialog appears.
            TestSupport.loopUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Please log in first", ((TextView) dialog.findViewById(R.id.txt)).getText().toString());
        }
    }

    @Test
    public void aServerThatGivesNoAnswerOrAnEmptyOneLeavesTheListEmptyAndHidesTheLoadingDialog() throws Exception {
        // With -1 the server closes the connection with no answer, with 200 it sends an empty
        // body; both must end with the loading dialog hidden and no rows.
        for (int status : new int[] { -1, 200 }) {
            try (TestSupport.Server silent = new TestSupport.Server()) {
                silent.answer("/vpro", status, "");
                System.setProperty("catalog.url", silent.url());
                MainActivity activity = startHeld(silent, new Intent().putExtra("x", 1));
                // Because the answer is held, the latest dialog right after setup is the loading
                // ProgressDialog.
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(loading instanceof ProgressDialog);

                TestSupport.loopUntil(() -> !loading.isShowing());
                assertEquals(0, list(activity).getCount());
            }
        }
    }

    @Test
    public void turningTheScreenDuringTheFetchFetchesTheListForTheNewScreen() throws Exception {
        Runnable release = server.hold();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("com.yb.vpro_preferences_google_card_support", false)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate tears the activity down while the request is still held, and the old activity's
        // loading dialog must be gone at once, before any looper round; the new activity's list
        // then fills with both movies.
        controller.recreate();
        release.run();
        assertFalse(loading.isShowing());

        TestSupport.loopUntil(() -> list(controller.get()).getCount() == 2);
    }

    @Test
    public void tappingARowWithWifiPlaysItsStream() throws Exception {
        MainActivity activity = start(false);
        row(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurroundPlayerActivity.class.getName(), started.getComponent().getClassName());
        started.setExtrasClassLoader(com.quamerix.sdk.Movie.class.getClassLoader());
        com.quamerix.sdk.Movie movie = started.getParcelableExtra("movie");
        assertEquals(server.url() + "files/m1.m3u8", movie.url);

        // For m1 the played URL is its movieUrl; for m2, whose movieUrl ends in .mov, the player
        // gets its downloadUrl instead.
        row(activity, 1).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        started.setExtrasClassLoader(com.quamerix.sdk.Movie.class.getClassLoader());
        assertEquals(server.url() + "files/m2.mp4", ((com.quamerix.sdk.Movie) started.getParcelableExtra("movie")).url);
    }

    @Test
    public void tappingARowWithoutWifiOnlyAsksForWifi() throws Exception {
        MainActivity activity = start(false);
        TestSupport.wifi(false);
        row(activity, 0).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You need wifi to view a quamerix.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withCardboardSupportATapStartsTheCardboardPlayer() throws Exception {
        MainActivity activity = start(true);
        row(activity, 0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleCardPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The cardboard player gets the pino Movie with m1's id, and getVideoUrl(true) gives m1's
        // .m3u8 movieUrl.
        com.quamerix.sdk.pino.Movie movie = started.getParcelableExtra("movie");
        assertEquals("m1", movie.getRemoteId());
        assertEquals(server.url() + "files/m1.m3u8", movie.getVideoUrl(true));
    }

    @Test
    public void longPressingARowDownloadsTheMovie() throws Exception {
        MainActivity activity = start(false);
        // Counting shown dialogs first lets the wait spot the new download progress dialog rather
        // than the one left over from loading.
        int shown = ShadowDialog.getShownDialogs().size();
        row(activity, 1).performLongClick();
        TestSupport.loopUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog progress = ShadowDialog.getLatestDialog();

        TestSupport.loopUntil(() -> !progress.isShowing());
        // m2's downloadUrl ends in m2.mp4, and the file lands under vproyb in Robolectric's
        // external storage with exactly the bytes /files/ served.
        File file = new File(Environment.getExternalStorageDirectory(), "vproyb/m2.mp4");
        assertArrayEquals(MOVIE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void longPressingADownloadedMovieFetchesNothing() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "vproyb/m2.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), MOVIE);
        MainActivity activity = start(false);
        row(activity, 1).performLongClick();
        // An always-true condition runs the main looper for one 10 ms round and returns.
        TestSupport.loopUntil(() -> true);

        assertEquals("Movie already exists.", ShadowToast.getTextOfLatestToast());
        // hits is keyed by context path, so any request under /files/ would have created this
        // entry.
        assertNull(server.hits.get("/files/"));
    }

    @Test
    public void theShareItemOffersTheEmailIntentInAChooser() throws Exception {
        // sharedText reads the chooser's first initial intent, so a plain-text share target is
        // installed before the activity starts.
        TestSupport.twitter();
        MainActivity activity = start(false);
        shadowOf(activity).clickMenuItem(R.id.menu_item_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("QuameRix", TestSupport.sharedText(chooser));
    }

    @Test
    public void theAboutItemShowsTheAboutScreen() throws Exception {
        MainActivity activity = start(false);
        shadowOf(activity).clickMenuItem(R.id.menu_item_about);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertNotNull(about.findViewById(R.id.layout_about));
    }

    @Test
    public void loginStoresBothFieldsAndCallsTheHostBack() throws Exception {
        MainActivity activity = start(false);
        LoginDialog login = new LoginDialog();
        login.show(activity.getSupportFragmentManager(), "login");
        // The dialog is created on a later looper round, so its fields are looked up only once
        // getDialog returns non-null.
        TestSupport.loopUntil(() -> login.getDialog() != null);
        EditText user = (EditText) login.getDialog().findViewById(R.id.txtUsername);
        EditText password = (EditText) login.getDialog().findViewById(R.id.txtPassword);

        user.setText("anna");
        // With the password empty, Done keeps the dialog open and leaves the stored password
        // empty; once it is filled in, Done stores both static fields on MainApplication and shows
        // a greeting with the username.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(login.getDialog().isShowing());
        assertEquals("", MainApplication.password);

        password.setText("secret");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("anna", MainApplication.username);
        assertEquals("secret", MainApplication.password);
        assertEquals("Hi, anna", ShadowToast.getTextOfLatestToast());
    }
}
