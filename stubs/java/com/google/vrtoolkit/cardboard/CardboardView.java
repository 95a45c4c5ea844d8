/*
 * Stand-in for the Cardboard SDK's CardboardView: a GLSurfaceView that drives a StereoRenderer from
 * GLSurfaceView's callbacks, one full-screen eye in mono and left and right halves in VR mode,
 * with the identity head pose since there are no head sensors.
 */
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CardboardView extends GLSurfaceView {

    /** The callbacks a renderer gets for each frame and each eye. */
    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);
    }

    private volatile boolean mVRMode;

    public CardboardView(Context context) {
        super(context);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVRModeEnabled(boolean enabled) {
        mVRMode = enabled;
    }

    public boolean getVRMode() {
        return mVRMode;
    }

    public void setRenderer(final StereoRenderer renderer) {
        super.setRenderer(new Renderer() {
            private final HeadTransform mHead = new HeadTransform();
            private final Eye mLeft = new Eye();
            private final Eye mRight = new Eye();
            private final Viewport mFull = new Viewport();

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                mFull.setViewport(0, 0, width, height);
                renderer.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onNewFrame(mHead);
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                // Each eye is drawn straight into its part of the surface, without the lens
                // distortion correction that the Cardboard SDK applies by default.
                if (mVRMode) {
                    mLeft.getViewport().setViewport(0, 0, mFull.width / 2, mFull.height);
                    mRight.getViewport().setViewport(mFull.width / 2, 0, mFull.width / 2, mFull.height);
                    drawEye(mLeft);
                    drawEye(mRight);
                } else {
                    mLeft.getViewport().setViewport(0, 0, mFull.width, mFull.height);
                    drawEye(mLeft);
                }
                renderer.onFinishFrame(mFull);
            }

            private void drawEye(Eye eye) {
                Viewport viewport = eye.getViewport();
                GLES20.glScissor(viewport.x, viewport.y, viewport.width, viewport.height);
                renderer.onDrawEye(eye);
            }
        });
    }
}
