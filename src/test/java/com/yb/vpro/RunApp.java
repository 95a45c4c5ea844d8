/*
 * Each activity is built from the intent its predecessor started and is printed only after the
 * looper has run for it. The walk ends when a screen starts nothing within the wait.
 */
package com.yb.vpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It starts the launcher activity on a phone
 * with an H.264 encoder and wifi, follows each activity the app starts, and prints each screen.
 * Run as: mvn -q test -Dtest=RunApp -Dcatalog.url=http://127.0.0.1:8765/
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Fakes an AVC encoder and wifi first. Without an encoder the splash screen shows its
        // unsupported-device dialog and starts nothing.
        TestSupport.avcEncoder();
        TestSupport.wifi(true);
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by reflection; asSubclass throws if it is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        while (activity != null) {
            // Waits before printing, so the screen shows what it loaded while the looper ran.
            Intent next = waitForStart(activity);
            show(activity);
            if (next == null) {
                break;
            }
            // The package manager gives the activity class the started intent points to.
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            activity = Robolectric.buildActivity(Class.forName(target.activityInfo.name)
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs the main looper until the activity starts another one, or for at most 6 s. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // 600 rounds of one looper pass and a 10 ms sleep make the 6 s.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives other threads real time to post their results to the main looper.
            Thread.sleep(10);
        }
        return null;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        TestSupport.layOut(activity);
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ExpandableListView) {
            // Prints the row count; the list's own children are printed one level deeper below it.
            System.out.println(indent + "list of " + ((ExpandableListView) view).getCount() + " rows:");
            indent += "  ";
        }
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
