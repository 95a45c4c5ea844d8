/*
 * Plays a video from a URI inside a title-less, undimmed dialog whose window is shrunk to fit its
 * content. The URI travels in the fragment arguments and is read back in setArguments;
 * onCreateView inflates the layout and registers this fragment as the SurfaceView's holder
 * callback. Once the surface exists, a MediaPlayer is bound to it and prepared asynchronously, and
 * when it is prepared the surface is sized to the video, a CustomVideoController is anchored under
 * it and playback starts. The player is released when the surface is destroyed, and cancellation
 * is passed on to an optional listener.
 */
package com.quamerix.sdk.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quamerix.sdk.CustomVideoController;
import com.quamerix.sdk.R;

public class VideoDialog extends DialogFragment implements SurfaceHolder.Callback {

	private FrameLayout mVideoDialogFrame;
	private SurfaceView mVideoSurfaceView;
	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private CustomVideoController mController;
	private DialogInterface.OnCancelListener mCancelListener;

	public static VideoDialog create(Uri uri) {
		VideoDialog dialog = new VideoDialog();
		Bundle args = new Bundle();
		args.putParcelable("uri", uri);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// The URI is read as soon as arguments are set, so create leaves mUri filled; args must
		// not be null here.
		mUri = args.getParcelable("uri");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getDialog().getWindow().setDimAmount(0.f);
		View view = inflater.inflate(R.layout.video_dialog, container, false);
		mVideoDialogFrame = (FrameLayout) view.findViewById(R.id.video_dialog_frame);
		mVideoSurfaceView = (SurfaceView) view.findViewById(R.id.video_dialog_videoview);
		SurfaceHolder surfaceHolder = mVideoSurfaceView.getHolder();
		surfaceHolder.addCallback(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Since, Dialog layout doesn't honors layout_width="wrap_content"
		// specified in layout.xml, it had to be reset to WRAP_CONTENT after
		// Dialog window created
		View view = mVideoDialogFrame;
		// Walks up from the frame, setting each ancestor View's width to WRAP_CONTENT until it
		// reaches the root or a parent that is not a View, where the cast throws before any width
		// is changed; the topmost View reached is then re-laid out.
		while (view.getParent() != null) {
			try {
				view = (View) view.getParent();
				view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			} catch (ClassCastException cce) // View hierarchy might have another
												// element other than View
											{
				break;
			}
		}
		view.requestLayout();
	}

	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setSurface(surfaceHolder.getSurface());
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				final int videoWidth = mMediaPlayer.getVideoWidth();
				final int videoHeight = mMediaPlayer.getVideoHeight();
				// Adjust size of VideoView container
				ViewGroup.LayoutParams layoutParams = mVideoSurfaceView.getLayoutParams();
				// The surface takes the video's pixel size, so a 640x360 video gets a 640x360
				// surface.
				layoutParams.height = videoHeight;
				layoutParams.width = videoWidth;
				mVideoSurfaceView.setLayoutParams(layoutParams);
				mController = new CustomVideoController(getActivity());
				mController.setMediaPlayer(mMediaPlayer);

				// layout params
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
				mController.setAnchorView(mVideoDialogFrame, params);
				mController.show();
				mVideoDialogFrame.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Returning false leaves the touch unconsumed; each touch only re-shows
						// the controller.
						mController.show();
						return false;
					}
				});
				mMediaPlayer.start();
			}
		});
		try {
			mMediaPlayer.setDataSource(getActivity(), mUri);
		} catch (Exception ex) {
			Log.e("VideoDialog", "setDataSource exception: " + ex.getMessage(), ex);
			Log.e("VideoDialog", "Please check network connection");
			// The player has no source to prepare; it stays unprepared and onPrepared never fires.
			return;
		}
		// Reached only when setDataSource succeeded; the listener above runs once preparation
		// completes.
		mMediaPlayer.prepareAsync();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// A fresh player is built in surfaceCreated if the surface comes back.
		mMediaPlayer.release();
	}

	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mCancelListener != null) {
			// The listener receives getDialog() rather than the dialog passed in.
			mCancelListener.onCancel(getDialog());
		}
	}

	/**
	 * Used to be notified when the dialog is canceled
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		mCancelListener = cancelListener;
	}

}
