/*
 * Checks the splash screen's three ways out. With an AVC encoder it starts MainActivity after its
 * wait. Back during the wait prevents that. Without an encoder it shows an unsupported-device
 * dialog whose button finishes the activity.
 */
package com.yb.vpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.yb.vpro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withAnAvcEncoderTheSplashStartsTheMovieList() throws Exception {
        TestSupport.avcEncoder();
        // Going through pause, stop, restart and resume before the wait ends must not lose the
        // pending start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup()
                .pause().stop().restart().start().resume().get();
        Intent[] started = new Intent[1];
        TestSupport.loopUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // The started intent carries the card support preference extra.
        assertTrue(started[0].hasExtra("com.yb.vpro_preferences_google_card_support"));
        TestSupport.loopUntil(splash::isFinishing);
    }

    @Test
    public void backDuringTheWaitLeavesWithoutStartingTheMovieList() throws Exception {
        TestSupport.avcEncoder();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        // Sleeps in real time past the splash wait, so a delayed start would already have fired.
        Thread.sleep(splash._splashTime + 500);
        TestSupport.loopUntil(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAnAvcEncoderTheSplashSaysTheDeviceIsUnsupported() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // The unsupported dialog is the last one Robolectric saw shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.msg_device_unsupported_video),
                ((TextView) dialog.findViewById(R.id.txt)).getText().toString());
        dialog.findViewById(R.id.dialogButton).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
