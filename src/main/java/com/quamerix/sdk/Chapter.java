/*
 * Holds one chapter's start time in milliseconds and sends it through a Parcel as one int, which
 * the CREATOR reads back into a new Chapter.
 */
package com.quamerix.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter of a movie, starting at startTime ms.
 */
public class Chapter implements Parcelable {
	public int startTime;

	public Chapter(int startTime) {
		this.startTime = startTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The start time is the only value written, so createFromParcel must read exactly one int
		// to stay in step.
		out.writeInt(startTime);
	}

	public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
		@Override
		public Chapter createFromParcel(Parcel in) {
			return new Chapter(in.readInt());
		}

		@Override
		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}
	};
}
