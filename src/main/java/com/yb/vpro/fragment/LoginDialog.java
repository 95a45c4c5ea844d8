package com.yb.vpro.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yb.vpro.MainApplication;
import com.yb.vpro.R;

/**
 * Login dialog that stores the entered credentials and notifies the host activity.
 */
public class LoginDialog extends DialogFragment implements TextView.OnEditorActionListener {
    // 1. Defines the listener interface with a method passing back data result.
    public interface LoginDialogListener {
        void onFinishEditDialog(String inputText);
    }

    private EditText mLoginText;
    private EditText mPasswordText;

    /**
     * The framework recreates the dialog through this constructor, so state must come from
     * arguments.
     */
    public LoginDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is attached to the dialog's container here, so no separate attach step follows.
        View view = inflater.inflate(R.layout.fragment_login, container);
        mLoginText = (EditText) view.findViewById(R.id.txtUsername);
        mPasswordText = (EditText) view.findViewById(R.id.txtPassword);
        getDialog().setTitle("Orbitview Login");
        // Show soft keyboard automatically and request focus to field
        mLoginText.requestFocus();
        // Keeps the keyboard visible as soon as the dialog opens.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Both fields share this handler, so pressing done in either one submits.
        mLoginText.setOnEditorActionListener(this);
        mPasswordText.setOnEditorActionListener(this);
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the done action submits; other editor actions are left to the default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Return input text back to activity through the implemented listener
            LoginDialogListener listener = (LoginDialogListener) getActivity();

            // Both fields must be non-empty; otherwise the dialog stays open and the event is not
            // consumed.
            if ((mLoginText.getText().toString().length() > 0) &&
                    (mPasswordText.getText().toString().length() > 0)) {
                // Credentials are kept in shared static fields for later requests.
                MainApplication.username = mLoginText.getText().toString();
                MainApplication.password = mPasswordText.getText().toString();

                // The host activity must implement the listener, or the cast above fails.
                listener.onFinishEditDialog(mLoginText.getText().toString());
                // Close the dialog and return back to the parent activity
                dismiss();
                handled = true;
            }
        }
        return handled;
    }
}
