/*
 * Plays a video through MediaPlayer into a SurfaceTexture-backed external OES texture and draws it
 * with OpenGL ES 2.0 from a GLSurfaceView. SURROUND movies are drawn on the inside of a sphere,
 * followed by a blind-spot quad, timed hotspot sprites and a fading usage overlay; the view
 * follows rotation-vector, gravity or accelerometer-plus-magnetometer readings combined with touch
 * drags. Other movie types get one flat, aspect-corrected quad. onSurfaceCreated builds every GL
 * object and then creates or re-attaches the player, onDrawFrame latches frames flagged by
 * onFrameAvailable, and onResume/onPause register and unregister sensors. Outcomes reach listeners
 * as events dispatched through the EventDispatcher base.
 */
package com.quamerix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quamerix.sdk.events.EventDispatcher;
import com.quamerix.sdk.events.HotSpotEvent;
import com.quamerix.sdk.events.UIEvent;
import com.quamerix.sdk.events.VideoEvent;
import com.quamerix.sdk.geom.Geom;
import com.quamerix.sdk.geom.LatLon;
import com.quamerix.sdk.gl.DrawBuffers;
import com.quamerix.sdk.gl.GLUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One object serves as the GL renderer, every MediaPlayer listener and the SurfaceTexture frame
 * listener, so player callbacks, sensor updates and the GL thread all read and write the same
 * fields; createMediaPlayer and onSurfaceCreated register this object for each callback.
 */
public class PlayerRenderer extends EventDispatcher implements GLSurfaceView.Renderer,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        SurfaceTexture.OnFrameAvailableListener, 
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Vertex shader for plain 2D textures (background and blind spot): transforms the position by
	 * the MVP uniform and passes texcoord through unchanged. createPrograms links it without
	 * binding attribute locations by name.
	 */
	private final String mDefaultVertexShaderCode =
		"uniform mat4 modelViewProjectionMatrix;"+
		"attribute mediump vec4 position;"+
		"attribute mediump vec4 texcoord;"+
		"varying mediump vec2 texCoordOut;"+
		"void main() {"+
		"    gl_Position = modelViewProjectionMatrix * position;"+
		"    texCoordOut = texcoord.xy;"+
		"}";
	
	/**
	 * Same as the default shader, but also multiplies texcoord by texMatrix, which onDrawFrame
	 * fills from SurfaceTexture.getTransformMatrix for each latched frame, so the decoder's
	 * orientation and crop are applied to the geometry's coordinates.
	 */
	private final String mVideoVertexShaderCode =
			"uniform mat4 modelViewProjectionMatrix;"+
			"uniform mat4 texMatrix;"+
			"attribute mediump vec4 position;"+
			"attribute mediump vec4 texcoord;"+
			"varying mediump vec2 texCoordOut;"+
			"void main() {"+
			"    gl_Position = modelViewProjectionMatrix * position;"+
			"    texCoordOut = (texMatrix * texcoord).xy;"+
			"}";
	
	/**
	 * samplerExternalOES needs the GL_OES_EGL_image_external directive, and that directive must
	 * end with the explicit newline because every other line here is concatenated without one.
	 */
	private final String mVideoFragmentShaderCode =
			"#extension GL_OES_EGL_image_external : require\n"+
			"uniform samplerExternalOES video;"+
			"varying mediump vec2 texCoordOut;"+
			"void main() {"+
			"    gl_FragColor = texture2D(video, texCoordOut);"+
			"}";

	/**
	 * Samples an ordinary 2D texture; used for the background image and the blind spot.
	 */
	private final String mTextureFragmentShaderCode =
        	"uniform sampler2D tex;"+
            "varying mediump vec2 texCoordOut;"+
            "void main() {"+
            "    gl_FragColor = texture2D(tex, texCoordOut);"+
            "}";

	/**
	 * Built in createPrograms: the video program samples the external texture for the sphere and
	 * the flat quad, and the texture program samples 2D textures.
	 */
	private int mVideoProgram, mTextureProgram;

	
	
	private static final int DELAY_VALUE = 50;
	
	/**
	 * Coarse device pose index from 0 to 3, set by checkOrientation from pitch and roll
	 * thresholds; it starts at 2 and keeps its last value while no threshold is crossed.
	 */
	public int orient=2;
	
	/**
	 * Screen-space shader for hotspots, the usage overlay and the flat video setup. Positions
	 * arrive already in clip units, translation moves the quad to its projected centre, and the
	 * transparency value is carried in the z of texCoordOut for the fragment stage.
	 */
	private final String mOverlayVertexShader =
			"uniform mediump vec3 translation;"+
			"uniform mediump float transparancy;"+
			"attribute mediump vec3 position;"+
			"attribute mediump vec2 texcoord;"+
			"varying mediump vec3 texCoordOut;"+
			"void main() {"+
			"    gl_Position = vec4(position + translation, 1);"+
			"    texCoordOut = vec3(texcoord, transparancy);"+
			"}";

	/**
	 * Scales the sampled alpha by the per-draw transparency; together with the SRC_ALPHA /
	 * ONE_MINUS_SRC_ALPHA blending set in onSurfaceCreated, this fades the sprite.
	 */
	private final String mOverlayFragmentShader =
			"uniform sampler2D texture;"+
			"varying mediump vec3 texCoordOut;"+
			"void main() {"+
			"    gl_FragColor = texture2D(texture, texCoordOut.xy);"+
			"    gl_FragColor.w *= texCoordOut.z;"+
			"}";

	/**
	 * Supplies the URL, movie type, bitmaps, hotspots, zoom, near-plane value and blind-spot
	 * placement that every stage reads.
	 */
	private Movie mMovie;
	/**
	 * Used for assets, resources, sensors and display metrics; checkOrientation casts it to
	 * Activity.
	 */
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * External OES texture name generated in onSurfaceCreated; the SurfaceTexture, and through it
	 * the MediaPlayer's Surface, writes decoded frames into it.
	 */
	private int mVideoTexture;
	/**
	 * Set by onFrameAvailable and cleared by onDrawFrame just before updateTexImage, so each new
	 * decoder frame is latched once on the GL thread.
	 */
	private boolean mFrameAvailable;
	/**
	 * Set in onSurfaceChanged and read by the projection, by drag's unproject viewport, by the
	 * hotspot screen coordinates and by the pixel-to-clip scaling of overlays.
	 */
	private int mScreenWidth, mScreenHeight;
	private int mVideoWidth, mVideoHeight;
	/**
	 * Set only in createMediaPlayer, for movies without a controller; isVideoPaused and
	 * onBufferingUpdate both require it.
	 */
	private boolean mIsVideoSizeKnown;
	/**
	 * Gates the flat-video draw and the pause checks; set by onPrepared, or at once by
	 * createMediaPlayer when the movie has no controller, and cleared by doCleanUp.
	 */
	private boolean mVideoPrepared;
	/**
	 * Single-element arrays holding GL buffer object names, filled by glGenBuffers in createSphere
	 * and createBlindSpot.
	 */
	private int mSphereVertexBuffer[], mSphereIndexBuffer[], mBlindSpotVertexBuffer[], mBlindSpotIndexBuffer[];
	private int mBlindSpotTexture, mBackgroundTexture, mUsageOverlayTexture;
	/**
	 * Set in createSphere; mSphereNumFaces times 3 is the index count passed to glDrawElements.
	 */
	private int mSphereSubdivisions, mSphereNumVertices, mSphereNumFaces;
	private int mOverlayProgram;
	/**
	 * Uniform locations, all read from the video program except the overlay ones, which
	 * loadHotSpotShaders reads from mOverlayProgram.
	 */
	private int mUniformModelViewProjectionMatrix, mUniformTexMatrix,
			mUniformVideoTexture, mUniformOverlayTexture,
			mUniformOverlayRotationMatrix, mUniformOverlayTranslation,
			mUniformOverlayTransparancy;
	/**
	 * Blind-spot quad interleaved as x, y, z, u, v per vertex (20-byte stride): the four corners
	 * of a 2 by 2 square in the plane y = -1.25. createBlindSpot overwrites each y, at indices 1,
	 * 6, 11 and 16, with the movie's blindSpotHeight before upload.
	 */
	private float mBlindSpotVertices[] = { -1f, -1.25f, 1f, 0, 0, 1f, -1.25f, 1f,
			0, 1, 1f, -1.25f, -1f, 1, 1, -1f, -1.25f, -1f, 1, 0, };
	/**
	 * Two triangles, 0-1-2 and 0-2-3, covering the quad.
	 */
	private final short mBlindSpotIndices[] = { 0, 1, 2, 0, 2, 3, };

	/**
	 * Attribute slots shared by all programs; the video and overlay programs bind them by name
	 * before linking, and every glVertexAttribPointer call uses them.
	 */
	private final int mAttribVertex = 0, mAttribTexcoord = 1;
	/**
	 * Holds either a SensorManager rate constant from 0 to 3 or a raw period in microseconds;
	 * getDelay converts it at registration.
	 */
	private int mSensorDelay = 40000;
	/**
	 * Maps a drawable resource ID to its GL texture name, so each hotspot image is decoded and
	 * uploaded once per GL context; onSurfaceCreated clears it.
	 */
	private HashMap<Integer, Integer> hotspotTextureCache = new HashMap<Integer, Integer>();

	/**
	 * Gravity and magnetic vectors fed to getRotationMatrix on the non-rotation-vector paths. The
	 * defaults, gravity along +z and the field along +y, yield the identity rotation until real
	 * readings arrive.
	 */
	private float[] mGravity = new float[] { 0f, 0f, 9.81f },
			mGeomagnetic = new float[] { 0f, 1f, 0f };

	/**
	 * Becomes true once initReferenceFrame captures a heading; resetOffset clears it so a new
	 * heading is taken.
	 */
	private boolean mHaveReference = false;
	/**
	 * mTempMatrix holds the raw sensor rotation, mRotationMatrix the copy remapped for the display
	 * rotation, mTexMatrix the SurfaceTexture transform, and mReferenceMatrix the z rotation
	 * toward the captured heading.
	 */
	private float[] mTempMatrix = new float[16],
			mRotationMatrix = new float[16], mTexMatrix = new float[16],
			mReferenceMatrix = new float[16];
	/**
	 * Counts checkOrientation calls made while there is no reference; it is never reset, so after
	 * the first capture later captures need no new wait.
	 */
	private int mReferenceCount = 0;
	/**
	 * Radians; applyMatrices moves mReferenceRotation 10% of the way to the target on each frame.
	 */
	private float mReferenceRotation = 0, mReferenceRotationTarget = 0;
	/**
	 * mDeviceMatrix is the sensor rotation (with the reference applied) times a fixed 90° turn
	 * about x; mModelMatrix holds the touch pitch and yaw.
	 */
	private float[] mModelMatrix = new float[16], mDeviceMatrix = new float[16];
	/**
	 * Rebuilt by applyMatrices on every SURROUND frame; the blind-spot pair carries the extra
	 * placement rotations.
	 */
	private float[] mProjectionMatrix = new float[16],
			mModelViewMatrix = new float[16],
			mBlindSpotModelViewMatrix = new float[16],
			mModelViewProjectionMatrix = new float[16],
			mBlindSpotModelViewProjectionMatrix = new float[16];
	/**
	 * Becomes true at the first latched frame and is not cleared in this class; until then
	 * drawSphere shows the background, and hotspots and the usage overlay are skipped.
	 */
	private boolean mVideoStarted = false;
	/**
	 * Set once the usage overlay has faded to zero, so it is shown only once for this renderer.
	 */
	private boolean mUsageOverlayShownOnce = false;
	/**
	 * Set by onCompletion; the next playVideo uses it to drop a pending frame flag before
	 * restarting.
	 */
	private boolean mEofReached=false;
	/**
	 * Touch state: mLastTouchTime in seconds, mLastAngularSpeed in radians per second, and mRotX
	 * (pitch) and mRotY (yaw) in radians, which applyMatrices eases toward mTargetRotX and
	 * mTargetRotY.
	 */
	private float mLastTouchTime=0, mLastAngularSpeed=0, mRotY=0, mRotX=0;
	private boolean mSensorsInitialized = false;
    private boolean mReverseXY = false;
    private SurfaceHolder holder;
    /**
     * Last display rotation and configuration orientation read in checkOrientation.
     */
    private int surfaceRotation = 0;
    private int surfaceOrientation = 0;

	private static final String TAG = "PlayerRenderer";
	 /**
	  * Drains every pending GL error flag, because glGetError returns one at a time, and logs
	  * each. If any was found, it also logs the calling thread's whole stack so the failing call
	  * site can be found. Errors are only logged; execution continues.
	  */
	 static private void checkGLError(String op) {
         int error;
         boolean hadAnError = false;
         while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
              Log.e("SVAPP", op + ": glError " + error);
              hadAnError = true;
         }
         if (hadAnError) {
              StackTraceElement[] trace = Thread.currentThread().getStackTrace();
              for (int i = 0; i < trace.length; i++) {
            	  Log.e("SVAPP", "["+i+"]: "+trace[i].toString());
              }
         }
    }
	
	/**
	 * Constructor
	 * 
	 * @param movie
	 *            : Movie object containing information about the movie
	 * @param ctx
	 *            : Context needed for sensor initialization and video
	 *            assignment
	 */
	public PlayerRenderer(Movie movie, Context ctx) {
		// Uses SENSOR_DELAY_GAME, which getDelay later turns into a 20000 µs period.
		mMovie = movie;
		mContext = ctx;
		mSensorDelay = SensorManager.SENSOR_DELAY_GAME;
		// Every matrix starts as identity so that frames drawn before the sensors or the
		// SurfaceTexture report still have a valid transform.
		Matrix.setIdentityM(mTexMatrix, 0);
		Matrix.setIdentityM(mRotationMatrix, 0);
		Matrix.setIdentityM(mReferenceMatrix, 0);
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.setIdentityM(mDeviceMatrix, 0);
		Matrix.setIdentityM(mProjectionMatrix, 0);
		Matrix.setIdentityM(mModelViewMatrix, 0);
		Matrix.setIdentityM(mBlindSpotModelViewMatrix, 0);
		Matrix.setIdentityM(mModelViewProjectionMatrix, 0);
		Matrix.setIdentityM(mBlindSpotModelViewProjectionMatrix, 0);
 	}
	
	/**
	 * Same as the two-argument constructor, but takes the sensor period, which may be a
	 * SensorManager rate constant or a period in microseconds (see getDelay).
	 */
	public PlayerRenderer(Movie movie, Context ctx, int sensorDelay) {
		mMovie = movie;
		mContext = ctx;
		mSensorDelay = sensorDelay;
		Matrix.setIdentityM(mTexMatrix, 0);
		Matrix.setIdentityM(mRotationMatrix, 0);
		Matrix.setIdentityM(mReferenceMatrix, 0);
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.setIdentityM(mDeviceMatrix, 0);
		Matrix.setIdentityM(mProjectionMatrix, 0);
		Matrix.setIdentityM(mModelViewMatrix, 0);
		Matrix.setIdentityM(mBlindSpotModelViewMatrix, 0);
		Matrix.setIdentityM(mModelViewProjectionMatrix, 0);
		Matrix.setIdentityM(mBlindSpotModelViewProjectionMatrix, 0);
 	}
	

	/**
	 * Returns the Movie holding the information about the current video.
	 */
	public Movie getMovie() {
		return mMovie;
	}
	
	/**
	 * Null before the first onSurfaceCreated and after onDestroy.
	 */
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * Sets the current URL of the video and prepares it
	 * asynchronously.
	 */
	
	public void setAndPrepareUrl(String url) throws java.io.IOException {
		// reset returns the player to idle from any state, so a new data source can be set.
		if (mMediaPlayer != null) {
              // Also needed when createMediaPlayer calls this on a freshly created player, which
              // is already idle.
              mMediaPlayer.reset();
  		}
		
		Uri movie_uri = Uri.parse(url);
    	
    	// Check if the movie is referred to locally
    	if(movie_uri.getScheme().equals("file")) {
    		// Get the path below "android_asset/" and reconstruct it
    		List<String> path_segments = movie_uri.getPathSegments();
    		if(path_segments.get(0).equals("android_asset")) {
    			StringBuilder asset_name_builder = new StringBuilder();
    			String sep = "";

    			// sep is empty for the first segment, so no leading slash is added.
    			for(String segment : path_segments.subList(1, path_segments.size())) {
    				asset_name_builder.append(sep).append(segment);
    				sep = "/";
    			}
	    		
    			// Open the asset file descriptor and assign it to the media player
    			AssetFileDescriptor afd = mContext.getAssets().openFd(asset_name_builder.toString());
    			// The descriptor's start offset and length select the asset's bytes inside the APK
    			// file that backs it.
    			mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    			afd.close();
    		} else {
    			// Other file URIs go through the Context-based overload.
    			mMediaPlayer.setDataSource(mContext, movie_uri);
    		}
    	} else {
    		// Only FileNotFoundException is handled here: it sends VIDEO_ERROR and skips
    		// prepareAsync. Other IOExceptions propagate; createMediaPlayer catches them.
    		try {
    			mMediaPlayer.setDataSource(mContext, movie_uri);
    		} catch (FileNotFoundException fnfe) {
    			// playback not possible
    			dispatchEvent(new VideoEvent(VideoEvent.VIDEO_ERROR));
    			return;
    		}
    	}
    	
		
		// Preparation ends in onPrepared, which starts playback, or in onError.
		mMediaPlayer.prepareAsync();
	}
	
	/**
	 * Variant for an already opened asset descriptor; the descriptor is not closed here. It needs
	 * mMediaPlayer to exist, that is, onSurfaceCreated must already have run.
	 */
	public void setAndPrepareUrl(AssetFileDescriptor afd)
			throws java.io.IOException {		
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(afd.getFileDescriptor(),
				afd.getStartOffset(), afd.getLength());		
		mMediaPlayer.prepareAsync();
	}


	/**
	 * onResume() should be called when user resumes activity
	 */
	public void onResume() {
		// Sensors are registered only here, so the view receives no orientation data until the
		// first onResume.
		initSensors(mContext);
	}

	/**
	 * Pauses the player directly rather than through pauseVideo, so no VIDEO_PLAY_PAUSED event is
	 * sent.
	 */
	public void onPause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// onResume registers the sensors again.
		terminateSensors();
	}

	/**
	 * The player is released before the SurfaceTexture it renders into. doCleanUp clears the
	 * prepared and size flags, so isVideoPaused and isVideoPausedKnown return false afterwards.
	 */
	public void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		terminateSensors();
		doCleanUp();
		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
		}

	}

	// Called when the OpenGL surface is created
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Textures of an earlier GL context are gone with it.
		hotspotTextureCache.clear();
		// Bitmaps are fetched from mMovie again on every surface creation because the ones
		// uploaded below are recycled right after their upload.
		mMovie.loadBitmaps(mContext.getResources());
		if (mMovie.getBlindSpot() != null) {
			mBlindSpotTexture = GLUtil.loadTexture(mMovie.getBlindSpot());
			mMovie.getBlindSpot().recycle();
		}
		if (mMovie.hasBackground()) {
			mBackgroundTexture = GLUtil.loadTexture(mMovie.getBackground());
			mMovie.getBackground().recycle();
		}
		
		if (mMovie.hasUsageOverlay()) {
			mUsageOverlayTexture = GLUtil.loadTexture(mMovie.getUsageOverlay());
			mMovie.getUsageOverlay().recycle();
		}
		
		// Sphere subdivisions
		mSphereSubdivisions = 64;
		// With 64 subdivisions the sphere has (32 + 1) × (64 + 1) = 2145 vertices and 32 × 64 × 2
		// = 4096 triangles, well within the unsigned short indices used to draw it.
		createSphere(mSphereSubdivisions);
		createBlindSpot();
		// Each draw method binds its own program, buffers and attribute pointers, so the pointer
		// setup left by createSphere and createBlindSpot is not relied on.
		createPrograms();
		loadHotSpotShaders();


		// Initialize GL
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		checkGLError("glClearColor");
		// Blending serves the alpha-faded overlays. With depth testing off, draw order alone
		// decides what covers what: sphere, then blind spot, then hotspots, then the usage
		// overlay.
		GLES20.glEnable(GLES20.GL_BLEND);
		checkGLError("glEnable");
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		checkGLError("glBlendFunc");
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		checkGLError("glDisable");
		GLES20.glDisable(GLES20.GL_DITHER);
		checkGLError("glDisable");
		GLES20.glCullFace(GLES20.GL_BACK);
		checkGLError("glCullFace");

		// Generate texture IDs, make video texture active and give it some
		// nice parameters
		int t[] = new int[1];
		GLES20.glGenTextures(1, t, 0);
		checkGLError("glGenTextures");
		mVideoTexture = t[0];
		// External OES textures allow no mipmaps and only CLAMP_TO_EDGE wrapping, which these
		// parameters select along with linear filtering.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTexture);
		checkGLError("glBindTexture");
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		checkGLError("glTexParameterf");
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		checkGLError("glTexParameterf");
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		checkGLError("glTexParameteri");
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGLError("glTexParameteri");

		// Make new surface texture with current video texture as its source
		SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
		mSurfaceTexture = new SurfaceTexture(mVideoTexture);
		// The frame callback only raises a flag; updateTexImage runs later in onDrawFrame on the
		// GL thread, where this texture's context is current.
		mSurfaceTexture.setOnFrameAvailableListener(this);


		// On a recreated GL context the existing player is kept and only given a new Surface for
		// the new texture; the old texture is released once the player has let go of it.
		createMediaPlayer();
		if (oldSurfaceTexture != null) {
			oldSurfaceTexture.release();
		}
	}

	// Called when the OpenGL surface view dimensions are changed
	@Override
	public void onSurfaceChanged(GL10 unused, int w, int h) {
		// Save screen width and height
		mScreenWidth = w;
		// A rotation or resize arrives here, so the projection and the overlay scaling pick up the
		// new size on the next frame.
		mScreenHeight = h;

		// Set GL viewport accordingly
		GLES20.glViewport(0, 0, w, h);
		checkGLError("glViewport");
	}

	// Called when the OpenGL thread wants a new frame to be drawn
	@Override
	public void onDrawFrame(GL10 unused) {
		// Clear screen
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		checkGLError("glClear");

		// Get new texture image when available
		if (mFrameAvailable) {
			// The flag is cleared before updateTexImage, so a frame that arrives meanwhile raises
			// it again and is latched on the next draw; getTransformMatrix then returns the
			// transform for the frame just latched.
			mFrameAvailable = false;
			mVideoStarted = true;
			mSurfaceTexture.updateTexImage();
			mSurfaceTexture.getTransformMatrix(mTexMatrix);
		}

		// Draw the sphere if 360 video
		if (mMovie.type == Movie.MovieType.SURROUND) {
			applyMatrices();
			drawSphere();
			drawBlindSpot();
			// Hotspots and the usage overlay appear only once the first video frame has been
			// latched.
			if (mVideoStarted) {
				drawHotSpots();
			
			if (mMovie.hasUsageOverlay() && !mUsageOverlayShownOnce) {
				// The overlay fades linearly over one second from usageOverlayShowTime. With a
				// show time of 2000 ms and a position of 2500 ms, dt is 500 and opacity 0.5.
				// Before the show time opacity stays 1; at dt of 1000 or more it reaches 0 and the
				// flag ends all further drawing.
				int dt = mMediaPlayer.getCurrentPosition()-mMovie.usageOverlayShowTime;
				float opacity = dt < 0? 1 : 1.0f-dt/1000.0f;
				if (opacity > 0.0) {
					drawUsageOverlay(opacity);
				} else {
					mUsageOverlayShownOnce = true;
				}
			}
			} // if mVideoStarted
		}
		// or an overlay if normal video
		else {
			// Flat video is drawn only once prepared, or at once for movies without a controller
			// (see createMediaPlayer).
			if (mVideoPrepared) {
				drawTraditional();
			}
		}
	}

	/**
	 * Can be called on a thread other than the GL thread, so it only raises a flag for
	 * onDrawFrame.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// New video frame available, trigger new frame on screen as well
		mFrameAvailable = true;
	}

	/**
	 * Playback starts automatically, so listeners receive VIDEO_PLAY_STARTED from playVideo before
	 * VIDEO_PREPARED.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.v(TAG, "onPrepared called");
		mVideoPrepared = true;
		playVideo();
		dispatchEvent(new VideoEvent(VideoEvent.VIDEO_PREPARED));
	}

	/**
	 * Only logs; mIsVideoSizeKnown is not set here.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
	}

	/**
	 * Resets the prepared and size state so the player-dependent checks return false.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mVideoPrepared = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Picks a label for the log and then dispatches VIDEO_NOT_SUPPORTED for the two what/extra
	 * pairs tested below and VIDEO_ERROR for anything else. Returning false tells MediaPlayer the
	 * error was not handled, so it also calls onCompletion, which sets mEofReached and sends
	 * VIDEO_EOF.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
        // what is examined below to produce granular error messages
        String errType = "Something else";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errType = "Not Valid for Progressive Playback";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errType = "Server Died";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errType = "Unknown";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            	errType = "MEDIA_ERROR_TIMED_OUT";
            	break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            	errType = "MEDIA_ERROR_UNSUPPORTED";
            	break;
        	case MediaPlayer.MEDIA_ERROR_MALFORMED:
        		errType = "MEDIA_ERROR_MALFORMED";
        	case -38:
        		break;
        }
        
        Log.e("MEDIAPLAYER ERRORS", "what: " + what + "  extra: " + extra);
        Log.e("MEDIAPLAYER ERRORS", errType);
        
        if ((what == -38 && extra == 0) || (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_SYSTEM)) {
        	Log.w(TAG, "the video encoding is not supported by android");
        	dispatchEvent(new VideoEvent(VideoEvent.VIDEO_NOT_SUPPORTED));
        } else {
        	dispatchEvent(new VideoEvent(VideoEvent.VIDEO_ERROR));
        }
        return false;
    }
	
	/**
	 * Called from onSurfaceCreated once mSurfaceTexture is new. On the first call it builds the
	 * player, routes every callback to this object and starts preparing mMovie.url. On later
	 * calls, after the GL context is recreated, it only hands the existing player a Surface for
	 * the new texture, so playback carries on.
	 */
	private void createMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnInfoListener(this);

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Any IOException while setting the source, including an asset that cannot be opened,
			// is logged and reported as VIDEO_ERROR instead of reaching onSurfaceCreated.
			try {
				setAndPrepareUrl(mMovie.url);
			} catch (java.io.IOException e) {
	        	Log.e("QuameRix", "setDataSource exception: " + e.getMessage(), e);
	            Log.e("QuameRix", "Please check network connection");
	            dispatchEvent(new VideoEvent(VideoEvent.VIDEO_ERROR));
	        }
			// Without a controller, both flags are raised at once, so the flat quad and the pause
			// and buffering checks do not wait for onPrepared.
			mVideoPrepared = false;
			if (!mMovie.enableController) {
				mVideoPrepared = true;
				mIsVideoSizeKnown = true;
			}
		} else {
			mMediaPlayer.setSurface(new Surface(mSurfaceTexture));
		}
	}
	
	/**
	 * Also reached after onError, because onError returns false.
	 */
	@Override
    public void onCompletion(MediaPlayer mp) {
    	mEofReached = true;
        dispatchEvent(new VideoEvent(VideoEvent.VIDEO_EOF));
    }
	
	/**
	 * Sends VIDEO_BUFFER_STOPPED whenever the buffered percentage is ahead of the playback
	 * percentage. At 30 s into a 120 s video playback stands at 25%, so a report of 40% sends the
	 * event and one of 20% does not.
	 */
	@Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mVideoPrepared && mIsVideoSizeKnown && percent > (100.0 * mp.getCurrentPosition() / mp.getDuration())) {
            // Fire buffering stopped event
            dispatchEvent(new VideoEvent(VideoEvent.VIDEO_BUFFER_STOPPED));
        }
    }
	
	 /**
	  * Only logs; the return value marks just MEDIA_INFO_BUFFERING_END as handled, and playback is
	  * not changed.
	  */
	 @Override
	 public boolean onInfo(MediaPlayer mp, int what, int extra) {
		 // MEDIA_INFO_BUFFERING_START (701)
		 // MEDIA_INFO_BUFFERING_END (702)
		 
		 Log.i("MEDIAPLAYER INFO", "what: " + what + "  extra: " + extra);
	     return (what == MediaPlayer.MEDIA_INFO_BUFFERING_END);
	 }
	 
    /**
     * Needs an existing player, whereas playVideo and pauseVideo return early when it is null.
     */
    public void togglePlay() {
    	if (mMediaPlayer.isPlaying()) {
			pauseVideo();
		} else {
			playVideo();
		}
    }

    
    /**
     * Both play and pause check the current state first, so a repeated call sends no duplicate
     * event.
     */
    public void playVideo() {
    	if (mMediaPlayer == null) return;
    	if (!mMediaPlayer.isPlaying()) {
    		// After the end of the file, a stale frame flag is dropped so the next latched frame
    		// comes from the restarted stream; start() on a completed player plays again from the
    		// beginning.
    		if (mEofReached) {
    			mFrameAvailable = false;
    		}
    		mEofReached = false;
			mMediaPlayer.start();
            dispatchEvent(new VideoEvent(VideoEvent.VIDEO_PLAY_STARTED));
		}
	}

	public void pauseVideo() {
		if (mMediaPlayer == null) return;
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
            dispatchEvent(new VideoEvent(VideoEvent.VIDEO_PLAY_PAUSED));
        }
    }

	/**
	 * The event is sent right after the request; MediaPlayer seeks asynchronously, so the reported
	 * position may still lag behind.
	 */
	public void seekTo(int timeInMilliseconds) {
        mMediaPlayer.seekTo(timeInMilliseconds);
        dispatchEvent(new VideoEvent(VideoEvent.VIDEO_POSITION_CHANGED));
   }

    
    public void seekToChapter(int chapterNumber) {
	}

	/**
	 * Turns a finger move into pitch and yaw. Both touch points are unprojected onto the far plane
	 * with the current model-view and projection, with screen y flipped because the GL viewport
	 * origin is bottom-left. The results are normalised to unit directions and compared as
	 * spherical angles: the change in acos(y) drives pitch and the change in atan2(z, x) drives
	 * yaw.
	 */
	public void drag(float prevX, float prevY, float x, float y) {
		if (mMovie.type == Movie.MovieType.TRADITIONAL) return;

		// handling of frequent touchEvent with identical(!) coordinates
		if (x == prevX && y == prevY) return;
		
		int viewport[] = { 0, 0, mScreenWidth, mScreenHeight };
		float p0[] = GLUtil.unproject(mModelViewMatrix, mProjectionMatrix,
				viewport, prevX, mScreenHeight - prevY, 1f), p1[] = GLUtil
				.unproject(mModelViewMatrix, mProjectionMatrix, viewport, x,
						mScreenHeight - y, 1f);
		Geom.vec3normalize(p0, p0);
		Geom.vec3normalize(p1, p1);
		float dx = (float) (Math.acos(p1[1]) - Math.acos(p0[1])), dy = (float) (Math
				.atan2(p1[2], p1[0]) - Math.atan2(p0[2], p0[0]));
		float now = (float) (System.currentTimeMillis()/1000.0);
		mLastAngularSpeed = dy/(now-mLastTouchTime);
		// The % keeps the sign, so each angle stays within (-2π, 2π). Pitch is then clamped to
		// ±0.98·π/2, about ±88.2°, so the view stops short of straight up or down.
		mRotY -= dy;
		mRotY = (float) (mRotY % (2 * Math.PI));
		mRotX -= dx;
		mRotX = (float) (mRotX % (2 * Math.PI));
		if (mRotX < -0.98f * (Math.PI / 2.0)) {
			mRotX = -0.98f * (float) (Math.PI / 2.0);
		}
		if (mRotX > 0.98f * (Math.PI / 2.0)) {
			mRotX = 0.98f * (float) (Math.PI / 2.0);
		}
		
		// The targets equal the new angles, so applyMatrices has nothing left to ease and the view
		// follows the finger directly.
		mTargetRotX = mRotX;
		mTargetRotY = mRotY;
		
		mLastTouchTime = now;
	}
	
	/**
	 * Angles that applyMatrices eases mRotX and mRotY toward at 10% per frame; resetOffset sets
	 * both to zero, so the view glides back.
	 */
	private float mTargetRotX, mTargetRotY;
	
	/**
	 * Hit-tests against the screenCoord and isVisible values left by the last drawHotSpots pass. A
	 * tap counts when its distance to a visible hotspot's centre is below half that hotspot's size
	 * in pixels, and the nearest such hotspot wins. A 64-pixel hotspot at (100, 100) is hit by a
	 * tap at (120, 110), about 22.4 from the centre and below 32. Without a hit, SCREEN_TAPPED is
	 * sent instead.
	 */
	public void tap(float x, float y) {
		HotSpot closest = null;
		float closestDist = 10000;
		for (HotSpot hotspot:mMovie.hotspots) {
			if (!hotspot.isVisible) continue;
			float dx = x - hotspot.screenCoord[0];
			float dy = y - hotspot.screenCoord[1];
			float dist = (float) Math.sqrt(dx*dx+dy*dy);
			if (dist < hotspot.size/2.0f) {
				if (dist < closestDist) {
					closestDist = dist;
					closest = hotspot;
				}
			}
		}
		if (closest != null) {
			dispatchEvent(new HotSpotEvent(HotSpotEvent.HOTSPOT_TAPPED, closest));
		} else {
			dispatchEvent(new UIEvent(UIEvent.SCREEN_TAPPED));
		}
	}
	
	/**
	 * Lets callers stop playVideo from dropping a pending frame after the end of the file.
	 */
	public void clearEofReached() {
		mEofReached = false;
	}
	
	// determines if the video is paused somewhere between its start and its end
	public boolean isVideoPaused() {
		// if player is not ready, the mediaplayer commands will crash
		if (!mVideoPrepared || !mIsVideoSizeKnown) return false;
		// The prepared and size flags guard these calls, which need a prepared player.
		boolean isPlaying = mMediaPlayer.isPlaying();
		int curPos = mMediaPlayer.getCurrentPosition();
		int duration = mMediaPlayer.getDuration();
		
		// The position must be past 1 ms and before the end, so a player still at 0 or one that
		// has completed does not count as paused.
		boolean isPaused = !isPlaying && curPos > 1 && curPos < duration;
		
		return isPaused;
	}
	
	// like isVideoPaused, but does not require the video size to be known
	public boolean isVideoPausedKnown() {
		// Same test as isVideoPaused, but only the prepared flag is required.
		if (!mVideoPrepared) return false;
		boolean isPlaying = mMediaPlayer.isPlaying();
		int curPos = mMediaPlayer.getCurrentPosition();
		int duration = mMediaPlayer.getDuration();
		
		boolean isPaused;
		// When the duration is 0, the end check is dropped, since any positive position would
		// exceed it.
		if (duration == 0)
			isPaused = !isPlaying && curPos > 1;
		else
			isPaused = !isPlaying && curPos > 1 && curPos < duration;
		
		return isPaused;
	}
	
	public void resetOffset() {
		// Resets azimuth and declination back to zero.
		mTargetRotX = 0.0f;
		mTargetRotY = 0.0f;
		// Because mReferenceCount is already past 50 after the first capture, a new heading can be
		// taken on the very next sensor reading.
		mHaveReference = false;
	}

	/**
	 * Chooses one source in order of preference: the rotation vector alone, else gravity with the
	 * magnetometer, else the accelerometer with the magnetometer; all of them feed
	 * rotationListener. With none available it sends VIDEO_NO_SENSORS and leaves
	 * mSensorsInitialized false, which keeps initReferenceFrame from ever taking a heading.
	 */
	private void initSensors(Context ctx) {
		SensorManager sensorMan = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor rotationSensor = sensorMan
				.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), gravitySensor = sensorMan
				.getDefaultSensor(Sensor.TYPE_GRAVITY), accelSensor = sensorMan
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMan.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		Sensor geomagSensor = sensorMan
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
	
		// Use the rotation sensor if present
		if (rotationSensor != null) {
			Log.d(TAG, "Device seems to have gyro; using rotation sensor");
			sensorMan.registerListener(rotationListener, rotationSensor,
					getDelay(mSensorDelay));
		
			mSensorsInitialized = true;
		} else if (gravitySensor != null && geomagSensor != null) {
			Log.d(TAG, "Device seems to have gravitySensor and geomagSensor");
			sensorMan.registerListener(rotationListener, gravitySensor,
					getDelay(mSensorDelay));
			sensorMan.registerListener(rotationListener, geomagSensor,
					getDelay(mSensorDelay));
			mSensorsInitialized = true;
		} else if (accelSensor != null && geomagSensor != null) {
			Log.d(TAG, "Device seems to have accelSensor and geomagSensor");
			sensorMan.registerListener(rotationListener, accelSensor,
					getDelay(mSensorDelay));
			sensorMan.registerListener(rotationListener, geomagSensor,
					getDelay(mSensorDelay));
			
			mSensorsInitialized = true;
		} else {
			Log.d(TAG, "Device does not seem to have the right sensors.");
			dispatchEvent(new VideoEvent(VideoEvent.VIDEO_NO_SENSORS));
			mSensorsInitialized = false;
		}
	}
	
	
	// Maps the rate constants 0..3 to a delay in microseconds; other values are used as they are
	private int getDelay(int value) {
		
		// SENSOR_DELAY_GAME becomes 20000 µs (50 Hz) and SENSOR_DELAY_UI becomes 66667 µs (about
		// 15 Hz); a value such as 40000 falls through every case and is used as 40000 µs.
		switch(value){
		case SensorManager.SENSOR_DELAY_FASTEST:
			value = 0;
			break;
		case SensorManager.SENSOR_DELAY_GAME:
			value = 20000;
			break;
		case SensorManager.SENSOR_DELAY_UI:
			value = 66667;
			break;
		case SensorManager.SENSOR_DELAY_NORMAL:
			value = 200000;
			break;
		}
		
		return value;
	}

	/**
	 * Unregisters the shared listener from all sensors it was registered for; onResume registers
	 * it again.
	 */
	private void terminateSensors() {
		SensorManager sensorMan = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		sensorMan.unregisterListener(rotationListener);
	}
	
	/**
	 * Zeroes the z component of the matrix's first row, recomputes the second row from the third
	 * and the adjusted first with Geom.vec3cross, normalises both and writes them back; the third
	 * row is left unchanged.
	 */
	private void restrictToHorizontal( float[] mat )
	{
		float[] right = new float[4], up = new float[4], forward = new float[4];
		Geom.mat4row(right,mat,0);
		Geom.mat4row(up,mat,1);
		Geom.mat4row(forward,mat,2);
		
		// 'Level' right and compute up.
		
		right[2] = 0;
		Geom.vec3cross(up,forward,right);
		
		// Unit lengths.
		Geom.vec3normalize(right,right);
		Geom.vec3normalize(up,up);
		
		// Put it back into the matrix so it can be used.
		
		Geom.mat4row(mat, 0, right);
		Geom.mat4row(mat, 1, up);
	}
	
	
	/**
	 * Runs on each sensor update with the raw device rotation: it remaps the rotation into
	 * mRotationMatrix for the current display rotation, updates orient, and tries to capture the
	 * reference heading. mContext must be an Activity, or the casts throw ClassCastException.
	 */
	private void checkOrientation( float[] tempMatrix ){
		surfaceOrientation = ((Activity)mContext).getResources().getConfiguration().orientation;
		surfaceRotation = ((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation();
		

		// Display rotations of 90 and 270 degrees swap the device axes, so the sensor
		// matrix is remapped. Rotations of 0 and 180 degrees use it unchanged.
		switch ( surfaceRotation )
		{
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			SensorManager.remapCoordinateSystem(tempMatrix, SensorManager.AXIS_Y,
					SensorManager.AXIS_MINUS_X, mRotationMatrix);
			break;
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
		default:
			// At 0° and 180° the matrix is used unchanged; it is copied so that the raw
			// mTempMatrix stays separate from the drawing matrix.
			System.arraycopy(tempMatrix, 0, mRotationMatrix, 0, 16);
			mReverseXY = true;
			break;
		}

		float[] orientation = new float[4];
		// getOrientation reads the raw, unremapped matrix, so pitch and roll are measured against
		// the device's natural axes whatever the display rotation.
		SensorManager.getOrientation(tempMatrix, orientation);
		float azimuth =  Geom.radToDeg(orientation[0]); // Rotation around the z axis
		float forward =  Geom.radToDeg(orientation[1]); // Forward back tilt of the top of the phone.
		float tilt =  Geom.radToDeg(orientation[2]); //side to side tilt of the top of the phone.
		// Pitch is tested first: between -135° and -45° gives 0, between 45° and 135° gives 1;
		// otherwise roll below -45° gives 2 and above 45° gives 3. At pitch -20° and roll 10°
		// nothing matches and orient keeps its value. Only a change sends UPDATE_UI_ROTATION.
		int rot0 = orient;
		if (forward < -45 && forward > -135) {
		orient=0;	
	    } else if (forward > 45 && forward < 135){
	        orient=1; 
	    } else if (tilt < -45) {
	    	orient=2;
		}else if (tilt > 45) {
		    orient=3;    
		}
		if(orient!=rot0){
			dispatchEvent(new UIEvent(UIEvent.UPDATE_UI_ROTATION));
		}
		if( !mHaveReference )
			initReferenceFrame();

	}
	
	private void initReferenceFrame() {
		// Nothing is captured before the 50th call made without a reference, nor when no sensors
		// were registered.
		if( mSensorsInitialized && ++mReferenceCount >= 50 )
		{
			mReferenceMatrix = new float[16];
			Matrix.setIdentityM(mReferenceMatrix, 0);
			float[] matrixInverse = new float[16];
			
			Matrix.invertM(matrixInverse, 0, mRotationMatrix , 0);
			
			float[] forward = new float[4];
			Geom.mat4col(forward, matrixInverse, 2);
			// The third column of the inverted rotation must not be near vertical (|z| below 0.95)
			// for its heading to be usable; otherwise the next reading tries again. A column of
			// (0, 1, 0.2) gives atan2 of π/2 and a target of π.
			if (Math.abs(forward[2]) < 0.95 )
			{
				double z = Math.atan2(forward[1], forward[0]);
				
				// the target rotation is offset by PI/2
				
				mReferenceRotationTarget = (float) (Math.PI/2 + z);
				// From now on applyMatrices applies the reference rotation, easing toward the
				// target.
				mHaveReference = true;
			}
		}
	}
	

	/**
	 * Shared by every registration in initSensors. Events arrive on the main looper, since no
	 * handler is passed, and update the vectors and matrices that the GL thread reads in
	 * applyMatrices.
	 */
	private SensorEventListener rotationListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			// Accelerometer events only update mGravity; the matrix is rebuilt when the next
			// magnetic-field event arrives, so on this path orientation changes at the
			// magnetometer's rate.
			case Sensor.TYPE_ACCELEROMETER:
				Geom.vec3lerp(mGravity, mGravity, event.values, 0.2f);
				break;
			// Gravity events rebuild the matrix at once from the new gravity and the last magnetic
			// vector.
			case Sensor.TYPE_GRAVITY:
				mGravity = event.values.clone();
				Geom.vec3lerp(mGravity, mGravity, event.values, 0.2f);
				mTempMatrix = new float[16];
				SensorManager.getRotationMatrix(mTempMatrix, null, mGravity,
						mGeomagnetic );
				checkOrientation(mTempMatrix);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				Geom.vec3lerp(mGeomagnetic, mGeomagnetic, event.values, 0.2f);
				mTempMatrix = new float[16];
				SensorManager.getRotationMatrix(mTempMatrix, null, mGravity,
						mGeomagnetic );
				checkOrientation(mTempMatrix);
				break;
			case Sensor.TYPE_ROTATION_VECTOR:
				// A reading whose first component is exactly 0 is ignored.
				if (event.values[0] != 0f) {
				
					// remember the sensor matrix (before mods) for reference frame
					mTempMatrix = new float[16];
					try{
						// If the full vector is rejected with IllegalArgumentException, it is
						// retried with x, y and z only, from which getRotationMatrixFromVector
						// derives the scalar part itself.
						SensorManager.getRotationMatrixFromVector(mTempMatrix, event.values);
					}catch (IllegalArgumentException e){
						// retry with the first three components only
						if (event.values.length > 3){
							float[] values = new float[3];
							System.arraycopy(event.values, 0, values, 0, 3);
							SensorManager.getRotationMatrixFromVector(mTempMatrix, values);
						}
					}
					checkOrientation(mTempMatrix);
					
				}
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * Returns -1 without caching anything when the resource cannot be decoded, so the decode is
	 * tried again on the next frame and that hotspot is skipped meanwhile.
	 */
	private int getTextureCached(int resourceID) {
		Integer res = hotspotTextureCache.get(resourceID);
		if (res == null) {
			Bitmap hotSpot = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
			if (hotSpot == null) {
				Log.e(TAG, "Failed loading bitmap for texture");
				return -1;
			}
			res = GLUtil.loadTexture(hotSpot);
			hotspotTextureCache.put(resourceID, res);
		}
		return res;
	}

	/**
	 * Builds a unit UV sphere with m segments around y and m/2 bands from pole to pole. Each
	 * vertex is packed as x, y, z, u, v (20 bytes) into a direct native-order buffer, and the
	 * vertices and indices are uploaded as static GL buffers. The seam column i = m repeats the
	 * position of i = 0 so that u can reach 1.
	 */
	private void createSphere(int m) {
		DrawBuffers buf = new DrawBuffers();
		mSphereNumVertices = (m / 2 + 1) * (m + 1);
		mSphereNumFaces = (m / 2) * m * 2;
		ByteBuffer vbuf = ByteBuffer.allocateDirect(mSphereNumVertices * 5 * 4);
		vbuf.order(ByteOrder.nativeOrder());
		buf.vertices = vbuf.asFloatBuffer();
		for (int j = 0; j <= m / 2; j++) {
			// Latitude p runs from -π/2 to π/2. For m = 64, j = 16 gives p = 0, the equator at y =
			// 0, with v = 32/64 = 0.5.
			double p = j * 2.0 * Math.PI / m - Math.PI / 2.0;
			for (int i = 0; i <= m; i++) {
				double t = i * 2.0 * Math.PI / m;
				buf.vertices.put((float) (Math.cos(p) * Math.cos(t)));
				buf.vertices.put((float) Math.sin(p));
				buf.vertices.put((float) (Math.cos(p) * Math.sin(t)));
				buf.vertices.put((float) ((double) i / m));
				buf.vertices.put((float) (2.0 * j / m));
			}
		}
		((Buffer) buf.vertices).position(0);

		vbuf = ByteBuffer.allocateDirect(mSphereNumFaces * 3 * 2);
		vbuf.order(ByteOrder.nativeOrder());
		buf.indices = vbuf.asShortBuffer();
		// Each grid cell (j, i) becomes two triangles using the row stride m + 1. For m = 64, cell
		// (0, 0) gives 0, 1, 65 and 65, 66, 1, and the largest index is 32 × 65 + 64 = 2144.
		for (int j = 0; j < m / 2; j++) {
			for (int i = 0; i < m; i++) {
				buf.indices.put((short) ((m + 1) * j + i));
				buf.indices.put((short) ((m + 1) * j + i + 1));
				buf.indices.put((short) ((m + 1) * (j + 1) + i));

				buf.indices.put((short) ((m + 1) * (j + 1) + i));
				buf.indices.put((short) ((m + 1) * (j + 1) + i + 1));
				buf.indices.put((short) ((m + 1) * j + i + 1));
			}
		}
		((Buffer) buf.indices).position(0);

		mSphereVertexBuffer = new int[1];
		GLES20.glGenBuffers(1, mSphereVertexBuffer, 0);
		checkGLError("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mSphereVertexBuffer[0]);
		checkGLError("glBindBuffer");
		// Sizes are in bytes: 4 per float and 2 per short.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buf.vertices.capacity() * 4,
				buf.vertices, GLES20.GL_STATIC_DRAW);
		checkGLError("glBufferData");
		mSphereIndexBuffer = new int[1];
		GLES20.glGenBuffers(1, mSphereIndexBuffer, 0);
		checkGLError("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mSphereIndexBuffer[0]);
		checkGLError("glBindBuffer");
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, buf.indices.capacity() * 2,
				buf.indices, GLES20.GL_STATIC_DRAW);
		checkGLError("glBufferData");

		// This sets attribute state for the sphere buffer only; each draw method sets it again for
		// the buffer it binds.
		GLES20.glEnableVertexAttribArray(mAttribVertex);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT, false, 20, 0);
		checkGLError("glVertexAttribPointer");
		GLES20.glEnableVertexAttribArray(mAttribTexcoord);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT, false, 20, 12);
		checkGLError("glVertexAttribPointer");
	}

	private void createBlindSpot() {
		// Writes the movie's blindSpotHeight into the y of all four corners, then uploads the quad
		// and its indices with the same 20-byte interleaved layout as the sphere.
		mBlindSpotVertices[1] = mMovie.blindSpotHeight;
		mBlindSpotVertices[6] = mMovie.blindSpotHeight;
		mBlindSpotVertices[11] = mMovie.blindSpotHeight;
		mBlindSpotVertices[16] = mMovie.blindSpotHeight;
		
		mBlindSpotVertexBuffer = new int[1];
		GLES20.glGenBuffers(1, mBlindSpotVertexBuffer, 0);
		checkGLError("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBlindSpotVertexBuffer[0]);
		checkGLError("glBindBuffer");
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mBlindSpotVertices.length * 4,
				GLUtil.makeFloatBuffer(mBlindSpotVertices), GLES20.GL_STATIC_DRAW);
		checkGLError("glBufferData");
		mBlindSpotIndexBuffer = new int[1];
		GLES20.glGenBuffers(1, mBlindSpotIndexBuffer, 0);
		checkGLError("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBlindSpotIndexBuffer[0]);
		checkGLError("glBindBuffer");
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBlindSpotIndices.length * 2,
				GLUtil.makeShortBuffer(mBlindSpotIndices), GLES20.GL_STATIC_DRAW);
		checkGLError("glBufferData");

		GLES20.glEnableVertexAttribArray(mAttribVertex);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT, false, 20, 0);
		checkGLError("glVertexAttribPointer");
		GLES20.glEnableVertexAttribArray(mAttribTexcoord);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT, false, 20, 12);
		checkGLError("glVertexAttribPointer");
	}

	/**
	 * Compiles four shaders, links the video program with position and texcoord bound to slots 0
	 * and 1, and links the texture program. It logs link failures, looks up the video program's
	 * uniforms, and points the video sampler at texture unit 0.
	 */
	private void createPrograms() {
		int videoVert = loadShader(GLES20.GL_VERTEX_SHADER, mVideoVertexShaderCode),
			videoFrag = loadShader(GLES20.GL_FRAGMENT_SHADER, mVideoFragmentShaderCode),
			texVert = loadShader(GLES20.GL_VERTEX_SHADER, mDefaultVertexShaderCode),
			texFrag = loadShader(GLES20.GL_FRAGMENT_SHADER, mTextureFragmentShaderCode);

		mVideoProgram = GLES20.glCreateProgram();
		checkGLError("glCreateProgram");
		GLES20.glAttachShader(mVideoProgram, videoVert);
		checkGLError("glAttachShader");
		GLES20.glAttachShader(mVideoProgram, videoFrag);
		checkGLError("glAttachShader");
		GLES20.glBindAttribLocation(mVideoProgram, mAttribVertex, "position");
		checkGLError("glBindAttribLocation");
		GLES20.glBindAttribLocation(mVideoProgram, mAttribTexcoord, "texcoord");
		checkGLError("glBindAttribLocation");
		GLES20.glLinkProgram(mVideoProgram);
		checkGLError("glLinkProgram");
		
		mTextureProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mTextureProgram, texVert);
		checkGLError("glAttachShader");
		GLES20.glAttachShader(mTextureProgram, texFrag);
		checkGLError("glAttachShader");
		GLES20.glLinkProgram(mTextureProgram);
		checkGLError("glLinkProgram");

		int[] linkStatus = new int[1];
	    GLES20.glGetProgramiv(mVideoProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
	    checkGLError("glGetProgramiv");
	    if (linkStatus[0] == 0) {
	      	Log.e("QuameRix", "Video program linking failed");
	  	  	Log.e("QuameRix", GLES20.glGetProgramInfoLog(mVideoProgram));
	    }
	    
	    GLES20.glGetProgramiv(mTextureProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
	    checkGLError("glGetProgramiv");
	    if (linkStatus[0] == 0) {
	      	Log.e("QuameRix", "Texture program linking failed");
	  	  	Log.e("QuameRix", GLES20.glGetProgramInfoLog(mTextureProgram));
	    }
	    
		mUniformModelViewProjectionMatrix = GLES20.glGetUniformLocation(mVideoProgram,
				"modelViewProjectionMatrix");
		checkGLError("glGetUniformLocation");
		mUniformTexMatrix = GLES20.glGetUniformLocation(mVideoProgram, "texMatrix");
		checkGLError("glGetUniformLocation");
		mUniformVideoTexture = GLES20.glGetUniformLocation(mVideoProgram, "video");
		checkGLError("glGetUniformLocation");
		GLES20.glUseProgram(mVideoProgram);
		checkGLError("glUseProgram");
		GLES20.glUniform1i(mUniformVideoTexture, 0);
		checkGLError("glUniform1i");
		
		// Linked programs keep their compiled code, so the shader objects are detached and
		// deleted; a failed compile returns 0 and is skipped here.
		if (videoVert != 0) {
			GLES20.glDetachShader(mVideoProgram, videoVert);
			checkGLError("glDetachShader");
	    	GLES20.glDeleteShader(videoVert);
			checkGLError("glDeleteShader");
	    }
		if (videoFrag != 0) {
	    	GLES20.glDetachShader(mVideoProgram, videoFrag);
			checkGLError("glDetachShader");
	    	GLES20.glDeleteShader(videoFrag);
			checkGLError("glDeleteShader");
	    }
		if (texVert != 0) {
	    	GLES20.glDetachShader(mTextureProgram, texVert);
			checkGLError("glDetachShader");
	    	GLES20.glDeleteShader(texVert);
			checkGLError("glDeleteShader");
	    }
		if (texFrag != 0) {
	    	GLES20.glDetachShader(mTextureProgram, texFrag);
			checkGLError("glDetachShader");
	        GLES20.glDeleteShader(texFrag);
			checkGLError("glDeleteShader");
	        }
	}
	
	/**
	 * Rebuilds the view matrices once per SURROUND frame on the GL thread. The frustum has a
	 * half-width of 0.625 / zoom at the near plane mMovie.far, a half-height of that times height
	 * / width, and a far plane fixed at 100. At zoom 1 on a 1080 × 1920 screen this gives ±0.625
	 * by ±1.111.
	 */
	private void applyMatrices() {
       	float ratio = (float) mScreenWidth / mScreenHeight,
       			ratioV = (float) mScreenHeight / mScreenWidth,
       			scale = 0.625f / mMovie.zoom;
    	Matrix.frustumM(mProjectionMatrix, 0, -scale, scale, -ratioV * scale,
    			ratioV * scale, mMovie.far, 100f );

    	// Spin the world toward the reference frame.
		if( Math.abs(mReferenceRotationTarget - mReferenceRotation) > 0.0001 )
    	{
    		// Exponential easing, keeping 90% of the old angle and adding 10% of the target per
    		// frame: going from 0 toward π, the angle is about 0.314 after one frame and 0.597
    		// after two. Updates stop once the gap is below 0.0001 rad.
    		mReferenceRotation = mReferenceRotation * 0.90f + mReferenceRotationTarget * 0.10f;
    		Matrix.setRotateM(mReferenceMatrix, 0, (float) (mReferenceRotation*180.0/Math.PI), 0, 0, 1);
		}
    	
    		float[] temp1 = new float[16];
			Matrix.multiplyMM(temp1, 0, mRotationMatrix, 0, mReferenceMatrix, 0);

    	float[] temp2 = new float[16];
		Matrix.setRotateM(temp2, 0, 90f, 1, 0, 0);
		// The reference rotation is used only once mHaveReference is set; before that the remapped
		// sensor matrix is used alone.
		Matrix.multiplyMM(mDeviceMatrix, 0, mHaveReference?temp1:mRotationMatrix, 0,
				temp2, 0);
		// The device matrix's third row, passed with world up to Geom.vec3cross, gives the axis
		// that rot1 turns about for the touch pitch.
		float[] zdir = new float[4];
		Geom.mat4row(zdir, mDeviceMatrix, 2);

		float[] up = { 0, 1, 0 }, right = new float[3];
		Geom.vec3cross(right, zdir, up);
		float[] rot1 = new float[16], rot2 = new float[16];
		// Touch angles ease 10% per frame toward their targets. Since drag sets both equal, only
		// resetOffset produces a visible glide. Yaw is offset by -90° for the sphere's longitude
		// origin.
		mRotX += 0.10 * (mTargetRotX - mRotX);
		mRotY += 0.10 * (mTargetRotY - mRotY);
		float x = Geom.radToDeg(mRotX), y = Geom.radToDeg(mRotY) - 90;
		Matrix.setRotateM(rot1, 0, x, -right[0], -right[1], -right[2]);
		Matrix.setRotateM(rot2, 0, y, 0, 1, 0);
		
		Matrix.multiplyMM(mModelMatrix, 0, rot1, 0, rot2, 0);

		Matrix.multiplyMM(mModelViewMatrix, 0, mDeviceMatrix, 0, mModelMatrix, 0);
		// The blind spot shares the sphere's view and is then turned about z by latitude + 90 +
		// initialRotationX, and after that about y by the longitude, all in degrees, which places
		// it at blindSpotLatLon.
		Matrix.multiplyMM(mBlindSpotModelViewMatrix, 0, mDeviceMatrix, 0,
				mModelMatrix, 0);
		// Put blind spot in its proper place (and multiply by model matrix).
		float tm[] = new float[16];
		Matrix.setRotateM(rot1, 0, -(mMovie.blindSpotLatLon.latitude + 90+mMovie.initialRotationX), 0, 0, 1);
		Matrix.setRotateM(rot2, 0, -mMovie.blindSpotLatLon.longitude, 0, 1, 0);
		Matrix.multiplyMM(tm, 0, mBlindSpotModelViewMatrix, 0, rot2, 0);
		Matrix.multiplyMM(mBlindSpotModelViewMatrix, 0, tm, 0, rot1, 0);
    	
		Matrix.multiplyMM(mModelViewProjectionMatrix, 0, mProjectionMatrix, 0,
				mModelViewMatrix, 0);

		Matrix.multiplyMM(mBlindSpotModelViewProjectionMatrix, 0, mProjectionMatrix,
				0, mBlindSpotModelViewMatrix, 0);
	}
	
	 private void drawSphere() {
		if (mVideoStarted) {
			// Once video has started, the sphere samples the external texture on unit 0 with the
			// latched frame's transform. Before that, the background image is drawn through the
			// texture program if the movie has one, and nothing is drawn otherwise.
			GLES20.glUseProgram(mVideoProgram);
			checkGLError("glUseProgram");
			GLES20.glUniform1i(mUniformVideoTexture, 0);
			checkGLError("glUniform1i");
			GLES20.glUniformMatrix4fv(mUniformModelViewProjectionMatrix, 1, false,
					mModelViewProjectionMatrix, 0);
			checkGLError("glUniformMatrix4fv");
			GLES20.glUniformMatrix4fv(mUniformTexMatrix, 1, false, mTexMatrix, 0);
			checkGLError("glUniformMatrix4fv");
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTexture);
			checkGLError("glBindTexture");
			// Buffers and pointers are rebound on every frame because the blind spot and the
			// overlays change them.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mSphereVertexBuffer[0]);
			checkGLError("glBindBuffer");
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mSphereIndexBuffer[0]);
			checkGLError("glBindBuffer");
			GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT,
					false, 20, 0);
			checkGLError("glVertexAttribPointer");
			GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT, false,
					20, 12);
			checkGLError("glVertexAttribPointer");
			GLES20.glEnableVertexAttribArray(mAttribVertex);
			checkGLError("glEnableVertexAttribArray");
			GLES20.glEnableVertexAttribArray(mAttribTexcoord);
			checkGLError("glEnableVertexAttribArray");
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mSphereNumFaces * 3,
					GLES20.GL_UNSIGNED_SHORT, 0);
			checkGLError("glDrawElements");
		} else {
			if (mMovie.hasBackground()) {
				GLES20.glUseProgram(mTextureProgram);
				checkGLError("glUseProgram");
				GLES20.glUniformMatrix4fv(mUniformModelViewProjectionMatrix, 1, false,
						mModelViewProjectionMatrix, 0);
				checkGLError("glUniformMatrix4fv");
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBackgroundTexture);
				checkGLError("glBindTexture");
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mSphereVertexBuffer[0]);
				checkGLError("glBindBuffer");
				GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mSphereIndexBuffer[0]);
				checkGLError("glBindBuffer");
				GLES20.glEnableVertexAttribArray(mAttribVertex);
				checkGLError("glEnableVertexAttribArray");
				GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT,
						false, 20, 0);
				checkGLError("glVertexAttribPointer");
				GLES20.glEnableVertexAttribArray(mAttribTexcoord);
				checkGLError("glEnableVertexAttribArray");
				GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT,
						false, 20, 12);
				checkGLError("glVertexAttribPointer");
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, mSphereNumFaces * 3,
						GLES20.GL_UNSIGNED_SHORT, 0);
				checkGLError("glDrawElements");
			}
		}
	}
	
	 private void drawBlindSpot() {
		// Drawn right after the sphere with no depth test, so it always covers the video wherever
		// it lies, whether or not playback has started.
		GLES20.glUseProgram(mTextureProgram);
		checkGLError("glUseProgram");
		GLES20.glUniformMatrix4fv(mUniformModelViewProjectionMatrix, 1, false,
				mBlindSpotModelViewProjectionMatrix, 0);
		checkGLError("glUniformMatrix4fv");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBlindSpotTexture);
		checkGLError("glBindTexture");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBlindSpotVertexBuffer[0]);
		checkGLError("glBindBuffer");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBlindSpotIndexBuffer[0]);
		checkGLError("glBindBuffer");
		GLES20.glEnableVertexAttribArray(mAttribVertex);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT, false, 20, 0);
		checkGLError("glVertexAttribPointer");
		GLES20.glEnableVertexAttribArray(mAttribTexcoord);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT, false, 20,
				12);
		checkGLError("glVertexAttribPointer");
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
		checkGLError("glDrawElements");
	}
	private DrawBuffers prepareDrawOverlay() {
		// Shared setup for the screen-space quads: fresh index and texcoord buffers, with corners
		// 0 to 3 at (0,0), (1,0), (1,1), (0,1), the overlay program with its sampler on unit 0,
		// and both attributes enabled.
		final short indices[] = { 0, 1, 2, 2, 3, 0 };
		DrawBuffers buf = new DrawBuffers();
		buf.indices = GLUtil.makeShortBuffer(indices);
		buf.texCoords = GLUtil.makeFloatBuffer(new float[] { 0, 0, 1, 0, 1, 1, 0, 1, });

		GLES20.glUseProgram(mOverlayProgram);
		checkGLError("glUseProgram");
		GLES20.glUniform1i(mUniformOverlayTexture, 0);
		checkGLError("glUniform1i");

		GLES20.glEnableVertexAttribArray(mAttribVertex);
		checkGLError("glEnableVertexAttribArray");
		GLES20.glEnableVertexAttribArray(mAttribTexcoord);
		checkGLError("glEnableVertexAttribArray");
		
		// The quads pass client-side Java buffers. While a GL buffer object is bound, those
		// pointer arguments would be taken as offsets into it, so both bindings are cleared.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		checkGLError("glBindBuffer");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		checkGLError("glBindBuffer");
		
		return buf;
	}
	
	private void drawUsageOverlay(float opacity){
		DrawBuffers buf = prepareDrawOverlay();
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mUsageOverlayTexture);
		checkGLError("glBindTexture");
		
		// Centres the quad at the origin; only the first three of the four values are read by the
		// vec3 uniform.
		GLES20.glUniform3fv(mUniformOverlayTranslation, 1, GLUtil.makeFloatBuffer(
				new float[] { 0, 0, 1, 1 }));
		checkGLError("glUniform3fv");
		GLES20.glUniform1f(mUniformOverlayTransparancy, opacity);
		checkGLError("glUniform1f");

		// The quad's half extents are the bitmap width divided by the screen width and height, so
		// it is a square as many pixels on a side as the bitmap is wide. A 256-pixel-wide image on
		// a 1080 × 1920 screen gives about ±0.237 by ±0.133 in clip units, or 256 × 256 pixels.
		float sx = 1 / (float) mScreenWidth, sy = 1 / (float) mScreenHeight;
		float vertices[] = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };
		float h=mMovie.getUsageOverlay().getWidth();
		vertices[0] = -h * sx;
		vertices[1] = h * sy;
		vertices[3] = h * sx;
		vertices[4] = h * sy;
		vertices[6] = h * sx;
		vertices[7] = -h * sy;
		vertices[9] = -h * sx;
		vertices[10] = -h * sy;

		buf.vertices = GLUtil.makeFloatBuffer(vertices);
		GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT, false,
				12, buf.vertices);
		checkGLError("glVertexAttribPointer");
		GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT,
				false, 8, buf.texCoords);
		checkGLError("glVertexAttribPointer");

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
				GLES20.GL_UNSIGNED_SHORT, buf.indices);
		checkGLError("glDrawElements");
	}
	
	/**
	 * For each hotspot: clears isVisible, projects its trajectory position at the current playback
	 * time through the sphere's MVP, and draws a quad size pixels across there with the hotspot's
	 * alpha. Visible hotspots get screenCoord in pixels with a top-left origin, which tap later
	 * reads. The texture is rebound only when it differs from the one used by the previous
	 * hotspot.
	 */
	private void drawHotSpots() {
		DrawBuffers buf = prepareDrawOverlay();

		int curT = mMediaPlayer.getCurrentPosition();
		int lastTex = -1;
		
		for (HotSpot hotSpot : mMovie.hotspots) {

			hotSpot.isVisible = false;

			if (hotSpot.trajectory == null) {
				Log.w(TAG, "HotSpot has no trajectory");
				continue;
			}

			// When cuePoints[1] is negative, the hotspot is shown for the whole video; otherwise
			// only between cuePoints[0] and cuePoints[1] in milliseconds, inclusive.
			if (hotSpot.cuePoints[1] >= 0 && (curT < hotSpot.cuePoints[0] || curT > hotSpot.cuePoints[1])) continue;
			
			int tex = getTextureCached(hotSpot.imageResourceID);
			if(tex < 0) continue;
			if (lastTex != tex) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
				checkGLError("glBindTexture");
				lastTex = tex;
			}

			LatLon ll = hotSpot.trajectory.getLatLon(curT);
			// Degrees become a unit direction: p = 180° - latitude is the polar angle from +y and
			// t = 180° - longitude is the angle around y. Latitude 90 and longitude 180 give p =
			// π/2, t = 0 and the point (1, 0, 0).
			float p = Geom.degToRad(180.0f - ll.latitude), t = Geom
					.degToRad(180.0f - ll.longitude), r = (float) Math.sin(p), size = hotSpot.size, tran = hotSpot.alpha;
			float pos[] = new float[] { (float) (r * Math.cos(t)), (float) Math
					.cos(p), (float) (r * Math.sin(t)), 1 };
			float vert[] = new float[4];

			Matrix.multiplyMV(vert, 0, mModelViewProjectionMatrix, 0, pos, 0);

			// Perspective divide by w. Points behind the camera get a negative w and are not
			// drawn.
			if (vert[3] <= 0) continue;
			Geom.vec3div(vert, vert, vert[3]);

			hotSpot.isVisible = true;
			// Normalised device coordinates become pixels with y flipped: (0, 0) lands at the
			// screen centre and (-1, 1) at the top-left pixel.
			hotSpot.screenCoord[0] = (int) (mScreenWidth * (1f + vert[0]) / 2f);
			hotSpot.screenCoord[1] = (int) (mScreenHeight * (1f - vert[1]) / 2f);

			// The first three components of the divided vector place the sprite at the projected
			// point, keeping its depth.
			GLES20.glUniform3fv(mUniformOverlayTranslation, 1,
					GLUtil.makeFloatBuffer(vert));
			checkGLError("glUniform3fv");
			GLES20.glUniform1f(mUniformOverlayTransparancy, tran);
			checkGLError("glUniform1f");

			// Half extents of size / width and size / height in clip units make the sprite size
			// pixels across, matching tap's half-size radius; size 64 on a 1080-wide screen gives
			// ±0.059.
			float sx = 1 / (float) mScreenWidth, sy = 1 / (float) mScreenHeight;
			float vertices[] = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };
			vertices[0] = -size * sx;
			vertices[1] = -size * sy;
			vertices[3] = size * sx;
			vertices[4] = -size * sy;
			vertices[6] = size * sx;
			vertices[7] = size * sy;
			vertices[9] = -size * sx;
			vertices[10] = size * sy;

			buf.vertices = GLUtil.makeFloatBuffer(vertices);
			((Buffer) buf.indices).position(0);
			((Buffer) buf.texCoords).position(0);

			GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT, false,
					12, buf.vertices);
			checkGLError("glVertexAttribPointer");
			GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT,
					false, 8, buf.texCoords);
			checkGLError("glVertexAttribPointer");

			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6,
					GLES20.GL_UNSIGNED_SHORT, buf.indices);
			checkGLError("glDrawElements");
		}
		// Attributes 0 and 1 are disabled after the loop; the sphere and blind-spot draws enable
		// them again before use.
		GLES20.glDisableVertexAttribArray(mAttribVertex);
		checkGLError("glDisableVertexAttribArray");
		GLES20.glDisableVertexAttribArray(mAttribTexcoord);
		checkGLError("glDisableVertexAttribArray");

	}

	/**
	 * Draws the video as a full-width quad with an identity MVP, so the vertices are clip
	 * coordinates. prepareDrawOverlay supplies the index and texcoord buffers and the attribute
	 * setup, and the video program then replaces the overlay program.
	 */
	private void drawTraditional() {
		DrawBuffers buf = prepareDrawOverlay();

		GLES20.glUseProgram(mVideoProgram);
		checkGLError("glUseProgram");
		GLES20.glUniform1i(mUniformVideoTexture, 0);
		checkGLError("glUniform1i");
		float mvp[] = new float[16];
		Matrix.setIdentityM(mvp, 0);
		GLES20.glUniformMatrix4fv(mUniformModelViewProjectionMatrix, 1, false,
				mvp, 0);
		checkGLError("glUniformMatrix4fv");
		GLES20.glUniformMatrix4fv(mUniformTexMatrix, 1, false, mTexMatrix, 0);
		checkGLError("glUniformMatrix4fv");
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTexture);
		checkGLError("glBindTexture");

		// compute screen size

		float sx = 1 / (float) mScreenWidth, sy = 1 / (float) mScreenHeight;

		final DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();

		float screenRatio = (float) displaymetrics.heightPixels
				/ displaymetrics.widthPixels;

		// Half-height is (videoHeight / videoWidth) / (screenHeight / screenWidth). A 1920 × 1080
		// video on a 1080 × 1920 portrait display gives 0.5625 / 1.778 ≈ 0.316, so the picture
		// fills the width and about 32% of the height, centred.
		float videoHeightCorrected = (float) mMediaPlayer.getVideoHeight()
				/ mMediaPlayer.getVideoWidth() / screenRatio;

		float vertices[] = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };
		vertices[0] = -1 ;
		vertices[1] = -(videoHeightCorrected);
		vertices[3] = 1 ;
		vertices[4] = -(videoHeightCorrected);
		vertices[6] = 1 ;
		vertices[7] = (videoHeightCorrected);
		vertices[9] = -1 ;
		vertices[10] = (videoHeightCorrected);

		buf.vertices = GLUtil.makeFloatBuffer(vertices);
		GLES20.glVertexAttribPointer(mAttribVertex, 3, GLES20.GL_FLOAT, false,
				12, buf.vertices);
		checkGLError("glVertexAttribPointer");
		GLES20.glVertexAttribPointer(mAttribTexcoord, 2, GLES20.GL_FLOAT,
				false, 8, buf.texCoords);
		checkGLError("glVertexAttribPointer");

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				buf.indices);
		checkGLError("glDrawElements");
	}

	// Compiles a shader; returns 0 if compilation failed
	private static int loadShader(int type, String shaderCode) {
		// A result of 0 makes createPrograms skip the detach and delete steps and makes
		// loadHotSpotShaders stop early.
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		checkGLError("glShaderSource");
		GLES20.glCompileShader(shader);
		checkGLError("glCompileShader");

		int[] compilationStatus = new int[1];
	    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compilationStatus, 0);
	    checkGLError("glGetShaderiv");
	    if (compilationStatus[0] == 0) {
	      	Log.e("QuameRix", "Shader compilation failed");
	  	  	Log.e("QuameRix", GLES20.glGetShaderInfoLog(shader));
			shader = 0;
	    }
	    
		return shader;
	}
	
	/**
	 * Builds the overlay program used by hotspots, the usage overlay and the flat-quad setup.
	 * position and texcoord are bound to slots 0 and 1 before linking, which glBindAttribLocation
	 * needs in order to take effect. It returns false when either shader fails to compile, leaving
	 * mOverlayProgram unchanged; a failed link is only logged, and true is still returned.
	 */
	private boolean loadHotSpotShaders() {

		int vhs_shader = loadShader(GLES20.GL_VERTEX_SHADER, mOverlayVertexShader);

		if(vhs_shader == 0)
		{
			Log.w(TAG,"Failed to compile hotspot vertex shader.");
			return false;
		}

		// Create and compile the fragment shader.
		int fhs_shader = loadShader(GLES20.GL_FRAGMENT_SHADER, mOverlayFragmentShader);

		if(fhs_shader == 0)
		{
			Log.w(TAG,"Failed to compile hotspot fragment shader.");
			return false;
		}

		// Create the program object.
		mOverlayProgram = GLES20.glCreateProgram();
		checkGLError("glCreateProgram");

		// Attach the vertex and fragment shader to the program.
		GLES20.glAttachShader(mOverlayProgram, vhs_shader);
		checkGLError("glAttachShader");
	    GLES20.glAttachShader(mOverlayProgram, fhs_shader);
	    checkGLError("glAttachShader");
	    
	   	GLES20.glBindAttribLocation(mOverlayProgram, mAttribVertex, "position");
	   	checkGLError("glBindAttribLocation");
	   	GLES20.glBindAttribLocation(mOverlayProgram, mAttribTexcoord, "texcoord");
	   	checkGLError("glBindAttribLocation");
	   	
	    // Link the shader program.
	    GLES20.glLinkProgram(mOverlayProgram);
	    checkGLError("glLinkProgram");
	    
	    int[] linkStatus = new int[1];
	    GLES20.glGetProgramiv(mOverlayProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
	    checkGLError("glGetProgramiv");
	    if (linkStatus[0] == 0) {
	      	Log.e("QuameRix", "Program linking failed");
	  	  	Log.e("QuameRix", GLES20.glGetProgramInfoLog(mOverlayProgram));
	    }
	    
	   	mUniformOverlayTexture = GLES20.glGetUniformLocation(mOverlayProgram, "texture");
	   	checkGLError("glGetUniformLocation");
	   	mUniformOverlayRotationMatrix = GLES20.glGetUniformLocation(mOverlayProgram, "rotationMatrix");
	   	checkGLError("glGetUniformLocation");
	   	mUniformOverlayTranslation = GLES20.glGetUniformLocation(mOverlayProgram, "translation");
	   	checkGLError("glGetUniformLocation");
	   	mUniformOverlayTransparancy = GLES20.glGetUniformLocation(mOverlayProgram, "transparancy");
	   	checkGLError("glGetUniformLocation");
	   	
	   	// Delete shaders if they exist.
	   	if (vhs_shader != 0) {
	    	GLES20.glDetachShader(mOverlayProgram, vhs_shader);
	    	checkGLError("glDetachShader");
	    	GLES20.glDeleteShader(vhs_shader);
	    	checkGLError("glDeleteShader");	    	
	    }

	    if (fhs_shader != 0) {
	    	GLES20.glDetachShader(mOverlayProgram, fhs_shader);
	    	checkGLError("glDetachShader");
	    	GLES20.glDeleteShader(fhs_shader);
	    	checkGLError("glDeleteShader");	    	
	    }
	    
		return true;
	}
}
