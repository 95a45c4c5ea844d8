package com.quamerix.sdk;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardDeviceParams;

/**
 * Base for a Cardboard video player: it owns one MediaPlayer, drives it from lifecycle and
 * playback callbacks, and leaves all on-screen UI to subclasses through the abstract hooks.
 */
public abstract class VRPlayerActivity extends CardboardActivity
		implements SceneRenderer.OnFailureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
	protected static final String TAG = "VRPlayback";
	public static final int BUFFERING_DELAY_STEP = 5000;
	public static final int BUFFERING_DELAY_MIN = 5000;
	public static final int BUFFERING_DELAY_MAX = 30000;

	public static final int FEEDBACK_LOADING = 1;
	public static final int FEEDBACK_ERROR_MEDIA_PLAYER = 2;
	public static final int FEEDBACK_PLAYBACK_FINISHED = 3;
	public static final int FEEDBACK_ERROR_DEVICE = 4;

	protected boolean mVideoPrepared = false;
	protected boolean mVideoCompleted = false;
	protected boolean mVideoPlaying = false;
	protected boolean mVideoPlayerLooping = false;

	protected int mVideoDuration = -1;
	protected int mVideoSeekPosition = 0;
	protected int mBufferingDelay = BUFFERING_DELAY_MIN;
	protected int mFeedback;

	protected MediaPlayer mPlayer;
	protected Handler mUIHandler;
	protected String mMediaSource;
	protected SceneRenderer mRenderer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation and window features are set before super.onCreate, because requestFeature
		// must run before the window's content is created.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setVolumeKeysMode(2);
		// Bound to the main looper so the hide-controls and restart callbacks always run on the UI
		// thread, whatever thread posts them.
		mUIHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume playback if the video is already prepared
		play();
	}

	@Override
	public void onPause() {
		super.onPause();
		stop(); // Stop playback as we're going to be paused
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Assumes initMediaPlayer ran; mPlayer is null otherwise.
		mPlayer.release();
	}

	protected void initPlaybackView(int rendererId) {
		VRPlaybackView cardboardView = (VRPlaybackView) findViewById(rendererId);
		// The renderer must be set before initMediaPlayer, which binds the player to mRenderer.
		setSceneRenderer(cardboardView.setDefaultRenderer());
		setCardboardView(cardboardView);
	}

	protected void setSceneRenderer(SceneRenderer renderer) {
		mRenderer = renderer;
		renderer.setOnFailureListener(this);
	}

	protected void initMediaPlayer(String source, boolean loop) {
		Log.d(TAG, "VRPlayerActivity.initMediaPlayer: " + source + ", looping: " + loop);
		mMediaSource = source;
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		try {
			mPlayer.setDataSource(source);
			// Stored but never applied to the player; looping is not enabled on mPlayer here.
			mVideoPlayerLooping = loop;
			setFeedback(FEEDBACK_LOADING);
			// Each new load restarts the buffering back-off at its shortest wait.
			mBufferingDelay = BUFFERING_DELAY_MIN;
			mRenderer.bindMediaPlayer(mPlayer);
			mPlayer.prepareAsync();
		} catch (Exception ex) {
			Log.e(TAG, "VRPlayerActivity.initMediaPlayer: " + ex.getMessage());
			ex.printStackTrace();
			setFeedback(FEEDBACK_ERROR_MEDIA_PLAYER);
		}
	}

	protected void reinitMediaPlayer(int seekPosition) {
		if (mPlayer.isPlaying())
			mPlayer.stop();
		// MediaPlayer might be in invalid state at this point
		mVideoSeekPosition = seekPosition;
		mVideoPrepared = false;
		// reset returns the player to the idle state from any state, including error, so
		// setDataSource is legal again.
		mPlayer.reset();
		try {
			mPlayer.setDataSource(mMediaSource);
			setFeedback(FEEDBACK_LOADING);
			mBufferingDelay = BUFFERING_DELAY_MIN;
			mPlayer.prepareAsync();
		} catch (Exception ex) {
			Log.e(TAG, "VRPlayerActivity.reinitMediaPlayer: " + ex.getMessage());
			ex.printStackTrace();
			setFeedback(FEEDBACK_ERROR_MEDIA_PLAYER);
		}
	}

	protected void setFeedback(int feedback) {
		mFeedback = feedback;
		// The feedback is drawn large when in VR mode and small otherwise.
		updateFeedback(getCardboardView().getVRMode()); // Display appropriate
														// feedback for the
														// current display mode
	}

	protected void resetFeedback() {
		// -1 marks "no feedback", so setVRMode's mFeedback > 0 check skips redrawing it.
		mFeedback = -1;
	}

	protected void scheduleShowControls(int delay) {
		// Show VR UI elements (like menu, title, etc) and hide them after delay
		// when not in VR mode (touch
		// screen only)
		if (!getCardboardView().getVRMode()) { // Show controls and hide after
												// delay
			mUIHandler.removeCallbacks(hideControlsCallback);
			mUIHandler.postDelayed(hideControlsCallback, delay);
			showControls();
		}
	}

	/**
	 * Ignored after completion, so a finished video is not restarted by onResume or the restart
	 * callback.
	 */
	protected void play() {
		if (mVideoPrepared && !mVideoCompleted) {
			if (!mPlayer.isPlaying())
				mPlayer.start();
			mVideoPlaying = true;
			updatePlayControls(true);
		}
	}

	protected void stop() {
		if (mPlayer.isPlaying())
			mPlayer.pause();
		mVideoPlaying = false;
		// Cancels a pending buffering restart so a pause is not undone by the delayed play().
		mUIHandler.removeCallbacks(restartPlayerCallbak);
		updatePlayControls(false);
	}

	/**
	 * Returns the current wait, then grows it by 5 s up to 30 s: successive calls give 5000,
	 * 10000, 15000 ... 30000, 30000.
	 */
	protected int getBufferingDelay() {
		int last_delay = mBufferingDelay;
		mBufferingDelay += BUFFERING_DELAY_STEP;
		if (mBufferingDelay > BUFFERING_DELAY_MAX)
			mBufferingDelay = BUFFERING_DELAY_MAX;
		return last_delay;
	}

	protected void setVRMode(boolean enabled) {
		getCardboardView().setVRModeEnabled(enabled);
		mRenderer.dragReset(); // Reset last orientation to avoid sudden shifts
								// due to gyroscope measurements

		if (enabled)
			setVolumeKeysMode(1); // Disable volume keys in
									// VR mode
		else
			setVolumeKeysMode(0); // Restore volume keys
									// when entered
									// 2D mode
		if (mFeedback > 0)
			updateFeedback(enabled); // Display appropriate feedback when user
										// explicitly enables/disables VR mode
		if (enabled) { // Hide VR UI elements (like menu, title, etc) that are
						// designed for touch screen 2D mode
			mUIHandler.removeCallbacks(hideControlsCallback);
			hideControls();
		}
	}

	@Override
	public void onBackPressed() {
		if (getCardboardView().getVRMode())
			setVRMode(false); // Release VR mode
		else
			// Exit the app
			super.onBackPressed();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, String.format("VRPlayerActivity.onPrepared: width: %d, height: %d, duration: %d", mp.getVideoWidth(),
				mp.getVideoHeight(), mp.getDuration()));
		mVideoDuration = mp.getDuration();
		mVideoPrepared = true;
		// A duration of 0 or less (such as a live stream) marks the video as a stream, which
		// can't seek.
		setPlaybackControls(mVideoDuration <= 0, mVideoDuration, mVideoSeekPosition);
		if (mVideoDuration > 0 && mVideoSeekPosition > 0)
			mp.seekTo(mVideoSeekPosition); // Seek to stored position from
											// previous run (will resume playback
											// after)
		else {
			resetFeedback(); // Stop showing "Loading" message
			// Reached when no seek is needed; otherwise onSeekComplete clears the feedback and
			// starts playback.
			play(); // Resume playback
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "VRPlayerActivity.onCompletion");
		mVideoCompleted = true;
		if (!getCardboardView().getVRMode())
			finish(); // Not in VR mode - exit
		else { // Still in VR mode - reset scene shader to background and display
				// finish message
			mRenderer.resetToBackground();
			setFeedback(FEEDBACK_PLAYBACK_FINISHED);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "VRPlayerActivity.onError: " + what + ", extra: " + extra);
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		if (mVideoPrepared) // Was already playing before - re-init completely
			reinitMediaPlayer(mVideoDuration > 0 ? mPlayer.getCurrentPosition() : -1);
		else
			// Failed to initialize MediaPlayer
			setFeedback(FEEDBACK_ERROR_MEDIA_PLAYER);
		return true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.d(TAG, "VRPlayerActivity.onSeekComplete");
		resetFeedback();
		play();
	}

	@Override
	public void onRecoverableError(VRPlaybackRenderer renderer, Exception ex) {
		Log.d(TAG, "VRPlayerActivity.onRecoverableError: " + ex.getMessage());
	}

	@Override
	public void framesDroppedFrom(long startTimestamp) {
		// Treated as buffering: playback pauses and resumes after a back-off delay that grows on
		// each repeat.
		if (mVideoPlaying) {
			Log.d(TAG, "VRPlayerActivity.framesDroppedFrom: " + (System.nanoTime() - startTimestamp) / 1000000);
			stop();
			mUIHandler.postDelayed(restartPlayerCallbak, getBufferingDelay());
		}
	}

	@Override
	public void onFatalError(VRPlaybackRenderer renderer, Exception ex) {
		Log.d(TAG, "VRPlayerActivity.onFatalError: " + ex.getMessage());
		setFeedback(FEEDBACK_ERROR_DEVICE);
	}

	@Override
	public void onRemovedFromCardboard() {
		Log.d(TAG, "PlayerActivity.onRemovedFromCardboard");
		// Taking the phone out of the viewer after the video ended exits, because onCompletion
		// stayed open only to show the finish message.
		if (mVideoCompleted)
			finish(); // Release VR mode and exit activity
		else
			setVRMode(false); // Release VR mode
	}

	@Override
	public void onInsertedIntoCardboard(CardboardDeviceParams deviceParams) {
		Log.d(TAG, "PlayerActivity.onInsertedIntoCardboard");
		setVRMode(true);
	}

	// These methods should be implemented by descendants that have their own UI
	protected abstract void updateFeedback(boolean large);

	protected abstract void hideControls();

	protected abstract void showControls();

	protected abstract void updatePlayControls(boolean playing);

	protected abstract void setPlaybackControls(boolean isStream, int duration, int position);

	/**
	 * The stop() method cancels this, so only a buffering pause that is still active resumes.
	 */
	protected Runnable restartPlayerCallbak = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "VRPlayerActivity.restartPlayerCallbak: resuming playback");
			play();
		}
	};

	protected Runnable hideControlsCallback = new Runnable() {
		@Override
		public void run() {
			hideControls();
		}
	};
}
