package com.quamerix.sdk.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GL helpers shared by the renderers and the scene parameters.
 */
public class GLUtil {

	/** Uploads the bitmap into a new 2D texture with linear filtering and returns its name. */
	public static int loadTexture(Bitmap bitmap) {
		int[] names = new int[1];
		GLES20.glGenTextures(1, names, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping keeps edge sampling from wrapping to the opposite side. GLES 2.0 also needs it
		// for non-power-of-two textures.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Only level 0 is uploaded, so the min filter must not use mipmaps, as GL_LINEAR doesn't.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return names[0];
	}

	/** Window to object coordinates, as gluUnProject gives them; returns x, y, z. */
	public static float[] unproject(float[] modelView, float[] projection, int[] viewport,
			float winX, float winY, float winZ) {
		float[] pm = new float[16];
		float[] inverse = new float[16];
		Matrix.multiplyMM(pm, 0, projection, 0, modelView, 0);
		Matrix.invertM(inverse, 0, pm, 0);
		// Window to normalized device coordinates. Example: viewport 0,0,800,600 maps winX 400 to
		// 0, and winZ 0..1 maps to -1..1.
		float[] in = {
				(winX - viewport[0]) * 2f / viewport[2] - 1f,
				(winY - viewport[1]) * 2f / viewport[3] - 1f,
				2f * winZ - 1f,
				1f };
		float[] out = new float[4];
		Matrix.multiplyMV(out, 0, inverse, 0, in, 0);
		// Perspective divide by w.
		return new float[] { out[0] / out[3], out[1] / out[3], out[2] / out[3] };
	}

	public static FloatBuffer makeFloatBuffer(float[] values) {
		// 4 bytes per float. GL needs native byte order and a direct buffer.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// Rewound so GL reads from the first value.
		buffer.position(0);
		return buffer;
	}

	public static ShortBuffer makeShortBuffer(short[] values) {
		ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	/** Column-major 4x4 texture matrix that mirrors u (u' = 1 - u) and/or v. */
	public static float[] getTextureTransform(boolean flipHorizontal, boolean flipVertical) {
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		if (flipHorizontal) {
			// Column-major layout puts the u translation at index 12, so u' = -u + 1.
			m[0] = -1f;
			m[12] = 1f;
		}
		if (flipVertical) {
			m[5] = -1f;
			m[13] = 1f;
		}
		return m;
	}
}
