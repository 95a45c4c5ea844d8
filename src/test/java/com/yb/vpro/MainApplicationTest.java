/*
 * Checks that Robolectric starts the app as a MainApplication and that it stores itself in its
 * static instance field. Also checks that ACRA's error reporter is the default handler for
 * uncaught exceptions.
 */
package com.yb.vpro;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void theAppStartsWithCrashReportingInitialised() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.instance);
        assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
