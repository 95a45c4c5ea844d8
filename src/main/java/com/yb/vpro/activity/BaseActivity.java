package com.yb.vpro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yb.vpro.R;

import java.util.Date;

/**
 * Base activity that keeps preferences, orientation and last-touch time. It also consumes every
 * touch it is registered on, because onTouch always returns true.
 */
public class BaseActivity extends FragmentActivity implements View.OnTouchListener {
    /**
     * Constant to define a tag value.
     */
    private final static String TAG = BaseActivity.class.getSimpleName();


    /**
     * Variable to declare ProgressDialog.
     */
    protected ProgressDialog progressDialog;

    /**
     * Variable to declare the touch status.
     */
    protected boolean isTouch = false;

    /**
     * Variable to declare _active status.
     */
    protected boolean _active = true;

    /**
     * Variable to declare _splashTime.
     */
    protected int _splashTime = 2000;

    /**
     * Variable to acces application settings.
     */
    protected SharedPreferences mPreferences;

    /**
     * Variable to declare AsyncTask.
     */
    public AsyncTask<Void, Void, Void> mTask;

    /**
     * Variable to toggle portrait and landscape mode.
     */
    protected boolean isLandscope = false;

    /**
     * Variable to store last active time.
     */
    protected long lastActivity = 0;

    /**
     * Variable for showing action bar custom title.
     */
    public TextView actionBarCustomTitle;

    /**
     * Preference change event listener.
     */
    protected SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        // The listener is empty, so registering it has no effect beyond keeping a reference to it.
        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPrefs, String key) {
        }
    };




    /**
     * Access values from preferences and set last active time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The listener is registered here but never unregistered in this class.
        mPreferences.registerOnSharedPreferenceChangeListener(prefListener);

        final Date dt = new Date();
        // Seeds lastActivity at creation so a timeout check has a start time before the first
        // touch.
        lastActivity = dt.getTime(); //get last Activity for Timeout functionality
    }

    /**
     * Override in order to adjust orientation of activity after configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave isLandscope unchanged here, unlike
        // isLandscapeModus, which resets it to false.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscope = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscope = false;
        }
    }

    /**
     * Function to check Mode of Activity i.e. Portrait or Landscape.
     *
     * @return boolean contains landscope status if the mode is landscape return true else return false.
     */
    public boolean isLandscapeModus() {
        // This reads the current configuration instead of trusting the cached flag, and it
        // overwrites that flag as a side effect.
        int orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscope = false;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscope = true;
        } else {
            isLandscope = false;
        }
        return isLandscope;
    }

    /**
     * Function to handle message for completion of required task.
     *
     * @param handler handler to handle the instance of Handler class.
     * @param what    message code of the task.
     */
    protected void sendMessageDone(Handler handler, int what) {
        // send Message
        Message myMessage = new Message();
        myMessage.what = what;
        // The payload is always the fixed string "retrieve", so handlers can only tell calls apart
        // by the what code.
        myMessage.obj = "retrieve";
        handler.sendMessage(myMessage);
    }

    /**
     * Function to handle message for any exceptions occurred during task execution.
     *
     * @param handler handler to handle the instance of Handler class.
     * @param what    message code of the task.
     * @param msg     exception message.
     */
    protected void sendMessageException(Handler handler, int what, String msg) {
        // send Message
        Message myMessage = new Message();
        myMessage.what = what;
        myMessage.obj = msg;

        handler.sendMessage(myMessage);

    }

    /**
     * Function to Hide Progress during task completion.
     */
    protected void hideProgress() {
        // Nulling the dialog after dismissing it makes repeated calls harmless and lets a new
        // dialog be created later.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Function to Display a message dialog.
     *
     * @param message message to display.
     */
    protected void doShowMessage(final String message) {
        // A new dialog is built on every call, so calling this twice stacks two dialogs.
        final Dialog dialog = new Dialog(BaseActivity.this, R.style.myBackgroundStyle);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle(getText(R.string.app_name));

        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(message);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);

        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventaction = event.getAction();

        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                // finger touches the screen
                final Date dt = new Date();
                // Only ACTION_DOWN refreshes the activity time, so a long drag counts as a single
                // activity at its start.
                lastActivity = dt.getTime(); //get last Activity for Timeout functionality
                isTouch = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // finger moves on the screen
                break;

            case MotionEvent.ACTION_UP:
                // finger leaves the screen

                break;
        }

        // tell the system that we handled the event and no further
        // processing is required
        return true;
    }
}
