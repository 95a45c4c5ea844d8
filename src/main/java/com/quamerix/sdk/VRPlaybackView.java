package com.quamerix.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.vrtoolkit.cardboard.CardboardView;
import com.quamerix.sdk.scene.Scene;

/**
 * Cardboard view that builds its Scene from the Scene styleable attributes and forwards touches to
 * the renderer only outside VR mode.
 */
public class VRPlaybackView extends CardboardView {
    protected static final String TAG = "VRPlayback";

    protected SceneRenderer mRenderer;

    protected Scene mScene;

    public VRPlaybackView(Context context) {
        super(context);
        // A view built in code always starts in VR mode; an XML view takes this from the stereo
        // attribute, which defaults to true.
        setVRModeEnabled(true);
        mScene = new Scene();
    }

    public VRPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScene = new Scene();

        TypedArray conf = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Scene, 0, 0);
        try {
            setVRModeEnabled(conf.getBoolean(R.styleable.Scene_stereo, true));
            mScene.update(context, conf);
        } finally {
            // The TypedArray is recycled even if reading the scene attributes throws.
            conf.recycle();
        }
    }

    /**
     * Gets the current renderer.
     *
     * @return The current renderer.
     */
    public SceneRenderer getSceneRenderer() {
        return mRenderer;
    }

    /**
     * Sets the renderer to use with this view. Must only be called once.
     */
    public void setSceneRenderer(SceneRenderer renderer) {
        mRenderer = renderer;
        setRenderer(renderer);
    }

    public SceneRenderer setDefaultRenderer() {
        if(Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Default renderer, VR mode: " + this.getVRMode());
        }
        // The GLES 2 context must be requested before setRenderer in setSceneRenderer.
        this.setEGLContextClientVersion(2);
        VRPlaybackRenderer renderer = new VRPlaybackRenderer(getContext(), mScene);
        setSceneRenderer(renderer);
        return renderer;
    }

    /**
     * Gets the current scene.
     *
     * @return The current scene
     */
    public Scene getScene() {
        return mScene;
    }


    protected float mTouchX;
    protected float mTouchY;
    
    /* Handle touch events by forwarding them to the renderer on the GL thread. */
    public boolean onTouchEvent(MotionEvent event) {
        // Only forward touch events when not in VR mode
        if (getVRMode()) {
            return false;
        }
        // Values are copied into finals because the runnables run later on the GL thread, after
        // this event object may have been reused.
        final float x = event.getX();
        final float y = event.getY();
        final int width = getWidth();
        final int height = getHeight();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Remember touch location for 'drag'
            mTouchX = event.getX();
            mTouchY = event.getY();

            queueEvent(new Runnable() { public void run() {
                mRenderer.onTouchDown(x, y, width, height);
            }});
            return true;

        case MotionEvent.ACTION_MOVE: {
            // Capture the previous location on the current thread before the renderer runs.
            final float fromX = mTouchX;
            final float fromY = mTouchY;

            queueEvent(new Runnable() { public void run() {
                mRenderer.onTouchDrag(fromX, fromY, x, y, width, height);
            }});

            // Update 'drag' location
            mTouchX = x;
            mTouchY = y;
            return true;
        }
        case MotionEvent.ACTION_UP:
            queueEvent(new Runnable() { public void run() {
                mRenderer.onTouchUp(x, y, width, height);
            }});
            return true;
        // Returning false for other actions, such as CANCEL, lets the parent handle them; no
        // touch-up is sent to the renderer.
        default:
            return false;
        }
    }
}
