/*
 * Plays one Movie taken from the launch intent through the SDK's PlayerActivity, starting at an
 * optional offset. Event listeners are attached to the player in onResume and detached in onPause.
 * On the prepared event the player seeks to the offset, starts playback and adds an intro overlay
 * fragment, which is hidden again once the fragment reports it has finished. End of file closes
 * the activity. Unsupported or failed videos show a toast and then close it. A share button offers
 * the same filtered chooser that MainActivity builds.
 */
package com.yb.vpro.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.quamerix.sdk.Movie;
import com.quamerix.sdk.PlayerActivity;
import com.quamerix.sdk.PlayerRenderer;
import com.quamerix.sdk.events.Event;
import com.quamerix.sdk.events.EventListener;
import com.quamerix.sdk.events.VideoEvent;
import com.yb.vpro.R;
import com.yb.vpro.fragment.IntroOverlayFragment;

import java.util.ArrayList;
import java.util.List;

public class SurroundPlayerActivity extends PlayerActivity implements IntroOverlayFragment.OnIntroFinishedListener {

    private static final String TAG = "SurroundPlayerActivity";
    /**
     * Read from the "movie" parcelable extra. Its url is sent as an analytics event in onStart.
     */
    private Movie _movie;
    private FrameLayout _mainFrame;
    private IntroOverlayFragment _introOverlayFragment;
    private TextView _subsTextView;
    private ImageButton _closeButton;
	/**
	 * Comes from the "movieOffset" long extra and is -1 when the extra is absent.
	 */
	private long movieOffset = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mainFrame = (FrameLayout) this.findViewById(R.id.player_main_frame);
        _movie = (Movie) this.getIntent().getExtras().getParcelable("movie");
        movieOffset = getIntent().getLongExtra("movieOffset", -1L);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Each removal passes the same listener instance that onResume added, so the pairs must
        // stay in step.
        this.getPlayer().removeListener(VideoEvent.VIDEO_PREPARED, surroundPreparedListener);
        this.getPlayer().removeListener(VideoEvent.VIDEO_EOF, surroundEofListener);
        this.getPlayer().removeListener(VideoEvent.VIDEO_PLAY_STARTED, quameRixPlayListener);
        this.getPlayer().removeListener(VideoEvent.VIDEO_BUFFER_STARTED, surroundBufferStartListener);
        this.getPlayer().removeListener(VideoEvent.VIDEO_BUFFER_STOPPED, surroundBufferStopListener);
        this.getPlayer().removeListener(VideoEvent.VIDEO_NOT_SUPPORTED, videoNotSupportedListener);
        this.getPlayer().removeListener(VideoEvent.VIDEO_ERROR, videoErrorListener);
    }
    
    @Override
    protected void onResume() {
        this.getPlayer().addListener(VideoEvent.VIDEO_PREPARED, surroundPreparedListener);
        this.getPlayer().addListener(VideoEvent.VIDEO_EOF, surroundEofListener);
        this.getPlayer().addListener(VideoEvent.VIDEO_PLAY_STARTED, quameRixPlayListener);
        this.getPlayer().addListener(VideoEvent.VIDEO_BUFFER_STARTED, surroundBufferStartListener);
        this.getPlayer().addListener(VideoEvent.VIDEO_BUFFER_STOPPED, surroundBufferStopListener);
        this.getPlayer().addListener(VideoEvent.VIDEO_NOT_SUPPORTED, videoNotSupportedListener);
        this.getPlayer().addListener(VideoEvent.VIDEO_ERROR, videoErrorListener);
        
        // Restarts playback each time the activity returns to the foreground.
        if( this.getPlayer() != null) {
            this.getPlayer().playVideo();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
		super.onStart();
		// Start tracking this activity.
		EasyTracker.getInstance(this).activityStart(this);

        // A failure here, such as a missing movie, is logged so that onStart still completes.
        try {
            EasyTracker tracker = EasyTracker.getInstance(this);
            if (tracker != null) {
                tracker.send(MapBuilder.createEvent("movie", "player", _movie.url, null).build());
            }
        }catch (Exception ex){
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stop tracker when activity stops.
		EasyTracker.getInstance(this).activityStop(this);
	}
    
    /**
     * The overlay goes into player_main_frame, on top of the player views.
     */
    private void addIntroOverlayFragment() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        _introOverlayFragment = new IntroOverlayFragment();
        ft.add(R.id.player_main_frame, _introOverlayFragment);
        ft.commit();
    }
    
    /**
     * Needs _introOverlayFragment to have been set by addIntroOverlayFragment. The fragment is
     * hidden, not removed, so it stays attached.
     */
    private void removeIntroOverlayFragment() {
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(_introOverlayFragment);
        ft.commit();
    }
    
    private EventListener surroundPreparedListener = new EventListener() {
        
        @Override
        public void onEvent(Event event) {
        	// Removes itself first, so a repeated prepare event during the same foreground period
        	// does not seek again or stack a second overlay. onResume adds it back.
        	SurroundPlayerActivity.this.getPlayer().removeListener(VideoEvent.VIDEO_PREPARED, this);
        	PlayerRenderer renderer = SurroundPlayerActivity.this.getPlayer();
        	MediaPlayer player = renderer.getMediaPlayer();
        	// MediaPlayer.seekTo takes milliseconds. For example, an extra of 30000 seeks to 30 s,
        	// while a missing extra (-1) seeks to 0.
        	if (player != null)
        		player.seekTo(getMovieOffset());
        	SurroundPlayerActivity.this.getPlayer().playVideo();
            SurroundPlayerActivity.this.addIntroOverlayFragment();
        }
    };
    
    private EventListener surroundEofListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            SurroundPlayerActivity.this.finish();
        }
        
    };
    
    private EventListener quameRixPlayListener = new EventListener() {
        
        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "quameRixPlayListener " + event.getType());
        }
    };
    
    private EventListener surroundBufferStartListener = new EventListener() {
        
        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "surroundBofListener " + event.getType());
        }
    };
    
    private EventListener surroundBufferStopListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "surroundBufferStopListener " + event.getType());
        }
    };
    
    private EventListener surroudErrorListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "surroudErrorListener");
        }
    };
    
    private EventListener videoNotSupportedListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "videoNotSupportedListener");
            // Shows the message in a long toast and closes the player.
            SurroundPlayerActivity.this.stop("the video encoding is not supported by android");
        }
    };
    
    private EventListener videoErrorListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            Log.i(TAG, "videoErrorListener");
            SurroundPlayerActivity.this.stop("the video can not be downloaded");
        }
    };
    
    private void stop(String message) {
        Toast.makeText(this, message,
                Toast.LENGTH_LONG).show();
        this.finish();
    }
    
    private int getMovieOffset() {
        // Maps the -1 "absent" marker to 0. The cast to int wraps values beyond the int range.
        return  this.movieOffset != -1 ? (int) this.movieOffset : 0;
    }
    
    public void onSoundButtonClick() {
        
    }

    /**
     * Builds the same chooser as MainActivity.showShare, with text from R.string.action_share. A
     * target matching "android.email" pins the email intent's package. Text/plain targets whose
     * package contains one of the listed substrings become labeled extra choices.
     */
    public void onFavButtonClick(View view) {
        final String shareText = getString(R.string.action_share);
        final Intent emailIntent = new Intent();
        emailIntent.setAction(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.setType("message/rfc822");
        
        
        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        
        Intent openInChooser = Intent.createChooser(emailIntent, "Select how to share");
        
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();        
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage matching share targets as LabeledIntents
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if(packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") 
            			|| packageName.contains("android.gm") || packageName.contains("com.google.android.apps.plus")
                || packageName.contains("com.vkontakte.android")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);        
        
    }
    
    public void onCenterButtonClick(View view) {
        this.getPlayer().resetOffset();
    }
    
    public void onContinueButtonClick() {
        
    }

    public void onControlMenuButtonClick(View view) {
        PlayerRenderer renderer = this.getPlayer();
        MediaPlayer player = renderer.getMediaPlayer();
        // Closing the activity ends playback; the renderer and media player read above are not
        // used.
        this.finish();
    }
    
    @Override
    public void onIntroFinished() {
        // Called through IntroOverlayFragment.OnIntroFinishedListener when the intro ends, and
        // hides the overlay.
        this.removeIntroOverlayFragment();
    }

}
