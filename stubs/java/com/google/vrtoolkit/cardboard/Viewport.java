/*
 * Stand-in for the Cardboard SDK's viewport: the part of the surface one eye is drawn into.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.GLES20;

public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setGLViewport() {
        GLES20.glViewport(x, y, width, height);
    }
}
