/*
 * Stand-in for the Cardboard SDK's head pose. There are no head sensors here: the pose is identity.
 */
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class HeadTransform {
    public void getHeadView(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }
}
