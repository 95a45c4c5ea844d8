/*
 * Holds the image, flip flags, rotation and vertical offset for a flat textured square, and turns
 * them into the mesh, texture matrix and model matrix used to draw it. The values are plain
 * fields, and each call for a mesh or matrix builds a new one.
 */
package com.quamerix.sdk.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import com.quamerix.sdk.gl.GLUtil;

public class BlindSpotParameters {
    
    /**
     * Applied as a downward translation along y in getModelTransform.
     */
    public static final float DEFAULT_VERTICAL_OFFSET = 7f;

    protected float mVerticalOffset = DEFAULT_VERTICAL_OFFSET;
    protected float mRotation = 0f;
    protected Bitmap mBitmap = null;
    protected boolean mFlipVertical = false;
    protected boolean mFlipHorizontal = false;
    
    public float getVerticalOffset() {
        return mVerticalOffset;
    }
    
    public void setVerticalOffset(float offset) {
        mVerticalOffset = offset;
    }
    
    public void setRotation(float degrees) {
        mRotation = degrees;
    }
    
    public float getRotation() {
        return mRotation;
    }
    
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
    
    /**
     * Throws IllegalArgumentException when the resource can't be decoded into a bitmap.
     */
    public void setBitmap(Context context, int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            throw new IllegalArgumentException("Can't load given resource: " + resourceId);
        }
        setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
    
    public boolean getFlipVertical() {
        return mFlipVertical;
    }
    
    public void setFlipVertical(boolean flip) {
        mFlipVertical = flip;
    }
    
    public boolean getFlipHorizontal() {
        return mFlipHorizontal;
    }
    
    public void setFlipHorizontal(boolean flip) {
        mFlipHorizontal = flip;
    }
    
    /**
     * Each call builds a new mesh that is not yet prepared.
     */
    public TriangularMesh getTriangularMesh() {
        return TriangularMesh.createUnitPlane();
    }
    
    public float[] getTextureTransform() {
        return GLUtil.getTextureTransform(mFlipHorizontal, mFlipVertical);
    }

    /**
     * translateM post-multiplies, so the matrix is R·T: a vertex is first moved down by the
     * offset, then rotated about the y axis. Rotation about y leaves y unchanged, so with offset 7
     * the y = 0 unit plane always ends up at y = -7, only spun within its own plane.
     */
    public float[] getModelTransform() {
        // Transformation matrix: rotate * translate
        float ret[] = new float[16];
        Matrix.setRotateM(ret, 0, mRotation, 0, 1, 0);
        Matrix.translateM(ret, 0, 0, -mVerticalOffset, 0);
        return ret;
    }
}
