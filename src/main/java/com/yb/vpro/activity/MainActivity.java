/*
 * Shows a fetched list of movies in an expandable list and handles the menu, share, login and
 * download actions. onCreate either starts a network fetch through GetRequestTask or, on
 * recreation, rebuilds the list from JSON kept in the saved bundle. The task's listeners parse the
 * reply into movieList and post message codes to the handler. The handler runs on the thread that
 * built the activity; it clears the loading dialog, sets isNotYetLoaded to false and rebuilds the
 * adapter. The adapter is given that same handler, and a code 4 message carrying a MovieJSON
 * starts a file download with a horizontal progress dialog.
 */
package com.yb.vpro.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yb.vpro.MainApplication;
import com.yb.vpro.R;
import com.yb.vpro.activity.adapter.VideoViewAdapter;
import com.yb.vpro.fragment.LoginDialog;
import com.yb.vpro.model.LoginResponseErrorJSON;
import com.yb.vpro.model.MovieJSON;
import com.yb.vpro.model.MoviesListJSONResponse;
import com.yb.vpro.services.GetRequestTask;
import com.yb.vpro.services.MoviesRequest;
import com.yb.vpro.services.OnRequestReceivedListener;
import com.yb.vpro.services.OnResultListener;
import com.yb.vpro.util.ApplicationConstants;
import com.yb.vpro.util.DownloadFileFromURL;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements LoginDialog.LoginDialogListener {
	
	// Logger tag
    private static final String TAG = MainActivity.class.getSimpleName();

	public ImageLoader imageLoader;

    private VideoViewAdapter adapterView;
	private ExpandableListView listview;
	public AsyncTask<Void, Void, Void> mTask;
	private MoviesListJSONResponse movieListResponse;
	/**
	 * Parsed from the body passed to onError; when it is non-null, code 5 is posted and its
	 * message is shown.
	 */
	private LoginResponseErrorJSON loginResponse;
	/**
	 * Holds MovieJSON items after a fetch or a restore. It is replaced by a new list object rather
	 * than changed in place, which is why refreshGui builds a new adapter.
	 */
	private List<Object> movieList = null;
	/**
	 * True until the handler receives code 3 or 5. It is saved under SPLASH_STARTED and decides
	 * whether the next onCreate fetches again.
	 */
	private boolean isNotYetLoaded = true;
	/**
	 * Read from the launch intent (or the saved bundle) and passed to every adapter built here.
	 */
	private boolean isGoogleCardboardSupported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		isGoogleCardboardSupported = getIntent().getExtras().getBoolean(ApplicationConstants.IS_GOOGLE_CARD_SUPPORT);
        // On recreation after the fetch has answered, the saved "splash" flag is false, so the
        // list is rebuilt from the bundle and not fetched again.
        if(savedInstanceState!=null) {
			isNotYetLoaded = savedInstanceState.getBoolean(ApplicationConstants.SPLASH_STARTED);
	        loadRestoreInstanceState(savedInstanceState);
        }
		imageLoader = new ImageLoader(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// Any list restored just above is replaced here by an empty one. onRestoreInstanceState,
		// which Android calls after onStart, reads the list back from the bundle.
		movieList = new ArrayList<Object>();
		listview = (ExpandableListView) findViewById(R.id.videoVerticalListView);
        // The first adapter wraps the empty list; refreshGui swaps in a new adapter once data is
        // available.
        adapterView = new VideoViewAdapter(this, listview, movieList, isGoogleCardboardSupported, handler);
		listview.setAdapter(adapterView);
		adapterView.notifyDataSetChanged();
		// A fresh start fetches over the network. Otherwise code 3 only redraws from the restored
		// list.
		if(isNotYetLoaded){
			doGetMovies(MoviesRequest.RequestAction.ACTION_MOVIES);
		}else {
			sendMessageDone(handler, 3);
		}
	}
	
	/**
	 * Handles the same item ids as onOptionsItemSelected, but reports every item as handled,
	 * including unknown ones.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    int itemId = item.getItemId();
	    switch (itemId) {
	    case R.id.action_about:
	        doAbout();
	        break;
	    case R.id.menu_item_share:
	        showShare();
	        break;
	         
		case R.id.menu_item_about:
			// about
			doAbout();
			break;
		default:
			break;			
		}
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids not listed in the switch are passed to super and its answer is returned. The home id
		// is consumed and does nothing.
		boolean retValue = true;
		int itemId = item.getItemId();
	    switch (itemId) {
	    case android.R.id.home:
	    	break;

	    case R.id.action_about:
	        doAbout();
	        break;
	    case R.id.menu_item_share:
	        showShare();
	        break;
	         
		case R.id.menu_item_about:
			// about
			doAbout();
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;			
		}
	    
	    return retValue;
	}	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // The share menu supplies the item ids that both selection handlers switch on.
	    inflater.inflate(R.menu.share, menu);
	    return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start tracking this activity.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stop tracker when activity stops.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
    @Override
    protected void onDestroy() {
        // A loading dialog still showing would leak its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The list is stored as JSON so it can be rebuilt without a network call. The "splash" flag
     * stays true until the fetch has answered, so that the next onCreate fetches again only when
     * this one had not finished.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		Gson gson = new Gson();
		// The list is written as a JSON array. On restore it is read back as List<MovieJSON>, so
		// only fields Gson maps on MovieJSON survive the round trip.
		String objResponse = gson.toJson(movieList);
		savedInstanceState.putString(ApplicationConstants.SAVED_JSON, objResponse);
		savedInstanceState.putBoolean(ApplicationConstants.SPLASH_STARTED, isNotYetLoaded);
		savedInstanceState.putBoolean(ApplicationConstants.IS_GOOGLE_CARD_SUPPORT, isGoogleCardboardSupported);
		super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		loadRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
    }

    private void loadRestoreInstanceState(Bundle savedInstanceState) {
		// A missing key gives a null string, and Gson returns null for a null input, which leaves
		// movieList null.
		String objResponse = savedInstanceState.getString(ApplicationConstants.SAVED_JSON);
		isGoogleCardboardSupported = savedInstanceState.getBoolean(ApplicationConstants.IS_GOOGLE_CARD_SUPPORT);
		isNotYetLoaded = savedInstanceState.getBoolean(ApplicationConstants.SPLASH_STARTED);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// builds MovieJSON objects rather than generic maps.
		java.lang.reflect.Type listType = new TypeToken<List<MovieJSON>>(){}.getType();            
		movieList = gson.fromJson(objResponse, listType);		
    }

    
    
    /**
     * The loading dialog and the download dialog share the progressDialog field. Setting it to
     * null makes a second call do nothing.
     */
    protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	
	/**
	 * An exception while starting the request is printed and not rethrown, so onCreate and
	 * onFinishEditDialog carry on.
	 */
	private void doGetMovies(MoviesRequest.RequestAction myAction) {
		try {
			getMovies(myAction);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void doAbout() {
		// start new Activity AboutActivity
		Intent intent = new Intent(getApplicationContext(),AboutActivity.class);
		startActivity(intent);
	}
	/**
	 * Opens a chooser built on an email intent (message/rfc822). It adds text/plain targets whose
	 * package name contains one of a fixed set of substrings as extra initial intents. A target
	 * matching "android.email" is not added; it pins the email intent's package instead. All other
	 * text/plain targets are left out.
	 */
	private void showShare(){
		// send tracking
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		if (easyTracker != null) {
			easyTracker.send(MapBuilder.createEvent("share", "social", "",null).build());
		}
		
		final Intent emailIntent = new Intent();
		emailIntent.setAction(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "QuameRix");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.setType("message/rfc822");
		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		Intent openInChooser = Intent.createChooser(emailIntent, getResources().getText(R.string.send_to));
		
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();        
		for (int i = 0; i < resInfo.size(); i++) {
		    // Repackage matching share targets as LabeledIntents
		    ResolveInfo ri = resInfo.get(i);
		    String packageName = ri.activityInfo.packageName;
		    if(packageName.contains("android.email")) {
		        emailIntent.setPackage(packageName);
		    } else if(packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("com.google.android.apps.plus") || packageName.contains("com.vkontakte.android")) {
		        Intent intent = new Intent();
		        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		        intent.setAction(Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(Intent.EXTRA_TEXT, "QuameRix");
		        // Each LabeledIntent names an exact component and keeps the app's own label and
		        // icon, so the chooser shows it as that app.
		        intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
		    }
		}

		// convert intentList to array
		LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);		
		
	}
	private void refreshListView(String groupdId) {
	}


	/**
	 * Logs each movie's URL, then builds a new adapter, because movieList may now be a different
	 * list object than the one the old adapter holds.
	 */
	private void refreshGui() {
		for(Object info:movieList){
			if(info instanceof MovieJSON){
				MovieJSON newInfo = (MovieJSON) info;
				Log.d(TAG, newInfo.movieUrl);
			}
		}			
		
		adapterView = new VideoViewAdapter(this, listview, movieList, isGoogleCardboardSupported, handler);
		listview.setAdapter(adapterView);
		// A null group indicator removes the expand/collapse arrows from the groups.
		listview.setGroupIndicator(null);
		adapterView.notifyDataSetChanged();
		
	}
	
	private void doShowLoginFailure() {
		// Reached only through code 5, which onError sends only when loginResponse was parsed as
		// non-null.
		doShowMessage(loginResponse.message);
	}

	/**
	 * Objects that are not MovieJSON are ignored. A failure while sending the analytics event is
	 * logged and does not stop the download.
	 */
	private void downloadMovie(Object object) {
		if(object instanceof MovieJSON) {
			MovieJSON movie = (MovieJSON) object;

			try {
		        EasyTracker easyTracker = EasyTracker.getInstance(this);
		        if (easyTracker != null) {
		        	easyTracker.send(MapBuilder.createEvent("movie", "download", movie.name.en, null).build());
		        }
			}catch (Exception ex){
				Log.e(TAG, String.valueOf(ex.getMessage()));
			}
			
			// The dialog is stored in the shared field, so code 8 or onDestroy can dismiss it
			// through hideProgress. Its range is 0 to 100 and it cannot be cancelled by the user.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Downloading file. Please wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// starting new Async Task
			DownloadFileFromURL downloadFileFromurl = new DownloadFileFromURL(handler, progressDialog);
			// The task receives the download URL and a target file name made from getNewName()
			// plus ".mp4". It reports back through the handler and the dialog.
			downloadFileFromurl.execute(movie.downloadUrl, movie.getNewName()+".mp4");			
		}
	}

	private void getMovies(final MoviesRequest.RequestAction transaction) throws InterruptedException {

		// This loading dialog stays up until the handler gets code 3 or 5.
		progressDialog = ProgressDialog.show(MainActivity.this, "", getText(R.string.title_loading));
		
		fillObjectInfo();

		final GetRequestTask prepareTransactionTask = new GetRequestTask(this, ApplicationConstants.getDefaultUrl(),
				"objectdata", transaction);
		prepareTransactionTask.setOnResultListener(new OnResultListener() {

			@Override
			public void onSuccess(MoviesRequest.RequestAction action, Object response) {
				// A typed response is kept in movieListResponse but does not change movieList. A
				// String response is parsed as a JSON array of MovieJSON. Both paths end with code
				// 3.
				if(response instanceof MoviesListJSONResponse){
					movieListResponse = (MoviesListJSONResponse)response;
					if(movieListResponse.getList()!=null){
						
					}					
				}else if(response instanceof String){
					try{
						Gson gson = new Gson();
						java.lang.reflect.Type listType = new TypeToken<List<MovieJSON>>(){}.getType();		
						String objResponse = (String) response; 
						// A parse failure or an empty body is ignored and movieList keeps its
						// previous contents.
						List<Object> parsed = gson.fromJson(objResponse, listType);
						if (parsed != null) {
							movieList = parsed;
						}
					}catch(Exception ex){
					}					
				}
				sendMessageDone(handler, 3);
				
			}

			@Override
			public void onError(String error) {
				
				loginResponse = null;
				if(error!=null){
					Log.e("error", error);
					try{
						Gson gson = new Gson();
						java.lang.reflect.Type listType = new TypeToken<LoginResponseErrorJSON>(){}.getType();		
						loginResponse = gson.fromJson(error, listType);
				}catch(Exception ex){
					Log.e(TAG, String.valueOf(ex.getMessage()));
				}						
			}
			if(loginResponse!=null){
				sendMessageDone(handler, 5);
			}else{
				sendMessageDone(handler, 3);
			}
			
				
			}
		});
		prepareTransactionTask.setOnTransactionReceivedListener(new OnRequestReceivedListener() {
			
			@Override
			public void onMoviesReceived(Object response, String error) {
			}
		});

		// The listeners are attached before execute, so no result can arrive before they are in
		// place.
		prepareTransactionTask.execute();
	}

	private void fillObjectInfo()  {
	}
	
	// Return current activity
	protected Activity getCurrentActivity() {
		return this;
	}
	
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        boolean handled = false;
        switch(keycode) {
            // Consuming the menu key keeps the hardware menu key from reaching super.
            case KeyEvent.KEYCODE_MENU:
            {
                handled = true;
                break;
            }
            default:
            {
                handled = super.onKeyDown(keycode, e);
            }
        }
        return handled;
    }
    
    /**
     * Created without a Looper during construction, so it is bound to the activity's creating
     * thread. Message handling therefore runs there even when the sender is a background task.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// process incoming messages here
			switch (msg.what) {
			case 3: // movies loaded
				isNotYetLoaded = false;
				hideProgress();
                // A finishing activity only drops the dialog and skips rebuilding views.
                if (!isFinishing())
                	refreshGui();
				break;
			case 4: // download requested
                if (!isFinishing()) {
                    // Code 4 requires msg.obj to be a MovieJSON; code 1 requires a String.
                    MovieJSON obj = (MovieJSON) msg.obj;
                    downloadMovie(obj);
                }
				break;
			case 5: // login failure
				isNotYetLoaded = false;
				hideProgress();
				
                if (!isFinishing())
                	doShowLoginFailure();
				break;
			case 9:
				// Removes the managed dialog with id 0. Unknown codes do the same.
				removeDialog(0);
                if (!isFinishing()) {
                }
				break;
			case 1: // refresh group
				String groupId = (String) msg.obj;
				refreshListView(groupId);
                break;
			case 2: // error
				String message = (String) msg.obj;
                break;
			case 8: // hide progress
        		hideProgress();
                break;
			default:
				removeDialog(0);
				break;

			}
		}
    };
    
    private void showLoginDialog(){
	 // Acts as a toggle. An empty stored username opens the login dialog; otherwise the stored
	 // credentials are cleared and the user is told they are logged out.
	 if(MainApplication.username.length()==0){
		 FragmentManager fm = getSupportFragmentManager();
	     LoginDialog editNameDialog = new LoginDialog();
	     editNameDialog.show(fm, "fragment_login_name");
	 }else{
		 MainApplication.username = "";
		 MainApplication.password = "";
		 Toast.makeText(MainActivity.this, "You have been logout.", Toast.LENGTH_SHORT).show();		 
	 }
    }
    
	@Override
	public void onFinishEditDialog(String inputText) {
		Toast.makeText(MainActivity.this, "Hi, " + inputText, Toast.LENGTH_SHORT).show();
		if(MainApplication.username.length()>0 && MainApplication.password.length()>0){
			doGetMovies(MoviesRequest.RequestAction.ACTION_LOGIN);
		}
	}	
}
