/*
 * Displays the about layout and does nothing else.
 */
package com.yb.vpro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yb.vpro.R;

/**
 * Shows the about screen.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
