/*
 * Stand-in for the Cardboard SDK's eye: its view matrix (the identity head pose) and its viewport.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class Eye {
    private final float[] mEyeView = new float[16];
    private final Viewport mViewport = new Viewport();

    public Eye() {
        Matrix.setIdentityM(mEyeView, 0);
    }

    public float[] getEyeView() {
        return mEyeView;
    }

    public Viewport getViewport() {
        return mViewport;
    }
}
