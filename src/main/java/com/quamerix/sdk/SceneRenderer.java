/*
 * Extends the Cardboard stereo renderer with touch callbacks that take the view's width and
 * height, failure reporting, background and drag resets, and media player binding. VRPlaybackView
 * calls the touch methods through queueEvent, so they run on the GL thread.
 */
package com.quamerix.sdk;

import android.media.MediaPlayer;

import com.google.vrtoolkit.cardboard.CardboardView;

/**
 * Core event handling required by all renderers
 */
public interface SceneRenderer extends CardboardView.StereoRenderer {
    /**
     * The source parameter is typed VRPlaybackRenderer, so only that class can be reported as the
     * source.
     */
    public interface OnFailureListener {
        public void onRecoverableError(VRPlaybackRenderer source, Exception e);
        public void onFatalError(VRPlaybackRenderer source, Exception e);
        public void framesDroppedFrom(long frameSystemTimeNs);
    }
    public void setOnFailureListener(OnFailureListener failureListener);
    public void onTouchDown(float x, float y, int width, int height);
    public void onTouchDrag(float fromX, float fromY, float toX, float toY, int width, int height);
    public void onTouchUp(float x, float y, int width, int height);
    public void resetToBackground();
    public void dragReset();

    /**
     * Sets MediaPlayer.
     */
    public void bindMediaPlayer(MediaPlayer mediaPlayer);

    /**
     * Gets MediaPlayer.
     */
    public MediaPlayer getMediaPlayer();
}
