/*
 * Extends the SDK's VR player with a touch-revealed overlay of playback controls and with mono and
 * stereo message overlays. onCreate binds the layout and views, then starts the media player from
 * a Movie parcel and a highRes flag in the intent, and builds two 500 ms fade animations. The
 * overridden hooks switch overlay visibility, show translated feedback text, and enable or disable
 * the buttons and seek bar. mControlsShown and mProgressTracking decide whether a runnable on the
 * UI handler keeps rescheduling itself about once a second to refresh the position. initGUI must
 * run before any hook, because every hook dereferences the view fields it fills.
 */
package com.yb.vpro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamerix.sdk.VRPlayerActivity;
import com.quamerix.sdk.pino.Movie;
import com.yb.vpro.R;

public class GoogleCardPlayerActivity extends VRPlayerActivity {
    protected static final String TAG = "VRPlayback";

    // Translation map of feedback to human-readable message.
    // Feedback not in this list is rejected with an IllegalArgumentException.

    protected static final int[] FEEDBACK_TEXT_MAP = {
            FEEDBACK_LOADING, R.string.message_play_loading,
            FEEDBACK_ERROR_MEDIA_PLAYER, R.string.message_play_failed,
            FEEDBACK_PLAYBACK_FINISHED, R.string.message_play_finished,
            FEEDBACK_ERROR_DEVICE, R.string.message_device_failed
    };

    protected View mControllerOverlay;  // Overlay for the playback controls
    protected View mStereoOverlay;  // Overlay for Stereo video playback mode

    protected TextView mMonoOverlay;  // Overlay for message display
    protected TextView mProgressCurrent;   // Progress bar textView current pos
    protected TextView mProgressDuration;  // Progress bar textView total dur
    protected SeekBar mProgress;   // Progress bar

    protected View mPlayButton;    // Start playback button
    protected View mPauseButton;   // Stop playback button

    protected Animation mFadeIn;   // Overlay animation
    protected Animation mFadeOut;

    // value in ms (milliseconds). Handler posts updates to be run after this timeout.
    protected static final int CONTROLS_AUTO_HIDE_DELAY = 3000;

    /**
     * Set when showControls begins a fade-in and cleared when hideControls begins a fade-out, so
     * it can be false while the overlay is still fading.
     */
    protected boolean mControlsShown = false;
    /**
     * True while the user drags the seek bar, so the timed update does not move the bar under
     * their finger.
     */
    protected boolean mProgressTracking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player_sv);

        // initGUI fills the view fields that the overridden hooks use, so it comes before the
        // media player is initialised.
        initPlaybackView(R.id.player_view);
        initGUI();

        // Initialize playback states
        Movie movie = getIntent().getParcelableExtra("movie");
        // highRes defaults to false when the extra is absent and is passed to getVideoUrl to
        // choose which URL to play.
        boolean highRes = getIntent().getBooleanExtra("highRes", false);
        initMediaPlayer(movie.getVideoUrl(highRes), movie.getLooping());

        //
        // Initialize the Fade Animation Effects.
        //
        DecelerateInterpolator decelerator = new DecelerateInterpolator();

        // The listeners make the overlay VISIBLE when the fade-in starts and GONE when the
        // fade-out ends, so between fades its visibility matches the animation.
        mFadeIn = new AlphaAnimation(0.0f, 1.0f);
        mFadeIn.setInterpolator(decelerator);
        mFadeIn.setDuration(500);
        mFadeIn.setAnimationListener(fadeInListener);

        mFadeOut = new AlphaAnimation(1.0f, 0.0f);
        mFadeOut.setInterpolator(decelerator);
        mFadeOut.setDuration(500);
        mFadeOut.setAnimationListener(fadeOutListener);
    }

    @Override
    protected void updateFeedback(boolean vrmode) {
        mMonoOverlay.setVisibility(vrmode ? View.GONE : View.VISIBLE);
        mStereoOverlay.setVisibility(vrmode ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void setFeedback(int feedback) {
        // The map holds pairs: each even index is a feedback code and the next odd index is its
        // string id. For example, FEEDBACK_ERROR_DEVICE matches at index 6 and resid becomes
        // map[7]. The loop has no break, so a repeated code takes its last pair. A resid still 0
        // means no match, and the method throws before touching any overlay or calling super.
        int resid = 0;
        for (int i = 0; i < FEEDBACK_TEXT_MAP.length; i += 2) {
            if (FEEDBACK_TEXT_MAP[i] == feedback) {
                resid = FEEDBACK_TEXT_MAP[i + 1];
            }
        }

        if (0 == resid) {
            throw new IllegalArgumentException("Unknown feedback: " + feedback);
        }

        mMonoOverlay.setText(resid);
        // The stereo overlay has a left and a right text view, and both get the same message so
        // each half of the split view shows it.
        TextView textView = (TextView) mStereoOverlay.findViewById(R.id.stereo_overlay_left);
        textView.setText(resid);
        textView = (TextView) mStereoOverlay.findViewById(R.id.stereo_overlay_right);
        textView.setText(resid);

        super.setFeedback(feedback);
    }


    @Override
    protected void resetFeedback() {
        // Unlike updateFeedback, this hides both overlays whatever the current mode is.
        super.resetFeedback();

        mMonoOverlay.setVisibility(View.GONE);
        mStereoOverlay.setVisibility(View.GONE);
    }


    //********************************************************************

    // Ensure a consistent set of controls

    @Override
    protected void showControls() {
        // The guard keeps a second call from restarting the fade-in or posting another progress
        // update while the controls are already showing.
        if (!mControlsShown) {
            mControlsShown = true;

            // Fade the controller overlay in
            mControllerOverlay.setVisibility(View.INVISIBLE);
            mControllerOverlay.startAnimation(mFadeIn);

            // Maybe restart the progress tracking
            startProgressTracker();
        }
    }

    @Override
    protected void hideControls() {
        // When the controls are not marked shown, the overlay is set GONE at once without
        // animating. Otherwise the flag is cleared and the fade-out runs, and its listener sets
        // GONE at the end.
        if (!mControlsShown) {
            mControllerOverlay.setVisibility(View.GONE);
        } else {
            mControlsShown = false;
            mControllerOverlay.startAnimation(mFadeOut);
        }

    }


    @Override
    protected void setPlaybackControls(boolean isStream,
                                       int duration,
                                       int position) {
        // For a stream, position and duration are not shown: all controls are disabled and both
        // labels read "--:--".
        if (isStream) {
            mPlayButton.setEnabled(false);
            mPauseButton.setEnabled(false);
            mProgress.setEnabled(false);

            mProgressCurrent.setEnabled(false);
            mProgressCurrent.setText("--:--");
            mProgressDuration.setEnabled(false);
            mProgressDuration.setText("--:--");
        } else {
            mPlayButton.setEnabled(true);
            mPauseButton.setEnabled(true);
            mProgress.setEnabled(true);

            mProgressCurrent.setEnabled(true);
            mProgressCurrent.setText(getDurationText(position));
            mProgressDuration.setEnabled(true);
            mProgressDuration.setText(getDurationText(duration));
        }
    }


    @Override
    protected void updatePlayControls(boolean playing) {
        mPlayButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        mPauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);

        // When playback resumes, any message such as the loading text is cleared and tracking is
        // restarted; the tracker itself still needs the controls to be shown.
        if (playing) {
            resetFeedback();
            startProgressTracker();
        }
    }


    //****************************************************
    // Update the playback progress

    protected Runnable updateVideoProgress = new Runnable() {
        @Override
        public void run() {
            // Each run checks all four conditions again. If any fails it does not reschedule, so
            // updates stop until startProgressTracker posts the runnable again. For example,
            // position 45000 with duration 180000 gives percent 25.
            if (mVideoPlaying && mControlsShown && mVideoDuration > 0 &&
                    !mProgressTracking) {
                int position = mPlayer.getCurrentPosition();
                int percent = (int) (position * 100.0 / mVideoDuration);

                mProgressCurrent.setText(getDurationText(position));
                mProgress.setProgress(percent);

                // Reschedule an update if we are still playing
                mUIHandler.removeCallbacks(updateVideoProgress);
                mUIHandler.postDelayed(updateVideoProgress, 1000);
            }
        }
    };


    // Make sure only one progress tracker is active

    protected void startProgressTracker() {
        // Uses the same conditions as the runnable; it drops any pending copy and posts a fresh
        // one to run right away, so only one chain is ever active.
        if (mVideoPlaying && mControlsShown && mVideoDuration > 0) {
            mUIHandler.removeCallbacks(updateVideoProgress);
            mUIHandler.post(updateVideoProgress);
        }
    }


    @SuppressLint("DefaultLocale")
    protected String getDurationText(int duration) {
        // Integer division truncates at each step. 125000 ms gives 125 s and 2 min, shown as
        // "02:05" in minutes:seconds. 3725000 ms gives 1 h, shown as "01:02" in hours:minutes with
        // the seconds dropped, so the meaning of the two fields changes at one hour.
        int dur_secs = duration / 1000;
        int dur_mins = dur_secs / 60;
        int dur_hours = dur_mins / 60;

        if (dur_hours > 0) {
            dur_mins %= 60;
            return String.format("%02d:%02d", dur_hours, dur_mins);
        } else {
            dur_secs %= 60;
            return String.format("%02d:%02d", dur_mins, dur_secs);
        }
    }


    //*****************************************
    // Animation Listeners

    protected Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
            mControllerOverlay.setVisibility(View.VISIBLE);
        }

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
            // not needed
        }
    };


    protected Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            mControllerOverlay.setVisibility(View.GONE);  // Hide when done
        }

        public void onAnimationRepeat(Animation animation) {
            // not needed
        }
    };


    //******************************************************

    // Initialize the user interface

    protected void initGUI() {
        mControllerOverlay = findViewById(R.id.video_controller_container);
        mStereoOverlay = findViewById(R.id.stereo_overlay);
        mMonoOverlay = (TextView) findViewById(R.id.mono_overlay);

        // Touch to reveal the playback controls
        findViewById(R.id.player_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only finger-up schedules the controls, with the 3000 ms delay. Returning false
                // lets the view still handle the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        scheduleShowControls(CONTROLS_AUTO_HIDE_DELAY);
                        break;
                }
                return false;
            }
        });

        // Button pressed will start and stop the video playback
        mPlayButton = findViewById(R.id.button_play);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleShowControls(CONTROLS_AUTO_HIDE_DELAY);
                play();
            }
        });
        // Both buttons start disabled; setPlaybackControls enables them only for content that is
        // not a stream.
        mPlayButton.setEnabled(false);

        mPauseButton = findViewById(R.id.button_pause);
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleShowControls(CONTROLS_AUTO_HIDE_DELAY);
                stop();
            }
        });
        mPauseButton.setEnabled(false);

        // Button pressed will switch from mono to stereo mode
        findViewById(R.id.button_stereo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVRMode(true);
            }
        });


        // SeekBar (Progress/Duration)
        mProgress = (SeekBar) findViewById(R.id.progress_playback);
        // mutate() gives this seek bar its own drawable state, so setting alpha 0 hides only this
        // thumb and not others that share the same drawable.
        mProgress.getThumb().mutate().setAlpha(0);
        mProgress.setEnabled(false);

        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekbar) {
                mProgressTracking = false;

                if (mVideoDuration > 0) {
                    // The progress is a percent, and multiplying before dividing keeps small
                    // values from truncating to zero. For example, duration 200000 with progress
                    // 30 gives 60000 ms.
                    int position = mVideoDuration * seekbar.getProgress() / 100;

                    // Stop playback, show the loading message and seek
                    stop();
                    setFeedback(FEEDBACK_LOADING);
                    mPlayer.seekTo(position);
                }
            }

            public void onStartTrackingTouch(SeekBar seekbar) {
                // This cancels the pending update and raises the flag, so the runnable will not
                // move the bar during the drag; onStopTrackingTouch clears the flag again.
                mUIHandler.removeCallbacks(updateVideoProgress);
                mProgressTracking = true;
            }

            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            }
        });

        mProgressCurrent = (TextView) findViewById(R.id.text_curtime);
        mProgressDuration = (TextView) findViewById(R.id.text_endtime);
    }
}
