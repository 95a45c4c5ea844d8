/*
 * Returns the same LatLon instance for every time, ignoring t.
 */
package com.quamerix.sdk;

import com.quamerix.sdk.geom.LatLon;

public class StaticTrajectory extends Trajectory {
	private static final long serialVersionUID = 5401898168374533227L;
	private LatLon mPosition;
	
	public StaticTrajectory(LatLon position) {
		mPosition = position;
	}
	
	@Override
	public LatLon getLatLon(int t) {
		return mPosition;
	}
}
