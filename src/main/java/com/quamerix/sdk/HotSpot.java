/*
 * Holds one hotspot's image resource, trajectory, two cue points, opacity, size and intent, and
 * carries them through a Parcel. writeToParcel writes these fields, and CREATOR rebuilds a HotSpot
 * from them through the private Parcel constructor.
 */
package com.quamerix.sdk;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class HotSpot implements Parcelable {
	public int imageResourceID = -1;
	public float alpha = 1.0f;
	public float size = 100.0f;
	public Trajectory trajectory = null;
	/**
	 * Always two entries, both parcelled, each defaulting to -1.
	 */
	public int[] cuePoints = new int[] {-1, -1};
	public Intent intent = null;
	
	/**
	 * isVisible and screenCoord are never written to the parcel, so an unparcelled HotSpot starts
	 * with false and {0, 0}.
	 */
	public boolean isVisible = false;
	public int[] screenCoord = new int[2];
	
	private static final String ACTION_VIEW_URL_INTERNAL = "HotSpot.ACTION_VIEW_URL_INTERNAL";
	private static final String ACTION_VIEW_MOVIE_INTERNAL = "HotSpot.ACTION_VIEW_MOVIE_INTERNAL;";
	
	public HotSpot() {}
	
	public HotSpot(int imageResourceID, Trajectory trajectory, float alpha, float size, Intent intent) {
		this.imageResourceID = imageResourceID;
		this.trajectory = trajectory;
		this.alpha = alpha;
		this.size = size;
		this.intent = intent;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: int, trajectory, two ints, two floats,
	 * intent. Changing one side requires the same change on the other.
	 */
	private HotSpot(Parcel in) {
		this.imageResourceID = in.readInt();
		this.trajectory = in.readParcelable(Trajectory.class.getClassLoader());
		this.cuePoints[0] = in.readInt();
		this.cuePoints[1] = in.readInt();
		this.alpha = in.readFloat();
		this.size = in.readFloat();
		this.intent = in.readParcelable(Intent.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.imageResourceID);
		out.writeParcelable(this.trajectory, flags);
		out.writeInt(this.cuePoints[0]);
		out.writeInt(this.cuePoints[1]);
		out.writeFloat(this.alpha);
		out.writeFloat(this.size);
		out.writeParcelable(this.intent, flags);
	}

	public static final Parcelable.Creator<HotSpot> CREATOR = new Parcelable.Creator<HotSpot>() {
		@Override
		public HotSpot createFromParcel(Parcel in) {
			return new HotSpot(in);
		}

		@Override
		public HotSpot[] newArray(int size) {
			return new HotSpot[size];
		}
	};
}
