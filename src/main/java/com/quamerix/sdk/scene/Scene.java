/*
 * Groups the view settings zoom, vertical field of view and rotation with one
 * VideoSphereParameters and one BlindSpotParameters, and update fills all of them from a styled
 * attribute array. Each attribute is read with the current value as its default, so absent
 * attributes leave settings unchanged. The held parameter objects are changed in place, and their
 * setters replace which objects update writes into.
 */
package com.quamerix.sdk.scene;

import android.content.Context;
import android.content.res.TypedArray;

import com.quamerix.sdk.R;

public class Scene {

    /**
     * Bit flags combined in the flip attributes; a value of 3 sets both flips.
     */
    public static final int FLAG_HORIZONTAL = 1;
    public static final int FLAG_VERTICAL = 2;
    public static final float DEFAULT_ZOOM = 1f;
    public static final float DEFAULT_FOVY = 25f;

    protected float mZoom = DEFAULT_ZOOM;
    protected float mFovy = DEFAULT_FOVY;
    protected float mRotation = 0;
    protected VideoSphereParameters mSphereParams = new VideoSphereParameters();
    protected BlindSpotParameters mBlindSpotParameters = new BlindSpotParameters();

    /**
     * Reads the R.styleable.Scene attributes other than stereo. Flip flags only
     * switch on; a zero flag value never clears an earlier flip.
     */
    public void update(Context context, TypedArray a) {
        // The setters run in order and zoom and fovy are validated, so an out-of-range attribute
        // throws IllegalArgumentException after the earlier settings have already been applied.
        setZoom(a.getFloat(R.styleable.Scene_zoom, getZoom()));
        setFovy(a.getFloat(R.styleable.Scene_fovy, getFovy()));
        setRotation(a.getFloat(R.styleable.Scene_rotation, getRotation()));
        VideoSphereParameters video = getVideoSphereParameters();
        video.setSegments(a.getInteger(R.styleable.Scene_sphereSegments, video.getSegments()));
        video.setScanDistance(a.getFloat(R.styleable.Scene_sphereRadius, video.getScanDistance()));
        // 0 means the attribute is absent, which keeps the current bitmap.
        int resourceId = a.getResourceId(R.styleable.Scene_sphereBackground, 0);
        if (resourceId != 0) {
            video.setBackgroundBitmap(context, resourceId);
        }
        int flip = a.getInteger(R.styleable.Scene_sphereFlipBackground, 0);
        if ((flip & Scene.FLAG_HORIZONTAL) != 0) {
            video.setFlipBackgroundHorizontal(true);
        }
        if ((flip & Scene.FLAG_VERTICAL) != 0) {
            video.setFlipBackgroundVertical(true);
        }
        flip = a.getInteger(R.styleable.Scene_sphereFlipVideo, 0);
        if ((flip & Scene.FLAG_HORIZONTAL) != 0) {
            video.setFlipVideoHorizontal(true);
        }
        if ((flip & Scene.FLAG_VERTICAL) != 0) {
            video.setFlipVideoVertical(true);
        }
        video.setRotation(a.getFloat(R.styleable.Scene_sphereRotation, video.getRotation()));
        BlindSpotParameters blind = getBlindSpotParameters();
        resourceId = a.getResourceId(R.styleable.Scene_blindspot, 0);
        if (resourceId != 0) {
            blind.setBitmap(context, resourceId);
        }
        blind.setVerticalOffset(a.getFloat(R.styleable.Scene_blindspotOffset, blind.getVerticalOffset()));
        blind.setRotation(a.getFloat(R.styleable.Scene_blindspotRotation, blind.getRotation()));
        flip = a.getInteger(R.styleable.Scene_blindspotFlip, 0);
        if ((flip & Scene.FLAG_HORIZONTAL) != 0) {
            blind.setFlipHorizontal(true);
        }
        if ((flip & Scene.FLAG_VERTICAL) != 0) {
            blind.setFlipVertical(true);
        }
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        // Zoom must lie in [0, 1], ends included; the default of 1 is the maximum.
        if (zoom < 0f || zoom > 1f) {
            throw new IllegalArgumentException("Invalid zoom: " + zoom);
        }
        mZoom = zoom;
    }

    public float getFovy() {
        return mFovy;
    }

    public void setFovy(float fovy) {
        // fovy must be greater than 0 and at most 90.
        if (fovy <= 0f || fovy > 90f) {
            throw new IllegalArgumentException("Invalid fovy: " + fovy);
        }
        mFovy = fovy;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    /**
     * Replaces the held object; later update calls write into the new one.
     */
    public void setVideoSphereParameters(VideoSphereParameters param) {
        mSphereParams = param;
    }

    public VideoSphereParameters getVideoSphereParameters() {
        return mSphereParams;
    }

    public void setBlindSpotParameters(BlindSpotParameters param) {
        mBlindSpotParameters = param;
    }

    public BlindSpotParameters getBlindSpotParameters() {
        return mBlindSpotParameters;
    }
}
