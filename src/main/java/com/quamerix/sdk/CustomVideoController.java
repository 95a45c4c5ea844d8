/*
 * Shows playback controls for an Android MediaPlayer as a FrameLayout that adds itself to an
 * anchor ViewGroup on show and removes itself on hide. setAnchorView inflates the layout, finds
 * each control by resource name and builds both runnables, so it must run before show, which calls
 * the progress updater directly. One Handler carries the one-shot hider and the progress updater.
 * The updater reposts itself every 500 ms until hide or an IllegalStateException stops it.
 */
package com.quamerix.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CustomVideoController extends FrameLayout {
	private final int mLayoutResID;
	
	private MediaPlayer mMediaPlayer;
	private View mControllerView;
	private ViewGroup mAnchor;
	private ViewGroup.LayoutParams mLayoutParams;
	private boolean mShowing;
	private boolean mAutoHide;
	/**
	 * Created with the constructing thread's Looper, so the hider and the progress updater run on
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	private ArrayList<Chapter> mChapters = new ArrayList<Chapter>();
	
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mRewindButton;
	private ImageButton mFastForwardButton;
	private ImageButton mPreviousButton;
	private ImageButton mNextButton;
	private ProgressBar mProgressBar;
	private TextView mCurTimeText;
	private TextView mEndTimeText;
	
	private Runnable mHider;
	private Runnable mProgressUpdater;
	
	public CustomVideoController(Context context) {
		this(context, -1);
	}
	
	public CustomVideoController(Context context, int layoutResID) {
		super(context);
		// A layoutResID of 0 or less, such as the -1 from the one-argument constructor, falls back
		// to the layout named custom_video_controller in the app's package.
		mLayoutResID = layoutResID > 0 ? layoutResID : getResourceIdByName(context.getPackageName(), "layout", "custom_video_controller");
		mAutoHide = true;
	}
	
	/**
	 * Looks up a field of the nested R class named className, e.g. R$id; when the class or field is
	 * missing, the resource of that type and name in the package; 0 when neither is found.
	 */
	private int getResourceIdByName(String packageName, String className, String name) {
	    Class r = null;
	    int id = 0;
	    Log.d("TAG", "Getting resource: " + packageName + ".R$" + name);
	    // Any caught exception leaves id at 0, which sends the lookup to getIdentifier below.
	    try {
	        r = Class.forName(packageName + ".R");
	        Class[] classes = r.getClasses();
	        Class desireClass = null;
	        // Nested class names look like package.R$id, so the text after the dollar sign is
	        // compared with className.
	        for (int i = 0; i < classes.length; i++)
	            if (classes[i].getName().split("\\$")[1].equals(className)) {
	                desireClass = classes[i];
	                break;
	            }
	        if (desireClass != null) id = desireClass.getField(name).getInt(desireClass);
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
	    if (id == 0) id = getResources().getIdentifier(name, className, packageName);
	    return id;
	}
	

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
	}
	
	public void setAnchorView(ViewGroup anchor) {
	    setAnchorView(anchor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setAnchorView(ViewGroup anchor, ViewGroup.LayoutParams layoutParams) {
		mAnchor = anchor;
		mLayoutParams = layoutParams;
		// Clears any earlier controller view, so calling this again replaces the controls and
		// resets the previous and next buttons to GONE.
		removeAllViews();
		mControllerView = makeControllerView();
		addView(mControllerView, mControllerView.getLayoutParams());
	}
	
	/**
	 * Call after setAnchorView, because before it the buttons are null and building the view sets
	 * them to GONE again. Buttons are shown for two or more chapters and are never hidden here for
	 * fewer.
	 */
	public void setChapters(ArrayList<Chapter> chapters) {
		mChapters = chapters;
		
		// If we have multiple chapters then enable the controller next and previous controls
		if(chapters != null && chapters.size() > 1) {
			if(mPreviousButton != null)
				mPreviousButton.setVisibility(View.VISIBLE);
			
			if(mNextButton != null)
				mNextButton.setVisibility(View.VISIBLE);
		}
	}
	
	private View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflate.inflate(mLayoutResID, this, false);
		// Each control is looked up by resource name. Play and pause are used below without null
		// checks, so the layout must contain them; the other controls are optional.
		mPlayButton = (ImageButton) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_play"));
		mPauseButton = (ImageButton) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_pause"));
		mRewindButton = (ImageButton) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_rew"));
		mFastForwardButton = (ImageButton) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_ff"));
		mPreviousButton = (ImageButton) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_prev"));
		mNextButton = (ImageButton) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_next"));
		mProgressBar = (ProgressBar) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_progressBar"));
		mCurTimeText = (TextView) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_curtime"));
		mEndTimeText = (TextView) root.findViewById(this.getResourceIdByName(this.getContext().getPackageName(), "id", "video_controller_endtime"));
		
		mPlayButton.setOnClickListener(mOnPlayClickListener);
		mPauseButton.setOnClickListener(mOnPlayClickListener);
		if(mRewindButton != null) {
			mRewindButton.setOnClickListener(mOnRewindClickListener);
		}
		if(mFastForwardButton != null) {
			mFastForwardButton.setOnClickListener(mOnFastForwardClickListener);
		}
		if(mPreviousButton != null) {
			mPreviousButton.setVisibility(View.GONE);
			mPreviousButton.setOnClickListener(mOnPreviousClickListener);
		}
		if(mNextButton != null) {
			mNextButton.setVisibility(View.GONE);
			mNextButton.setOnClickListener(mOnNextClickListener);
		}
		if(mProgressBar instanceof SeekBar) {
			((SeekBar)mProgressBar).setOnSeekBarChangeListener(mOnSeekListener);
		}
		
		mHider = new Runnable() {
			@Override
			public void run() {
				hide();
			}
		};
		
		mProgressUpdater = new Runnable() {
			@Override
			public void run() {
				updateProgress();
			}
		};
		
		// Fills in the time and progress once and, by reposting itself, starts the 500 ms polling
		// before show is ever called.
		updateProgress();

		return root;
	}
	
	public void onActivityPause() {
		hide();
	}
	
	public void onActivityResume() {
		show();
	}
	
	public void setAutoHide(boolean autoHide) {
		mAutoHide = autoHide;
	}
	
	public void show() {
		show(getResources().getInteger(this.getResourceIdByName(this.getContext().getPackageName(), "integer", "video_controller_show_duration")));
	}

	public void show(int timeOut) {
		// Without an anchor nothing is attached, but the hider, the icons and the progress are
		// still refreshed.
		if (!mShowing && mAnchor != null) {
			mAnchor.addView(this, mLayoutParams);
			mShowing = true;
		}

		// If we already have a hider queued, remove the old one
		mHandler.removeCallbacks(mHider);

		// Create a new hider if we are set to on
		if (timeOut > 0 && mAutoHide) {
			// A timeout of 0 or less, or auto-hide switched off, keeps the controls up until hide
			// is called.
			mHandler.postDelayed(mHider, timeOut);
		}

		// Update the play pause image
		updatePlayPause();

		// Run the progress updater
		mProgressUpdater.run();
	}

	public void hide() {
		if (mAnchor == null) {
			return;
		}

		mAnchor.removeView(this);
		mShowing = false;

		// Cancelling both runnables ends the progress polling until the next show or
		// updateProgress call.
		mHandler.removeCallbacks(mHider);
		mHandler.removeCallbacks(mProgressUpdater);
	}

	public void updatePlayPause() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mPlayButton.setVisibility(View.INVISIBLE);
				mPauseButton.setVisibility(View.VISIBLE);
			} else {
				mPlayButton.setVisibility(View.VISIBLE);
				mPauseButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void updateProgress() {
		if (mMediaPlayer != null) {
			try {
				int curPos = mMediaPlayer.getCurrentPosition();
				int len = mMediaPlayer.getDuration();
				// Percentage of the duration, truncated: 30000 ms into a 120000 ms video gives 25.
				// A zero duration yields 0 instead of dividing by zero.
				int progress = len == 0 ? 0 : curPos * 100 / len;
				if (mProgressBar != null)
					mProgressBar.setProgress(progress);
				if (mCurTimeText != null)
					mCurTimeText.setText(textForTime(curPos));
				if (mEndTimeText != null)
					mEndTimeText.setText("/" + textForTime(len));
			} catch (IllegalStateException e) {
				// Returning before the repost below stops the polling loop when the player is in a
				// state that rejects these calls.
				return;
			}
		}

		// Call this again in 500 milliseconds
		mHandler.removeCallbacks(mProgressUpdater);
		// The removal above leaves at most one updater pending. A null player still reposts, so
		// polling continues until a player is set.
		mHandler.postDelayed(mProgressUpdater, 500);
	}

	private String textForTime(int t) {
		// Converts milliseconds to mm:ss, with minutes never wrapped into hours: 75500 gives 01:15
		// and 3725000 gives 62:05.
		int ts = t / 1000;
		int mins = ts / 60;
		int secs = ts % 60;

		return "" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
	}

	private void togglePlayPause() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				mMediaPlayer.start();
			}

			updatePlayPause();
		}
	}

	/**
	 * Returns the currently playing index for a list of chapters.
	 */
	private int getCurrentChapterIdx() {
		// Picks the last chapter whose startTime is at or before the position and stops at the
		// first later one, so start times must ascend. With starts 0, 60000 and 120000 and a
		// position of 90000 the result is 1. An empty or null list gives 0.
		int chapterIdx = 0;
		if (mChapters != null && mChapters.size() >= 1) {
			int videoTime = mMediaPlayer.getCurrentPosition();
			for (int idx = 1; idx < mChapters.size(); idx++) {
				if (mChapters.get(idx).startTime <= videoTime) {
					chapterIdx = idx;
				} else {
					break;
				}
			}
		}
		return chapterIdx;
	}

	private OnClickListener mOnPlayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayPause();
		}
	};

	private OnClickListener mOnRewindClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Jumps 5000 ms back from the current position and refreshes the display at once.
			mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 5000);
			updateProgress();
		}
	};

	private OnClickListener mOnFastForwardClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 5000);
			updateProgress();
		}
	};

	private OnClickListener mOnPreviousClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int chapterIdx = getCurrentChapterIdx();
			// From chapter 2 this seeks to chapter 1's start; from chapter 0 it seeks to chapter
			// 0's own start, never below index 0.
			chapterIdx = Math.max(0, chapterIdx - 1);
			mMediaPlayer.seekTo(mChapters.get(chapterIdx).startTime);
			updateProgress();
		}
	};

	private OnClickListener mOnNextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int chapterIdx = getCurrentChapterIdx();
			chapterIdx++;
			// On the last chapter the index reaches the list size and the click does nothing.
			if (chapterIdx < mChapters.size()) {
				mMediaPlayer.seekTo(mChapters.get(chapterIdx).startTime);
				updateProgress();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mOnSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// Pausing the polling keeps updateProgress from moving the thumb while the user drags
			// it.
			mHandler.removeCallbacks(mProgressUpdater);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser || mMediaPlayer == null) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			int duration = mMediaPlayer.getDuration();
			// Treats the bar as 0 to 100, matching updateProgress: progress 40 of a 200000 ms
			// video seeks to 80000.
			int newposition = (duration * progress) / 100;
			mMediaPlayer.seekTo(newposition);
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// Restarts the polling that the drag suspended.
			updateProgress();
		}
	};
}
