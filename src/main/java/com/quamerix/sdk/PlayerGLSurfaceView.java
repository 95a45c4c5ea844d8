/*
 * Wraps a GLSurfaceView set up for OpenGL ES 2.0 around a PlayerRenderer built from a Movie, and
 * forwards resume, pause and destroy to that renderer after the view's own handling. The
 * single-argument constructor creates no renderer, so each forwarding method checks for null and
 * then does nothing.
 */
package com.quamerix.sdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.DragEvent;

/**
 * Creates a GLSurfaceView
 *
 * @see PlayerRenderer
 */
public class PlayerGLSurfaceView extends GLSurfaceView {

    private static final String TAG = "PlayerGLSurfaceView";

    public PlayerRenderer renderer;

    public PlayerGLSurfaceView(Context context){
        super(context);
    }

    public PlayerGLSurfaceView(Movie movie, Context context) {
        super(context);
        // The client version must be set before setRenderer, which also starts the GL thread.
        setEGLContextClientVersion(2);

        renderer = new PlayerRenderer(movie, context);
        setRenderer(renderer);
    }

    public PlayerGLSurfaceView(Movie movie, Context context, int sensorDelay) {
        super(context);
        setEGLContextClientVersion(2);

        renderer = new PlayerRenderer(movie, context, sensorDelay);
        setRenderer(renderer);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.onPause();
        }
    }

    /**
     * Not a View callback; PlayerActivity calls it from its own onDestroy.
     */
    public void onDestroy() {
        if (renderer != null) {
            renderer.onDestroy();
        }
    }

    @Override
    public boolean onDragEvent(DragEvent dv) {
        Log.e(TAG, "DRAG");
        return false;
    }

}
