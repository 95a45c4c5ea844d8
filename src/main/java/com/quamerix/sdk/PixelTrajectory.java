/*
 * Maps a subclass's pixel coordinate at time t to latitude and longitude: pixel (960, 0) gives
 * longitude 0 and latitude 180.
 */
package com.quamerix.sdk;

import com.quamerix.sdk.geom.LatLon;

public abstract class PixelTrajectory extends Trajectory {
	protected abstract int[] getPixelCoord(int t);
	
	@Override
	public LatLon getLatLon(int t) {
		int[] pixelCoord = getPixelCoord(t);
		LatLon latLon = new LatLon();
		latLon.longitude = -180.0f*(pixelCoord[0] - 960.0f)/960.0f;
		latLon.latitude = 180.0f - pixelCoord[1]*180.0f/960.0f;
		return latLon;
	}
}
