package com.quamerix.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamerix.sdk.geom.LatLon;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Movie implements Parcelable {
	/**
	 * The optional movie URL.
	 */
	public String url;

	public enum MovieType { SURROUND, TRADITIONAL };

	/**
	 * Specifies a SURROUND or TRADITIONAL movie. The default is SURROUND.
	 */
	public MovieType type = MovieType.SURROUND;

    /*
     * The optional flag indicating if the movie should be pre-downloaded
     */
    public boolean preDownload = false;

	/**
	 * The optional zoom level. The default is 1.25.
	 */
	public float zoom = 1.25f;

	/**
	 * The optional "far" plane. The default is 0.5.
	 */
	public float far = 0.5f;

    /**
     * The optional loading bitmap
     */
    public int bufferingResID = -1;

    /**
     * The optional blindspot bitmap
     */
    public int blindSpotResID = -1;
    public Bitmap blindSpotBitmap = null;

    /**
     * The optional y offset for the blindspot bitmap
     */
    public float blindSpotHeight = -1.25f;

    /**
     * The optional background bitmap
     */
    public int backgroundResID = -1;

    /**
     * The optional usage overlay bitmap
     */
    public int usageOverlayResID = -1;

    /**
     * The optional show time for the usage overlay
     */
    public int usageOverlayShowTime = 5000;

    /**
     * The optional flag indicating whether to enable the controller. The
     * default is TRUE.
     */
    public boolean enableController = true;

    /**
     * The optional controller layout resource id. Only used if enableController
     * is TRUE.
     */
    public int controllerLayoutResID = -1;

    /**
     * The optional flag indicating whether to auto start the movie. The default
     * is TRUE.
     */
    public boolean autoStart = true;

    /**
     * The list of optional hotspots. The default is an empty list.
     */
    public ArrayList<HotSpot> hotspots = new ArrayList<>();

    /**
     * The optional list of chapters. The default is an empty list.
     */
    public ArrayList<Chapter> chapters = new ArrayList<>();

    /**
     * The optional initial rotation around the X axis.
     */
    public float initialRotationX = 0.0f;

    /**
     * The optional initial rotation around the Y axis.
     */
    public float initialRotationY = 0.0f;

    /**
     * The optional location of the blindSpotBitmap around the Y axis.
     */
    public LatLon blindSpotLatLon = new LatLon(-90, 0);

    /**
     * The optional framerate for the video
     */
    public float fps = 16.0f;

    private Bitmap blindSpot;

    public byte[] blindSpotByteArray;

    private Bitmap usageOverlay;

    private Bitmap background;

    public Movie() {}

	public void loadBitmaps(Resources resources) {
		// A negative blindSpotResID means the blind spot comes from blindSpotBitmap or, after
		// unparcelling, blindSpotByteArray; with neither the movie has no blind spot.
		if (blindSpotResID < 0) {
            if (blindSpotBitmap != null) {
                blindSpot = blindSpotBitmap;
            } else if (blindSpotByteArray != null && blindSpotByteArray.length > 0) {
                blindSpot = BitmapFactory.decodeByteArray(blindSpotByteArray, 0, blindSpotByteArray.length);
            }
        } else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Resources are decoded at half width and height to reduce memory.
			options.inSampleSize = 2;
			blindSpot = BitmapFactory.decodeResource(resources, blindSpotResID, options);
		}

		// Unlike blindSpotResID, a resource id of 0 is treated as unset here.
		if (backgroundResID > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			options.inDither = false;
			background = BitmapFactory.decodeResource(resources, backgroundResID, options);
		}

		if (usageOverlayResID > 0) {
			usageOverlay = BitmapFactory.decodeResource(resources, usageOverlayResID);
		}
	}

	public Bitmap getBlindSpot() {
		return blindSpot;
	}

	public boolean hasUsageOverlay() {
        return usageOverlay != null;
	}

	public Bitmap getUsageOverlay() {
		return usageOverlay;
	}

	public boolean hasBackground() {
        return background != null;
	}

	public Bitmap getBackground() {
		return background;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(type.name());
		dest.writeInt(preDownload ? 1 : 0);
		dest.writeFloat(zoom);
		dest.writeFloat(far);
		dest.writeInt(bufferingResID);
		dest.writeInt(backgroundResID);
		dest.writeInt(blindSpotResID);
		dest.writeInt(usageOverlayResID);
		dest.writeInt(enableController ? 1 : 0);
		dest.writeInt(controllerLayoutResID);
		dest.writeInt(autoStart ? 1 : 0);
		dest.writeInt(usageOverlayShowTime);
		dest.writeTypedList(hotspots);
		dest.writeTypedList(chapters);
		dest.writeFloat(initialRotationX);
		dest.writeFloat(initialRotationY);
        dest.writeFloat(blindSpotHeight);
		dest.writeFloat(fps);
		dest.writeSerializable(blindSpotLatLon);

        // The bitmap travels as a length-prefixed PNG; a length of 0 means none. PNG is lossless,
        // so the quality 50 has no effect.
        if (blindSpotBitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            blindSpotBitmap.compress(Bitmap.CompressFormat.PNG, 50, os);
            dest.writeInt(os.toByteArray().length);
            dest.writeByteArray(os.toByteArray());
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Restores the bitmap only as bytes; loadBitmaps decodes them, so blindSpotBitmap stays null
     * after unparcelling.
     */
    protected Movie(Parcel in) {
        url = in.readString();
        // valueOf throws if the name is not a MovieType constant.
        type = MovieType.valueOf(in.readString());
        preDownload = in.readInt() == 1;
        zoom = in.readFloat();
        far = in.readFloat();
        bufferingResID = in.readInt();
        backgroundResID = in.readInt();
        blindSpotResID = in.readInt();
        usageOverlayResID = in.readInt();
		enableController = in.readInt() == 1;
        controllerLayoutResID = in.readInt();
		autoStart = in.readInt() == 1;
		usageOverlayShowTime = in.readInt();
		hotspots = in.createTypedArrayList(HotSpot.CREATOR);
		chapters = in.createTypedArrayList(Chapter.CREATOR);
		initialRotationX = in.readFloat();
		initialRotationY = in.readFloat();
        blindSpotHeight = in.readFloat();
		fps = in.readFloat();
		blindSpotLatLon = (LatLon) in.readSerializable();

        blindSpotByteArray = new byte[in.readInt()];
        if(blindSpotByteArray.length > 0)
            in.readByteArray(blindSpotByteArray);
    }

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
		@Override
		public Movie createFromParcel(Parcel in) {
			return new Movie(in);
		}

		@Override
		public Movie[] newArray(int size) {
			return new Movie[size];
		}
    };
}
