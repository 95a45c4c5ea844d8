/*
 * Shows a splash screen, decides whether the device can record video, then moves on to the main
 * activity. onCreate stores video support in MainApplication, based on the camcorder profile or
 * the display height, and asks AvcEncoder whether encoding works. onStart then takes one of two
 * paths. On success it starts one background thread that creates the movie folder, waits out the
 * splash time and opens MainActivity with the result of isGoogleCardboardSupported as an extra.
 * Otherwise it sends an analytics event and shows a dialog that closes the activity.
 */
package com.yb.vpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.CamcorderProfile;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.yb.vpro.activity.MainActivity;
import com.yb.vpro.util.ApplicationConstants;
import com.yb.vpro.util.ApplicationUtil;
import com.yb.vpro.util.AvcEncoder;

import java.io.File;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();

	protected boolean _active = true;
	/**
	 * The waiting thread counts in 100 ms steps, so 2800 ms is 28 sleeps.
	 */
	protected int _splashTime = 2800; // 2800 time to display the splash screen in ms
	private boolean isSupported = false;

    private Dialog dialog;
	private SharedPreferences mPreferences;
    public AsyncTask<Void, Void, Void> mTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        CamcorderProfile camcorderProfile = CamcorderProfile.get(1);

        if (camcorderProfile!=null){
            try{
                // A 1080p or time-lapse 1080p profile counts as supported. Any other quality is
                // still accepted when its frame height is at least 720, so a 720-line profile
                // gives true and a 480-line one false.
                switch (camcorderProfile.quality) {
                    case CamcorderProfile.QUALITY_1080P:
                        MainApplication.setVideoSupported(true);
                        break;

                    case CamcorderProfile.QUALITY_TIME_LAPSE_1080P:
                        MainApplication.setVideoSupported(true);
                        break;

                    default:
                        MainApplication.setVideoSupported(false);
                        break;
                }

                if (!MainApplication.isVideoSupported() && camcorderProfile.videoFrameHeight >= 720){
                    MainApplication.setVideoSupported(true);
                }

            }catch (Exception e) {
                MainApplication.setVideoSupported(false);
            }
        }else{
            // Without a profile, the display height in pixels is used with the same 720 threshold.
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            if (height >= 720){
                MainApplication.setVideoSupported(true);
            }else{
                MainApplication.setVideoSupported(false);
            }

        }

        AvcEncoder avcEnc = new AvcEncoder();
        // Only this flag, not the video-support result, decides in onStart between the splash wait
        // and the unsupported-device dialog.
        this.isSupported = avcEnc.isSupported();
    }

    // Thread with a runnable to start the next activity after {_splashTime} ms
	Thread splashTread = new Thread() {
		@Override
		public void run() {
			try {

				int waited = 0;
				File folder = new File(Environment.getExternalStorageDirectory() + ApplicationConstants.DEFAULT_MOVIE_FOLDER);
				// mkdirs runs only when the folder is missing, and a failure to create it is only
				// skipped in the log; the wait goes ahead either way.
				if (!folder.exists() && folder.mkdirs()) {
					Log.i(TAG, "Folder created");
				}

				while (_active && (waited < _splashTime)) {
					sleep(100);
					// _active is checked after each sleep, so clearing it during the wait stops
					// the count and ends the loop at the next check.
					if (_active) {
						waited += 100;
					}
				}

			} catch (InterruptedException e) {
				// do nothing
			} finally {
				// Runs even after an interrupt, so the main activity is started once the thread
				// runs, unless the user has left the splash with Back.
				if (!isFinishing()) {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					intent.putExtra(
							ApplicationConstants.IS_GOOGLE_CARD_SUPPORT,
							isGoogleCardboardSupported(SplashActivity.this));
					startActivity(intent);
					finish();
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (isSupported) {
			// A Thread can only be started once, so a second onStart after returning here leaves
			// the running wait as it is.
			if (splashTread.getState() == Thread.State.NEW) {
				splashTread.start();
			}
		} else {
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			String brand = Build.BRAND;
			String model = Build.MODEL;
			if (easyTracker != null) {
				easyTracker.send(MapBuilder
						.createEvent("device", "notsupported", brand + " " + model, null)
						.build());
			}
			doShowMessage(getString(R.string.msg_device_unsupported_video));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is only invoked by the framework from Eclair on, so below that level the
        // first Back press, not repeats, is routed to it here.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Finishing here makes isFinishing true, so the splash thread's finally block does not
        // start MainActivity.
        this.finish();
    }

	protected void doShowMessage(final String message) {
		// The dialog is built and shown only once; later calls, such as from a repeated onStart,
		// leave the existing dialog as it is even if the message differs.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.QuameRixBackgroundStyle);
			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			dialog.setContentView(R.layout.dialog);
			dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.ic_launcher);
			dialog.setTitle(getText(R.string.app_name));
			TextView txt = (TextView) dialog.findViewById(R.id.txt);
			txt.setText(message);

			Button dialogButton = (Button) dialog
					.findViewById(R.id.dialogButton);
			// if button is clicked, close the activity
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		}
	}

	static final int REQ_CODE = 1;

	private Thread t;


	/**
	 * A large-or-bigger layout alone is not enough: the density must also be one of the listed
	 * buckets, so a large screen at 480 dpi returns false.
	 */
	private static boolean isTabletDevice(Context activityContext) {
		// Screen layout size must be large or bigger

		boolean device_large = ((activityContext.getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

		if (device_large) {
			DisplayMetrics metrics = new DisplayMetrics();
			// The cast requires the context to be an Activity; SplashActivity passes itself.
			Activity activity = (Activity) activityContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Tablet devices should have display density as below
			// DENSITY_MEDIUM = 160, DENSITY_TV = 213,
			// DENSITY_HIGH = 240, DENSITY_XHIGH = 320
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				Log.i("DeviceHelper", "IsTabletDevice-True");
				return true;
			}
		}
		Log.i("DeviceHelper", "IsTabletDevice-False");
		return false;
	}

	private static boolean isGoogleCardboardSupported(Context activityContext) {
		boolean isTablet = isTabletDevice(activityContext);

		// Tablets always get false. Other devices get true only when the name from
		// ApplicationUtil.getDeviceName contains one of five brand substrings, matched
		// case-sensitively.
		if (!isTablet) {
			String deviceName = ApplicationUtil.getDeviceName();
			Log.i(TAG, "deviceName " + deviceName);
			if (deviceName.contains("lge") || deviceName.contains("samsung")
					|| deviceName.contains("sony")
					|| deviceName.contains("htc")
					|| deviceName.contains("motorola")) {
				return true;
			}
		}
		return false;

	}
}
