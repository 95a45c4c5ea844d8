/*
 * Plays a Movie received as a parcelable intent extra in a full-screen landscape window. onCreate
 * builds a PlayerGLSurfaceView, whose renderer runs playback, and subscribes listeners to the
 * renderer's video, hotspot and UI events. Those listeners drive a buffering dialog that lets
 * touches through, an optional CustomVideoController, broadcast intents for pause and end of
 * video, and intents launched from tapped hotspots. Touches on the main frame go both to a
 * GestureDetector for taps and to drag handling that feeds the renderer. Layouts, ids and
 * drawables are looked up by name in the host app's resources, and lifecycle calls are forwarded
 * to the surface view and the controller.
 */
package com.quamerix.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.quamerix.sdk.events.Event;
import com.quamerix.sdk.events.EventListener;
import com.quamerix.sdk.events.HotSpotEvent;
import com.quamerix.sdk.events.UIEvent;
import com.quamerix.sdk.events.VideoEvent;

/**
 * <p>
 * The activity that plays a surround video. It hosts the player's GL surface view,
 * a buffering progress dialog and, if the movie enables it, a custom video controller.
 * </p>
 *
 * @see PlayerGLSurfaceView
 * @see PlayerRenderer
 */
public class PlayerActivity extends Activity {

    private static final String TAG = "PlayerActivity";

    private GestureDetector mGestureDetector; // gesture processor
    private float mLastX; // needed by the touch listener in order to drag the screen
    private float mLastY; // needed by the touch listener in order to drag the screen

    private Movie mMovie; // the movie object containing information for the player
    private PlayerGLSurfaceView mPlayerGLSurfaceView; // the glsurface view that will house the player
    private FrameLayout mMainFrame; // where the touch listener is being set along with everything else


    /**
     * Created and shown in onCreate before playback is ready, hidden on VIDEO_PREPARED and
     * VIDEO_BUFFER_STOPPED, and shown again on VIDEO_BUFFER_STARTED.
     */
    private ProgressDialog mBufferDialog;

    // subviews
    private LinearLayout mUILayout;
    private ProgressBar mProgressBar;
    private CustomVideoController mController;
    private PopupWindow mPopupWindow;
    private FrameLayout mPopupWindowMain;
    private ImageView mPopupWindowCloseBtn;
    /**
     * Replaced in onCreate by the "sensordelay" intent extra when present; only the constructor of
     * PlayerGLSurfaceView reads it.
     */
    private int mSensorDelay = 45000; // passed on to PlayerRenderer

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request for all the needed data for this player
        Bundle extras = getIntent().getExtras();

        // Without extras there is no Movie to play, so the activity ends before any view is
        // created; onDestroy null-checks its fields because of this path.
        if (extras == null) {
            // there is nothing we can do to further proceed
            finish();
        } else {
            // getParcelable needs a class loader that can find Movie, or unmarshalling the "movie"
            // extra can fail.
            extras.setClassLoader(Movie.class.getClassLoader());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // window stuff
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature has to run before setContentView, which is why the window is
            // set up ahead of the layout inflation below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // create the movie object from the extras
            mMovie = extras.getParcelable("movie");

            if (mMovie != null) {
                // movie will exist - use it to create the rest of the objects

                // default blindspot resource identifier
                if (mMovie.blindSpotResID < 0) {
                    // Zero is returned when the lookup fails, so a missing "blindspot" drawable
                    // leaves the id at 0 rather than negative.
                    mMovie.blindSpotResID = getResourceIdByName(getPackageName(), "drawable","blindspot");
                }

                // The default repeats the field's initial value, so a missing extra leaves the
                // delay unchanged.
                mSensorDelay = getIntent().getIntExtra("sensordelay", 45000);

                // inflate the player layout
                setContentView(getResourceIdByName(getPackageName(), "layout","activity_player"));

                // add the glsurfaceview that will have the renderer on it
                mMainFrame = (FrameLayout)findViewById(getResourceIdByName(getPackageName(), "id","player_main_frame"));
                // The renderer is created inside this constructor, so the listener registrations
                // below must come after it.
                mPlayerGLSurfaceView = new PlayerGLSurfaceView(mMovie, this, mSensorDelay);
                mMainFrame.addView(mPlayerGLSurfaceView);

                // when the video is prepared, prepare the controller
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_PREPARED, preparedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_BUFFER_STARTED, bufferStartedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_BUFFER_STOPPED, bufferStoppedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_PLAY_STARTED, playStartedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_PLAY_PAUSED, playPausedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_EOF, eofListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_POSITION_CHANGED, positionChangedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_ERROR, errorListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_NOT_SUPPORTED, videoNotSupportedListener);
                mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_NO_SENSORS, videoNoSensorsListener);
                mPlayerGLSurfaceView.renderer.addListener(HotSpotEvent.HOTSPOT_TAPPED, hotspotTappedListener);

                // The dialog is shown right away, so the spinner is visible until VIDEO_PREPARED
                // dismisses it.
                if (mProgressBar == null) {
                    mProgressBar = new ProgressBar(this);
                    mProgressBar.setIndeterminate(true);

                    // A positive id swaps in the movie's own spinner drawable; otherwise the
                    // platform's default indeterminate animation is kept.
                    if (mMovie.bufferingResID > 0) {
                        Drawable d = getResources().getDrawable(mMovie.bufferingResID);
                        mProgressBar.setIndeterminateDrawable(d);
                    }

                    mBufferDialog = ProgressDialog.show(this, null, null);
                    // No dimming keeps the video visible behind the spinner, and
                    // FLAG_NOT_TOUCHABLE lets touches reach the main frame so the player can still
                    // be dragged while buffering.
                    mBufferDialog.getWindow().setDimAmount(0.0f);
                    mBufferDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    mBufferDialog.setContentView(mProgressBar);
                    // Cancelling the dialog, for example with the back key, ends the whole
                    // activity rather than only hiding the spinner.
                    mBufferDialog.setCancelable(true);
                    mBufferDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                }

                // create the layout the controller is anchored to
                if (mMovie.enableController) {
                    mUILayout = new LinearLayout(this);
                    mUILayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

                    mController = new CustomVideoController(this, mMovie.controllerLayoutResID);
                    mController.setAnchorView(mUILayout);

                    mController.setChapters(mMovie.chapters);

                    // The layout fills the frame and is bottom-centred, so a controller anchored
                    // to it sits at the bottom of the screen on top of the GL view.
                    mMainFrame.addView(mUILayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                    // Rotation updates are subscribed only when a controller exists, since there
                    // is no UI to reorient otherwise.
                    mPlayerGLSurfaceView.renderer.addListener(UIEvent.UPDATE_UI_ROTATION, uiChangeListener);

                    updateUIOrientation();
                }

                // Touch handling is installed last because its listener reads mMainFrame,
                // mPlayerGLSurfaceView and mController.
                enableGestureDetector();
            } else {
                // couldn't find a movie object
                Log.e(TAG, "movie object not found");
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the activity from showing an options menu.
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Not null-checked: when onCreate calls finish(), onStart and onResume are skipped, so
        // onResume only runs after the surface view was created.
        mPlayerGLSurfaceView.onResume();

        if (mController != null) {
            mController.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pause the GLSurfaceView and the Renderer
        mPlayerGLSurfaceView.onPause();

        if (mController != null) {
            mController.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the views are missing when onCreate finished early
        if (mBufferDialog != null) {
            mBufferDialog.dismiss();
        }

        if (mUILayout != null) {
            mUILayout.destroyDrawingCache();
        }
        if (mPlayerGLSurfaceView != null) {
            mPlayerGLSurfaceView.onDestroy();
        }
    }

    private PlayerGLSurfaceView getPlayerGLSurfaceView() {
        return mPlayerGLSurfaceView;
    }

    protected CustomVideoController getController() {
        return mController;
    }

    protected PlayerRenderer getPlayer() {
        return mPlayerGLSurfaceView.renderer;
    }


    /**
     * Safe to call again after disableGestureDetector: the detector is built once and reused, and
     * only the frame's touch listener is reinstalled.
     */
    protected void enableGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returns false so the detector does not claim the tap; the onTouch listener
                    // below still handles the same event and returns true itself.
                    mPlayerGLSurfaceView.renderer.tap(e.getX(), e.getY());
                    return false;
                }
            });
        }

        mMainFrame.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Every event goes to the gesture detector first, so single taps reach the
                // renderer in addition to the drag handling below.
                mGestureDetector.onTouchEvent(event);

                switch (event.getAction()) {

                    case (MotionEvent.ACTION_DOWN):
                        // Records the start point so the first ACTION_MOVE has a previous position
                        // to drag from.
                        mLastX = event.getX();
                        mLastY = event.getY();
                        break;

                    case (MotionEvent.ACTION_UP):
                        if (mController != null) {
                            // Each lift of the finger, whether after a tap or a drag, brings the
                            // controller up.
                            mController.show();
                        }
                        break;

                    case (MotionEvent.ACTION_MOVE):
                        float x = event.getX();
                        float y = event.getY();
                        // Passes the previous and current positions, then stores the current one,
                        // so each call covers only the movement since the last event: down at
                        // (100,50), moves to (110,55) and (120,60) give drag(100,50,110,55) and
                        // then drag(110,55,120,60).
                        mPlayerGLSurfaceView.renderer.drag(mLastX, mLastY, x, y);
                        mLastX = x;
                        mLastY = y;
                        break;
                }

                // Consuming every event, ACTION_DOWN included, is what keeps the following MOVE
                // and UP events of the gesture arriving at this listener.
                return true;
            }
        });
    }

    protected void disableGestureDetector() {
        // Removing the listener stops taps, drags and controller display together.
        mMainFrame.setOnTouchListener(null);
    }

    // looks up a resource id in the host application's R class by reflection
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private int getResourceIdByName(String packageName, String className, String name) {
        // Zero means not found, both for the reflection step and for the name lookup below;
        // callers get 0 when neither finds the resource.
        int identifier = 0;

        try {
            // Resolves ids by reflection on the host package's R class; falls back to the
            // resource table below whenever the class, nested type or field is missing.
            Class r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; i++) {
                // Nested R classes are named like "com.example.app.R$layout", so the part after
                // "$" is compared: for className "layout" the field "activity_player" is then read
                // from that nested class.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            if (desireClass != null) {
                // R fields are static, so the argument to getInt is ignored and the field's
                // constant value is returned.
                identifier = desireClass.getField(name).getInt(desireClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // An app whose package differs from its R class's package finds its resources by name.
        if (identifier == 0) {
            identifier = getResources().getIdentifier(name, className, packageName);
        }
        return identifier;
    }

    private EventListener uiChangeListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            updateUIOrientation();
        }

    };

    private void updateUIOrientation() {
    }

    private EventListener preparedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // Playback is ready, so the initial buffering spinner goes away.
            mBufferDialog.dismiss();

            if(mController != null) {
                // The controller gets the MediaPlayer only here, so it cannot control playback
                // before VIDEO_PREPARED has fired.
                mController.setMediaPlayer(mPlayerGLSurfaceView.renderer.getMediaPlayer());
                mController.updatePlayPause();
                mController.updateProgress();

                // When playback does not start by itself, the controller is shown with -1 rather
                // than the default show() used elsewhere.
                if(!mMovie.autoStart)
                    mController.show(-1);
            }
        }
    };

    private EventListener bufferStoppedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            mBufferDialog.dismiss();
        }
    };

    private EventListener bufferStartedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            mBufferDialog.show();
        }
    };

    private EventListener playStartedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if(mController != null)
                mController.show();
        }
    };

    private EventListener playPausedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // The pause is announced as a broadcast so other components can react without holding
            // a reference to this activity.
            Intent i = new Intent("com.quamerix.sdk.VIDEO_PAUSE");
            sendBroadcast(i);
        }
    };

    private EventListener eofListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // Sent on end of video the same way, with no extras.
            Intent i = new Intent("com.quamerix.sdk.VIDEO_EOF");
            sendBroadcast(i);
        }
    };

    private EventListener positionChangedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            if(mController != null)
                mController.updateProgress();
        }
    };

    private EventListener errorListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "errorListener reset mediaplayer");
            // Both the renderer and its MediaPlayer are checked before resetting.
            if(getPlayer() != null && getPlayer().getMediaPlayer() != null)
                getPlayer().getMediaPlayer().reset();
        }
    };

    private EventListener videoNotSupportedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "videoNotSupportedListener");
        }
    };

    private EventListener videoNoSensorsListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "videoNoSensorsListener");
        }
    };

    private EventListener hotspotTappedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // The cast depends on this listener being registered only for
            // HotSpotEvent.HOTSPOT_TAPPED.
            HotSpotEvent hsEvent = (HotSpotEvent)event;
            Intent intent = hsEvent.getHotSpot().intent;

            // Only intents with an action are started, so hotspots without one do nothing when
            // tapped.
            if (intent != null && intent.getAction() != null)
                startActivity(intent);
        }
    };

    private View.OnClickListener mPopupCloseButtonTappedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // dismiss the popup
            mPopupWindow.dismiss();

            // start playback
            mPlayerGLSurfaceView.renderer.playVideo();
        }
    };
}
