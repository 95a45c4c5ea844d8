/*
 * Stand-in for the Cardboard SDK's CardboardActivity (the SDK is not served here): an Activity that
 * holds the CardboardView and forwards onResume/onPause to it. It detects no viewer, so
 * onInsertedIntoCardboard and onRemovedFromCardboard are never fired.
 */
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {
    private CardboardView mCardboardView;

    public void setCardboardView(CardboardView cardboardView) {
        mCardboardView = cardboardView;
    }

    public CardboardView getCardboardView() {
        return mCardboardView;
    }

    /**
     * Ignored here; the SDK applies it to volume-key handling.
     */
    public void setVolumeKeysMode(int mode) {
    }

    public void onInsertedIntoCardboard(CardboardDeviceParams deviceParams) {
    }

    public void onRemovedFromCardboard() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCardboardView != null) {
            mCardboardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCardboardView != null) {
            mCardboardView.onPause();
        }
    }
}
