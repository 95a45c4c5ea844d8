package com.yb.vpro;

import android.app.Application;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        mailTo = "crash-reports@example.com",
        mode = ReportingInteractionMode.NOTIFICATION,
        resToastText = R.string.crash_toast_text,
        resNotifTickerText = R.string.crash_notif_ticker_text,
        resNotifTitle = R.string.crash_notif_title,
        resNotifText = R.string.crash_notif_text,
        resNotifIcon = android.R.drawable.stat_notify_error, // optional. default is a warning sign
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info, //optional. default is a warning sign
        resDialogTitle = R.string.crash_dialog_title, // optional. default is your application name
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt, // optional. when defined, adds a user text field input with this text resource as a label
        resDialogOkToast = R.string.crash_dialog_ok_toast, // optional. displays a Toast message when the user accepts to send a report.
        customReportContent = {
				ReportField.APP_VERSION_CODE,
				ReportField.ANDROID_VERSION,
				ReportField.PHONE_MODEL,
				ReportField.CUSTOM_DATA,
				ReportField.USER_COMMENT,
				ReportField.USER_EMAIL,
				ReportField.USER_CRASH_DATE,
				ReportField.STACK_TRACE
		},
        formKey = ""
)

public class MainApplication extends Application {

    // Captured in onCreate before any locale change so the device default can be restored later.
    public static Locale DEFAULT_LOCALE;
    private static final String TAG = "VPRO_QUAMERIX";

    public static boolean isVideoSupported = false;

    // Process-wide static state; lost when the process is killed.
    public static String username = "";
    public static String password = "";
    public static Locale locale = null;
    // Created with new rather than by the system, so it is not the running Application and has no
    // context; instance holds the real one.
    private static MainApplication app = new MainApplication();
    public static MainApplication instance = null;

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        // ACRA is initialized right after super.onCreate so that crashes later in startup are
        // reported.
        super.onCreate();
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        DEFAULT_LOCALE = Locale.getDefault();
        // Stays null until onCreate has run.
        instance = this;
    }


    public static final MainApplication getApp(){
        return app;
    }

    public static boolean isVideoSupported() {
        return isVideoSupported;
    }

    public static void setVideoSupported(boolean isVideoSupported) {
        MainApplication.isVideoSupported = isVideoSupported;
    }

}
