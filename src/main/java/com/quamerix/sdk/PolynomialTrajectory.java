/*
 * Computes a position for a time in milliseconds by evaluating latitude and longitude polynomials
 * in seconds, where coefficient i multiplies ts to the power i.
 */
package com.quamerix.sdk;

import com.quamerix.sdk.geom.LatLon;

import java.util.List;

public class PolynomialTrajectory extends Trajectory{
	List<Float> mLatCoefficients;
	List<Float> mLonCoefficients;
	
	
	public PolynomialTrajectory(List<Float> latCoefficients, List<Float> lonCoefficients) {
		mLatCoefficients = latCoefficients;
		mLonCoefficients = lonCoefficients;
	}
	
	@Override
	public LatLon getLatLon(int t) {
		//normalize time in seconds
		float ts = t / 1000.0f;
		// A new LatLon is made on each call; with lat coefficients [1, 2] and t=500, latitude is 1
		// + 2×0.5 = 2.
		LatLon latLon = new LatLon(0.0f, 0.0f);
		for(int i =0; i< mLatCoefficients.size();i++){
			latLon.latitude = (float) (latLon.latitude + mLatCoefficients.get(i)* Math.pow(ts, i));
		}
		for(int i =0; i< mLonCoefficients.size();i++){
			latLon.longitude = (float) (latLon.longitude + mLonCoefficients.get(i)* Math.pow(ts, i));
		}
		return latLon;
	}

}
