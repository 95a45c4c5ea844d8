/*
 * Shows a Movie in a GL surface view, links the renderer's video events to a buffering spinner
 * dialog and an optional playback controller, and turns touches into renderer taps and drags. Only
 * the two constructors that take a Movie run init, which builds the surface view, registers the
 * listeners, creates the dialog, adds the controller layout if enabled, and installs touch
 * handling. The two AttributeSet constructors skip init, so those fields stay null. The host must
 * forward onResume, onPause and onDestroy itself. mLastX and mLastY carry the previous touch point
 * from one event to the next, so each move drags from where the last one ended.
 */
package com.quamerix.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quamerix.sdk.events.Event;
import com.quamerix.sdk.events.EventListener;
import com.quamerix.sdk.events.UIEvent;
import com.quamerix.sdk.events.VideoEvent;

public class PlayerView extends FrameLayout {
	final private static String TAG = "PlayerView";
	private Movie mMovie;
	private LayoutInflater mInflater;

	private Context context;
	private PlayerGLSurfaceView mPlayerGLSurfaceView;
	private CustomVideoController mController;
	private ProgressBar mProgressBar;
	private ProgressDialog mBufferDialog;

	private LinearLayout mUILayout;
	
	/**
	 * Default sensor delay handed to PlayerGLSurfaceView; the four-argument constructor replaces
	 * it before init reads it.
	 */
	private int mSensorDelay = 45000;
	
	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
	}

	
	public PlayerView(Context context, Movie movie) {
		super(context);
		this.context = context;
		mMovie = movie;
		mInflater = LayoutInflater.from(this.context);
		init();
	}
	
	public PlayerView(Context context, Movie movie, int sensorDelay) {
		super(context);
		this.context = context;
		mMovie = movie;
		mInflater = LayoutInflater.from(this.context);
		mSensorDelay = sensorDelay;
		init();			
	}	
	
	public void setContext(Context context){
		this.context = context;		
	}

	/**
	 * With a null movie, init only logs, so the surface view, dialog, controller and touch
	 * listener are never created.
	 */
	private void init() {
		if (mMovie == null) {
			Log.e(TAG, "movie object not found");
		} else {
			mPlayerGLSurfaceView = new PlayerGLSurfaceView(mMovie, context, mSensorDelay);
			addView(mPlayerGLSurfaceView);

			// The listener fields below are instance initializers, which run right after super()
			// and before the constructor body, so they are already assigned when init registers
			// them here.
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_PREPARED,
					preparedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_BUFFER_STARTED,
					bufferStartedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_BUFFER_STOPPED,
					bufferStoppedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_PLAY_STARTED,
					playStartedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_PLAY_PAUSED,
					playPausedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_EOF,
					eofListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_POSITION_CHANGED,
					positionChangedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_ERROR,
					errorListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_NOT_SUPPORTED,
					videoNotSupportedListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_NO_SENSORS,
					videoNoSensorsListener);
			mPlayerGLSurfaceView.renderer.addListener(VideoEvent.VIDEO_SIZE_CHANGED,
					videoSizeChangedListener);

			// The progress bar starts null on every construction, so the dialog is built once per
			// view.
			if (mProgressBar == null) {
				mProgressBar = new ProgressBar(context);
				// Show the circular progress bar
				mProgressBar.setIndeterminate(true);
				// A zero or negative resource id keeps the platform's default spinner drawable.
				if(mMovie.bufferingResID > 0){
					mProgressBar.setIndeterminateDrawable(getResources()
						.getDrawable(mMovie.bufferingResID));
				}
								
				// ProgressDialog.show displays at once, so the spinner is visible from
				// construction until the prepared or buffer-stopped event dismisses it.
				mBufferDialog = ProgressDialog.show(context, null,
						null);
				// Do not dim the background
				mBufferDialog.getWindow().setDimAmount(0);
				// Touches pass through the dialog to the layers below it.
				mBufferDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				// Circular progress bar will show inside the dialog.
				mBufferDialog.setContentView(mProgressBar);
				// Cancelling only hides the dialog; the next buffer-started event shows the same
				// instance again.
				mBufferDialog.setCancelable(true);
				mBufferDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
                       //do nothing
					}
				});
			}

			// don't add controller if not enabled
			if(mMovie.enableController){
				// A full-size layout with bottom, horizontally centred gravity that serves as the
				// controller's anchor.
				mUILayout = new LinearLayout(context);
				mUILayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

				//Customized event controller
				mController = new CustomVideoController(context,mMovie.controllerLayoutResID);
				mController.setAnchorView(mUILayout);
				
				mController.setChapters(mMovie.chapters);
					
				addView(mUILayout, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

				// The rotation listener is registered only when a controller exists.
				mPlayerGLSurfaceView.renderer.addListener(UIEvent.UPDATE_UI_ROTATION,
						uiChangeListener);

				updateUIOrientation();

			}

			enableGestureDetector();
		}
	}

	/**
	 * Returns null when the controller is disabled or no movie was given.
	 */
	public CustomVideoController getController(){
		return mController;
	}
	
	/**
	 * This renderer is the object that every event registration in init was made on.
	 */
	public PlayerRenderer getPlayer(){
		return mPlayerGLSurfaceView.renderer;
	}

	// onResume and onPause needs to be called explicitly
	public void onResume() {
		mPlayerGLSurfaceView.onResume();
		if(mController != null)
			mController.onActivityResume();
	}

	public void onPause() {
		mPlayerGLSurfaceView.onPause();
		if(mController != null)
			mController.onActivityPause();
	}

	/**
	 * Dismisses the dialog, drops the UI layout's drawing cache and then tears down the surface
	 * view.
	 */
	public void onDestroy() {
		mBufferDialog.dismiss();
		if (mUILayout != null)
			mUILayout.destroyDrawingCache();
		mPlayerGLSurfaceView.onDestroy();
	}

	private void updateUIOrientation() {
	}

	/**
	 * The detector is created once and kept, while the touch listener is set again on each call,
	 * so calling disableGestureDetector and then this method restores touch handling.
	 */
	protected void enableGestureDetector() {
		if(mGestureDetector == null){		
			// Set up gesture detector for taps
			mGestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Taps are passed in view coordinates; the return value does not matter
					// because onTouch ignores the detector's result.
					mPlayerGLSurfaceView.renderer.tap(e.getX(), e.getY());
					return false;
				}
			});
		}

		// Set up touch listener
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// MotionEvent reports input details from the touch screen
				// and other input controls.
				mGestureDetector.onTouchEvent(event);

				float x = event.getX();
				float y = event.getY();

				// getAction is not masked, so second-finger pointer actions match no case and only
				// go to the detector.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = x;
					mLastY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// Drags from the last point: down at (100,50) and then a move to (110,50)
					// calls drag(100,50,110,50), and (110,50) becomes the new start point.
					mPlayerGLSurfaceView.renderer.drag(mLastX, mLastY, x, y);
					mLastX = x;
					mLastY = y;
					break;
				// Lifting a finger shows the controller whenever one exists.
				case MotionEvent.ACTION_UP:
					if(mController != null) {
						mController.show();
					}
					break;
				}
				// Every event is consumed, so this view keeps receiving the rest of the gesture.
				return true;
			}
		});
	}

	/**
	 * Only the listener is removed; mGestureDetector is kept for a later enableGestureDetector.
	 */
	protected void disableGestureDetector() {
		setOnTouchListener(null);
	}

	// Listeners for video events
	private EventListener uiChangeListener = new EventListener() {
		@Override
		public void onEvent(Event event) {
			updateUIOrientation();
		}
	};

	/**
	 * When playback is prepared, this hides the spinner, hands the renderer's media player to the
	 * controller, and refreshes its play/pause state and progress. If autoStart is off, it shows
	 * the controller with -1 instead of calling the argument-less show.
	 */
	private EventListener preparedListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// clear buffering message
			mBufferDialog.dismiss();
			if(mController != null){
				mController.setMediaPlayer(mPlayerGLSurfaceView.renderer.getMediaPlayer());
				mController.updatePlayPause();
				mController.updateProgress();
				
				if(!mMovie.autoStart){
					mController.show(-1);
				}
			} 
		}

	};

	private EventListener bufferStoppedListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// clear buffering message
			mBufferDialog.dismiss();
		}
	};

	/**
	 * Every buffer start shows the same dialog instance again.
	 */
	private EventListener bufferStartedListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			// show buffering message
			mBufferDialog.show();
		}
	};

	private EventListener playStartedListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			Log.i(TAG,"PlayerView playStartedListener");
			if(mController != null)
				mController.show();
		}
	};

	private EventListener playPausedListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			Log.i(TAG,"PlayerView playPausedListener");
		}
	};
	private EventListener eofListener = new EventListener() {

		@Override
		public void onEvent(Event event) {
			Log.i(TAG,"PlayerView eofListener");
		}
	};
	/**
	 * Refreshes the controller's progress on each position change.
	 */
	private EventListener positionChangedListener = new EventListener() {

		@Override
		public void onEvent(Event args) {
			if(mController != null)
				mController.updateProgress();
		}
	};

	/**
	 * On error, the media player is reset, but only if both the renderer and its player are
	 * non-null.
	 */
	private EventListener errorListener = new EventListener() {
		@Override
		public void onEvent(Event args) {
			Log.i(TAG,"errorListener reset mediaplayer");
			if(getPlayer() != null){
				if(getPlayer().getMediaPlayer() != null){
					getPlayer().getMediaPlayer().reset();
				}
			}
		}
	};

	private EventListener videoNotSupportedListener = new EventListener() {

		@Override
		public void onEvent(Event args) {
			Log.i(TAG,"videoNotSupportedListener");
		}
	};
	private EventListener videoNoSensorsListener = new EventListener() {

		@Override
		public void onEvent(Event args) {
			Log.i(TAG,"videoNoSensorsListener");
		}
	};

	private EventListener videoSizeChangedListener = new EventListener() {
		@Override
		public void onEvent(Event args) {
			Log.i(TAG,"videoSizeChangedListener");
		}
	};

	/**
	 * Loads packageName + ".R" by reflection, picks the nested class whose name after '$' equals
	 * className (for example "drawable" from R$drawable), and reads the static int field name. It
	 * returns 0 if no class matches or if any of the caught exceptions occurs.
	 */
	private int getResourceIdByName(String packageName, String className,
			String name) {
		Class r = null;
		int id = 0;
		try {
			r = Class.forName(packageName + ".R");

			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested classes of R are named Outer$Inner, so index 1 is the inner simple name.
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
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

		return id;
	}

    //Gesture attributes
    private float mLastX;
    private float mLastY;
    /**
     * Created lazily by enableGestureDetector and reused afterwards.
     */
    private GestureDetector mGestureDetector;       
}
