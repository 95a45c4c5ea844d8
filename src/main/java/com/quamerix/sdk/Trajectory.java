package com.quamerix.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamerix.sdk.geom.LatLon;

import java.io.Serializable;

/**
 * A hotspot's position over time. Subclasses are parcelled by serialization, so the one CREATOR
 * here serves all of them.
 */
public abstract class Trajectory implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * @param t the playback time in ms
	 */
	public abstract LatLon getLatLon(int t);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the whole subclass object by Java serialization, so every field a subclass adds
		// must itself be serializable.
		out.writeSerializable(this);
	}

	public static final Parcelable.Creator<Trajectory> CREATOR = new Parcelable.Creator<Trajectory>() {
		@Override
		public Trajectory createFromParcel(Parcel in) {
			// Gives back whichever subclass was written. The cast fails if the parcel held some
			// other serialized object.
			return (Trajectory) in.readSerializable();
		}

		@Override
		public Trajectory[] newArray(int size) {
			return new Trajectory[size];
		}
	};
}
