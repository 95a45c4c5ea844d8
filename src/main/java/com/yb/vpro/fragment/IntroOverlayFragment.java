/*
 * Shows an inflated overlay layout and tells the host activity it is finished once the fragment
 * has stayed resumed for the duration set by an integer resource. onAttach takes the activity as
 * the listener and onDetach clears it. onResume posts a delayed runnable on a Handler and onPause
 * removes it. A pause before the delay ends therefore cancels the callback, and the next resume
 * restarts the full wait.
 */
package com.yb.vpro.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yb.vpro.R;

public class IntroOverlayFragment extends Fragment {
    private OnIntroFinishedListener _introFinishedListener;
    private Handler fragmentHider = new Handler();
    /**
     * Checks for null because onDetach clears the listener.
     */
    private Runnable fragmentHiderRunnable = new Runnable() {
        @Override
        public void run() {
            if (_introFinishedListener != null) {
                _introFinishedListener.onIntroFinished();
            }
        }
    };

    public interface OnIntroFinishedListener {
        public void onIntroFinished();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the interface; otherwise attaching fails with a
            // ClassCastException that names the activity.
            _introFinishedListener = (OnIntroFinishedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnIntroFinishedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _introFinishedListener = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_intro_overlay, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        fragmentHider.postDelayed(fragmentHiderRunnable,
                getResources().getInteger(R.integer.intro_overlay_show_duration));
    }

    @Override
    public void onPause() {
        super.onPause();

        fragmentHider.removeCallbacks(fragmentHiderRunnable);
    }
}
