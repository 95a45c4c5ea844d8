/*
 * Maps a time in milliseconds to integer pixel coordinates by evaluating two polynomials in
 * seconds, where coefficient i multiplies ts to the power i.
 */
package com.quamerix.sdk;

import java.util.List;

public class PolynomialPixelTrajectory extends PixelTrajectory {
	List<Double> mXCoefficients;
	List<Double> mYCoefficients;
	
	public PolynomialPixelTrajectory(List<Double> xCoefficients, List<Double> yCoefficients) {
		mXCoefficients = xCoefficients;
		mYCoefficients = yCoefficients;
	}
	
	@Override
	protected int[] getPixelCoord(int t){
		//normalize time in seconds
		double ts = t / 1000.0f;
		float[] pixelCoordf = new float[2];
		pixelCoordf[0] = pixelCoordf[1] = 0.0f;
		// With x coefficients [10, 20] and t=1500, ts is 1.5, so x is 10 + 20×1.5 = 40; an empty
		// list gives 0.
		for(int i =0; i< mXCoefficients.size();i++){
			pixelCoordf[0] = (float) (pixelCoordf[0] + mXCoefficients.get(i)* Math.pow(ts, i));
		}
		for(int i =0; i< mYCoefficients.size();i++){
			pixelCoordf[1] = (float) (pixelCoordf[1] + mYCoefficients.get(i)* Math.pow(ts, i));
		}
		// The casts truncate toward zero, so 40.9 becomes 40 and -0.5 becomes 0.
		int[] pixelCoord = {(int)pixelCoordf[0], (int)pixelCoordf[1]};
		return pixelCoord;
	}
}
