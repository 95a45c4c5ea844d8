package com.quamerix.sdk.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import com.quamerix.sdk.gl.GLUtil;

/**
 * Class holds parameters of video sphere scene.
 */
public class VideoSphereParameters {

	/**
	 * Default sphere distance from camera.
	 */
	public static final float DEFAULT_SCAN_DISTANCE = 20.0f;

	/**
	 * Default number of segments for sphere.
	 */
	public static final int DEFAULT_SPHERE_SEGMENTS = 64;

	/*
	 * Configuration fields. Can be tuned via setters.
	 */
	protected int mSegments = DEFAULT_SPHERE_SEGMENTS;
	/**
	 * Null means no background was set; callers reading getBackgroundBitmap() must handle that.
	 */
	protected Bitmap mBackgroundBitmap = null;
	/**
	 * Used as the uniform scale of the unit sphere in getModelTransform(), so it is both radius
	 * and distance from the camera.
	 */
	protected float mRadius = DEFAULT_SCAN_DISTANCE;
	protected float mRotation = 0.0f;
	protected boolean mFlipVideoVertical = false;
	protected boolean mFlipVideoHorizontal = false;
	protected boolean mFlipBackgroundVertical = false;
	protected boolean mFlipBackgroundHorizontal = false;

	/**
	 * Set sphere segments.<br/>
	 * <b>NB:</b> method should be invoked before passing config to renderer.
	 *
	 * @param segments
	 */
	public void setSegments(int segments) {
		// Not validated here; the value is only read when getTriangularMesh() builds a new mesh.
		this.mSegments = segments;
	}

	public int getSegments() {
		return mSegments;
	}

	/**
	 * Sets sphere background bitmap. May NOT be called.
	 *
	 * @param bitmap
	 *            bitmap
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		this.mBackgroundBitmap = bitmap;
	}

	/**
	 * Sets sphere background bitmap with resource id. NOT for huge/bitmaps.
	 *
	 * @param context
	 * @param resource
	 *            resource
	 */
	public void setBackgroundBitmap(final Context context, final int resource) {
		// decodeResource returns null when the resource cannot be decoded, which is turned into an
		// exception below instead of storing a null background.
		final Bitmap bitmap = BitmapFactory.decodeResource(context
				.getResources(), resource);

		if (bitmap == null) {
			throw new IllegalArgumentException("Can't load given resource: "
					+ resource);
		}
		setBackgroundBitmap(bitmap);
	}

	public Bitmap getBackgroundBitmap() {
		return mBackgroundBitmap;
	}

	/**
	 * Sets scan distance (or sphere distance) from camera. Must be positive.
	 *
	 * @param distance
	 *            distance in scene
	 */
	public void setScanDistance(float distance) {
		// Zero would collapse the sphere to a point through the scale in getModelTransform();
		// negative values would turn it inside out.
		if (distance <= 0) {
			throw new IllegalArgumentException(
					"Sphere distance can't be negative or 0");
		}
		this.mRadius = distance;
	}

	public float getScanDistance() {
		return mRadius;
	}
	/**
	 * Does video texture should be mirrored vertically?
	 * @return
	 */
	public boolean getFlipVideoVertical() {
		return mFlipVideoVertical;
	}

	/**
	 * Sets whether video texture should be mirrored vertically. By default it's off.
	 * @param flip
	 */
	public void setFlipVideoVertical(boolean flip) {
		this.mFlipVideoVertical = flip;
	}
	/**
	 * Does video texture should mirrored horizontally?
	 * @return
	 */
	public boolean getFlipVideoHorizontal() {
		return mFlipVideoHorizontal;
	}


	/**
	 * Sets whether video texture should be mirrored horizontally. By default it's off.
	 * @param flip
	 */
	public void setFlipVideoHorizontal(boolean flip) {
		this.mFlipVideoHorizontal = flip;
	}

	/**
	 * Does image texture should be mirrored vertically?
	 * @return
	 */
	public boolean getFlipBackgroundVertical() {
		return mFlipBackgroundVertical;
	}

	/**
	 * Sets whether image texture should be mirrored vertically. By default it's off.
	 * @param flip
	 */
	public void setFlipBackgroundVertical(boolean flip) {
		this.mFlipBackgroundVertical = flip;
	}

	/**
	 * Does image texture should be mirrored horizontally?
	 * @return
	 */
	public boolean getFlipBackgroundHorizontal() {
		return mFlipBackgroundHorizontal;
	}

	/**
	 * Sets whether image texture should be mirrored horizontally. By default it's off.
	 * @param flip
	 */
	public void setFlipBackgroundHorizontal(boolean flip) {
		this.mFlipBackgroundHorizontal = flip;
	}

	public float getRotation() {
		return mRotation;
	}

	/**
	 * Set rotation of sphere around the vertical axis, in degrees.
	 *
	 * @param rotation
	 */
	public void setRotation(float rotation) {
		this.mRotation = rotation;
	}

	public TriangularMesh getTriangularMesh() {
		// Builds a new mesh on every call, so callers should keep the result rather than call this
		// per frame.
		return TriangularMesh.createUnitSphere(mSegments);
	}

	/**
	 * The horizontal flag goes first, the reverse of the getter and field order.
	 */
	public float[] getVideoTextureTransform() {
		return GLUtil.getTextureTransform(mFlipVideoHorizontal, mFlipVideoVertical);
	}
	public float[] getBackgroundTextureTransform() {
		return GLUtil.getTextureTransform(mFlipBackgroundHorizontal, mFlipBackgroundVertical);
	}

	public float[] getModelTransform() {
		final float[] trans = new float[16];
		// setRotateM overwrites the whole matrix, so the fresh array needs no setIdentityM first.
		Matrix.setRotateM(trans, 0, mRotation, 0, 1, 0);
		// Scaling after the rotate call applies the scale to vertices first: a unit sphere becomes
		// radius mRadius (20 by default), then rotates mRotation degrees about Y.
		Matrix.scaleM(trans, 0, mRadius, mRadius, mRadius);
		return trans;
	}
}
