/*
 * Draws a sphere scene once per eye with GLES 2.0. onSurfaceCreated builds the shader programs,
 * meshes and textures, and last the SurfaceTexture that takes video frames. onNewFrame latches a
 * waiting frame and watches for stalls while the player plays. onDrawEye builds the view and
 * projection and draws the sphere, then the blind-spot plane. The player and the SurfaceTexture
 * meet under the object's lock, so whichever of bindMediaPlayer and onSurfaceCreated runs second
 * hands the player its surface. GL failures are posted to the main thread as fatal; a texture that
 * won't load is reported as recoverable.
 */
package com.quamerix.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.Viewport;
import com.quamerix.sdk.gl.GLUtil;
import com.quamerix.sdk.scene.BlindSpotParameters;
import com.quamerix.sdk.scene.Scene;
import com.quamerix.sdk.scene.TriangularMesh;
import com.quamerix.sdk.scene.VideoSphereParameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Draws a Scene for each eye: the video (or, before frames arrive, the background) on the inside
 * of the sphere, then the blind-spot plane. Outside VR mode, touch drags turn the view.
 */
public class VRPlaybackRenderer implements SceneRenderer, SurfaceTexture.OnFrameAvailableListener {

    /** Without a new frame for this long while the player plays, frames count as dropped. */
    public static final long FRAME_TIMEOUT_NS = 2000000000L;
    /** The pitch stays this many degrees short of the poles. */
    public static final float PITCH_LIMIT = 85f;
    /**
     * Near clip distance; the far plane is worked out per eye in onDrawEye.
     */
    public static final float NEAR_PLANE = 0.1f;

    protected final Context mContext;
    protected final Scene mScene;
    /** The failure listener changes views, so it is called on the main thread. */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be null; every report checks it before posting.
     */
    protected OnFailureListener mFailureListener;
    protected MediaPlayer mMediaPlayer;

    /**
     * Set only at the end of a successful onSurfaceCreated, and guarded by this object's lock when
     * handed to the player.
     */
    protected SurfaceTexture mSurfaceTexture;
    protected int mVideoTexture;
    /**
     * Texture names; 0 means no texture, and onDrawEye then skips that draw.
     */
    protected int mBackgroundTexture;
    protected int mBlindSpotTexture;
    protected int mVideoProgram;
    protected int mTextureProgram;
    protected TriangularMesh mSphere;
    protected TriangularMesh mBlindSpot;

    /**
     * Set by onFrameAvailable, which SurfaceTexture may call on another thread, and cleared by
     * onNewFrame when it latches the frame.
     */
    protected volatile boolean mFrameAvailable = false;
    /**
     * Switches onDrawEye from the background to the video; stays true until resetToBackground.
     */
    protected boolean mFramesArrived = false;
    /**
     * nanoTime of the last latched frame, or of the last frame check while not playing; the stall
     * clock measures from here.
     */
    protected long mLastFrameNs;
    /**
     * Identity until the first latched frame replaces it with the SurfaceTexture's transform.
     */
    protected final float[] mSurfaceMatrix = new float[16];

    /**
     * Drag angles in degrees; volatile because touch callbacks write them and onDrawEye reads
     * them.
     */
    protected volatile float mDragYaw = 0f;
    protected volatile float mDragPitch = 0f;

    /**
     * Scratch matrices reused for every eye so no frame allocates; mTemp serves both the view
     * rotation and draw, so mView must be built before draw overwrites it.
     */
    private final float[] mView = new float[16];
    private final float[] mProjection = new float[16];
    private final float[] mTemp = new float[16];
    private final float[] mMvp = new float[16];
    private final float[] mTexMatrix = new float[16];

    public VRPlaybackRenderer(Context context, Scene scene) {
        mContext = context;
        mScene = scene;
        Matrix.setIdentityM(mSurfaceMatrix, 0);
    }

    @Override
    public void setOnFailureListener(OnFailureListener failureListener) {
        mFailureListener = failureListener;
    }

    /**
     * The player gets the video surface now if it exists, otherwise when the surface is created.
     */
    @Override
    public synchronized void bindMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        if (mSurfaceTexture != null) {
            // Wraps the texture in a Surface that the player decodes into.
            mediaPlayer.setSurface(new Surface(mSurfaceTexture));
        }
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        try {
            // createProgram and compileShader throw IllegalStateException, which the catch below
            // reports as fatal.
            mVideoProgram = createProgram(R.raw.video_vertex, R.raw.video_fragment);
            mTextureProgram = createProgram(R.raw.texture_vertex, R.raw.texture_fragment);

            VideoSphereParameters sphere = mScene.getVideoSphereParameters();
            BlindSpotParameters blindSpot = mScene.getBlindSpotParameters();
            mSphere = sphere.getTriangularMesh();
            mSphere.prepare();
            mBlindSpot = blindSpot.getTriangularMesh();
            mBlindSpot.prepare();
            // loadTexture returns 0 for a null bitmap or a failed upload, so both the background
            // and the blind-spot image are optional.
            mBackgroundTexture = loadTexture(sphere.getBackgroundBitmap());
            mBlindSpotTexture = loadTexture(blindSpot.getBitmap());

            // Video frames from a SurfaceTexture can only be sampled through an external OES
            // texture, so this one is generated apart from loadTexture.
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            mVideoTexture = names[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTexture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            GLES20.glClearColor(0f, 0f, 0f, 1f);
            // With no depth test, draw order sets the layering: the blind spot, drawn last, is
            // alpha-blended over the sphere.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // On a GL error no SurfaceTexture is made, so the player never gets a surface.
            if (!checkGLError("onSurfaceCreated")) {
                return;
            }

            // Pairs with the synchronized bindMediaPlayer so the surface and the player can't miss
            // each other.
            synchronized (this) {
                mSurfaceTexture = new SurfaceTexture(mVideoTexture);
                mSurfaceTexture.setOnFrameAvailableListener(this);
                // Starts the stall clock when the surface exists, not at construction.
                mLastFrameNs = System.nanoTime();
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
                }
            }
        } catch (RuntimeException ex) {
            // Shader, mesh and texture failures all end here and are posted as fatal.
            fatal(ex);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mFrameAvailable = true;
    }

    /**
     * Takes the new video frame when one has arrived, and reports dropped frames when the player
     * plays without one for FRAME_TIMEOUT_NS; the clock only runs while it plays.
     */
    @Override
    public void onNewFrame(HeadTransform headTransform) {
        long now = System.nanoTime();
        // Three cases: a waiting frame is latched; with no player or not playing the clock is held
        // at now; otherwise a gap over FRAME_TIMEOUT_NS is reported. E.g. playing with no frame
        // for 2.5 s gives 2.5e9 > 2e9, so the old timestamp is reported and the clock restarts, so
        // a stall that continues is reported again at most every 2 s.
        if (mFrameAvailable && mSurfaceTexture != null) {
            mFrameAvailable = false;
            mFramesArrived = true;
            mLastFrameNs = now;
            // updateTexImage must run on the thread that owns the GL context; it latches the
            // newest frame into mVideoTexture.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSurfaceMatrix);
        } else if (mMediaPlayer == null || !isPlaying()) {
            mLastFrameNs = now;
        } else if (now - mLastFrameNs > FRAME_TIMEOUT_NS) {
            // Copied before the reset because the posted lambda runs later on the main thread.
            long lastFrame = mLastFrameNs;
            mLastFrameNs = now;
            if (mFailureListener != null) {
                mMainHandler.post(() -> mFailureListener.framesDroppedFrom(lastFrame));
            }
        }
    }

    @Override
    public void onDrawEye(Eye eye) {
        Viewport viewport = eye.getViewport();
        viewport.setGLViewport();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // View: the eye, then the drag rotation, then the scene's rotation
        Matrix.setRotateM(mTemp, 0, mDragPitch, 1, 0, 0);
        // rotateM multiplies on the right, so a point gets the scene rotation first, then the yaw,
        // then the pitch; pitch therefore stays about the screen's horizontal axis whatever the
        // yaw.
        Matrix.rotateM(mTemp, 0, mDragYaw, 0, 1, 0);
        Matrix.rotateM(mTemp, 0, mScene.getRotation(), 0, 1, 0);
        Matrix.multiplyMM(mView, 0, eye.getEyeView(), 0, mTemp, 0);

        VideoSphereParameters sphere = mScene.getVideoSphereParameters();
        // Guards a zero-height viewport; e.g. 1280 by 1440 gives about 0.889.
        float aspect = viewport.height > 0 ? (float) viewport.width / viewport.height : 1f;
        // Far plane is twice the scan distance plus the blind spot's default vertical offset; e.g.
        // a scan distance of 10 gives 20 plus that offset.
        Matrix.perspectiveM(mProjection, 0, getFieldOfView(), aspect, NEAR_PLANE,
                2f * sphere.getScanDistance() + BlindSpotParameters.DEFAULT_VERTICAL_OFFSET);

        // Video once a frame has arrived, else the background if it loaded, else only the black
        // clear colour shows.
        if (mFramesArrived) {
            // The sphere's video transform applies to the texture coordinates first, then the
            // SurfaceTexture's own frame transform.
            Matrix.multiplyMM(mTexMatrix, 0, mSurfaceMatrix, 0, sphere.getVideoTextureTransform(), 0);
            draw(mSphere, sphere.getModelTransform(), mVideoProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    mVideoTexture, mTexMatrix);
        } else if (mBackgroundTexture != 0) {
            draw(mSphere, sphere.getModelTransform(), mTextureProgram, GLES20.GL_TEXTURE_2D,
                    mBackgroundTexture, sphere.getBackgroundTextureTransform());
        }
        BlindSpotParameters blindSpot = mScene.getBlindSpotParameters();
        // Drawn after the sphere so it blends over it; skipped if its bitmap was missing or
        // failed.
        if (mBlindSpotTexture != 0) {
            draw(mBlindSpot, blindSpot.getModelTransform(), mTextureProgram, GLES20.GL_TEXTURE_2D,
                    mBlindSpotTexture, blindSpot.getTextureTransform());
        }
        // A GL error here is posted as fatal on every frame it occurs; drawing carries on.
        checkGLError("onDrawEye");
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    /**
     * The vertical field of view in degrees: the scene's fovy at zoom 1, widening to 90 at zoom 0.
     */
    public float getFieldOfView() {
        // E.g. fovy 60 at zoom 0.5 gives 60 + 0.5 × 30 = 75; zoom 2 narrows it to 60 − 30 = 30.
        return mScene.getFovy() + (1f - mScene.getZoom()) * (90f - mScene.getFovy());
    }

    @Override
    public void onTouchDown(float x, float y, int width, int height) {
    }

    /** Turns the view by the drag, a screen height being one field of view. */
    @Override
    public void onTouchDrag(float fromX, float fromY, float toX, float toY, int width, int height) {
        // A zero height would divide by zero below.
        if (height <= 0) {
            return;
        }
        // E.g. a 75-degree view on a 1500-pixel-high screen gives 0.05 degrees per pixel, so a
        // 200-pixel drag turns 10 degrees.
        float degreesPerPixel = getFieldOfView() / height;
        // Java's % keeps the sign, so yaw stays strictly between −360 and 360.
        mDragYaw = (mDragYaw + (toX - fromX) * degreesPerPixel) % 360f;
        // Clamped to ±PITCH_LIMIT so the view never reaches straight up or down.
        mDragPitch = Math.max(-PITCH_LIMIT, Math.min(PITCH_LIMIT, mDragPitch + (toY - fromY) * degreesPerPixel));
    }

    @Override
    public void onTouchUp(float x, float y, int width, int height) {
    }

    @Override
    public void dragReset() {
        mDragYaw = 0f;
        mDragPitch = 0f;
    }

    /** Shows the background again until the next video frame arrives. */
    @Override
    public void resetToBackground() {
        // The next latched frame sets it true again in onNewFrame.
        mFramesArrived = false;
    }

    /**
     * MediaPlayer.isPlaying throws IllegalStateException in states such as after release; that
     * counts as not playing here.
     */
    protected boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException ex) {
            return false;
        }
    }

    /**
     * mView and mProjection must already hold this eye's matrices; the uniform and attribute names
     * must match the shader sources.
     */
    protected void draw(TriangularMesh mesh, float[] model, int program, int target, int texture, float[] texMatrix) {
        GLES20.glUseProgram(program);
        Matrix.multiplyMM(mTemp, 0, mView, 0, model, 0);
        Matrix.multiplyMM(mMvp, 0, mProjection, 0, mTemp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mMvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        // The sampler uTexture is pointed at unit 0, where the texture is bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        // Each vertex has three position floats and two texture coordinates.
        mesh.draw(GLES20.glGetAttribLocation(program, "aPosition"), 3,
                GLES20.glGetAttribLocation(program, "aTexCoord"), 2);
    }

    /**
     * A bitmap that can't be uploaded is reported as recoverable: the scene is drawn without it.
     */
    protected int loadTexture(Bitmap bitmap) {
        // A missing bitmap is not an error and is not reported.
        if (bitmap == null) {
            return 0;
        }
        try {
            return GLUtil.loadTexture(bitmap);
        } catch (RuntimeException ex) {
            if (mFailureListener != null) {
                // Posted rather than called because the GL thread runs this and the listener
                // changes views.
                mMainHandler.post(() -> mFailureListener.onRecoverableError(this, ex));
            }
            return 0;
        }
    }

    protected int createProgram(int vertexResId, int fragmentResId) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, vertexResId));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentResId));
        GLES20.glLinkProgram(program);
        int[] status = { GLES20.GL_TRUE };
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A program name of 0 means creation itself failed; the link log goes into the message.
        if (program == 0 || status[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("Can't link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    protected int compileShader(int type, int resId) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, readRaw(resId));
        GLES20.glCompileShader(shader);
        int[] status = { GLES20.GL_TRUE };
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (shader == 0 || status[0] != GLES20.GL_TRUE) {
            // The resource entry name tells which of the four shader files failed.
            throw new IllegalStateException("Can't compile shader " + mContext.getResources().getResourceEntryName(resId)
                    + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    protected String readRaw(int resId) {
        InputStream in = mContext.getResources().openRawResource(resId);
        try {
            // The \A delimiter makes next() return the whole stream as one token; an empty
            // resource makes it throw NoSuchElementException, which onSurfaceCreated reports as
            // fatal.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            try {
                // The text has already been read, so a close failure is ignored.
                in.close();
            } catch (IOException ex) {
                // nothing more to read
            }
        }
    }

    protected boolean checkGLError(String op) {
        // Only one error flag is read per call.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            fatal(new IllegalStateException(op + ": glError " + error));
            return false;
        }
        return true;
    }

    /**
     * With no listener set, the error goes nowhere and the renderer carries on.
     */
    protected void fatal(RuntimeException ex) {
        if (mFailureListener != null) {
            mMainHandler.post(() -> mFailureListener.onFatalError(this, ex));
        }
    }
}
