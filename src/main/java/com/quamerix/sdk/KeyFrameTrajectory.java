package com.quamerix.sdk;

import com.quamerix.sdk.geom.LatLon;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class KeyFrameTrajectory extends Trajectory {
	public class KeyFrame implements Serializable {
		public int t;
		LatLon position;
	}
	
	private ArrayList<KeyFrame> mKeyFrames;
	
	public KeyFrameTrajectory() {
		mKeyFrames = new ArrayList<KeyFrame>();
	}
	
	public KeyFrameTrajectory(ArrayList<KeyFrame> keyFrames) {
		mKeyFrames = keyFrames;
	}
	
	public void addKeyFrame(KeyFrame keyFrame) {
		mKeyFrames.add(keyFrame);
	}
	
	@Override
	public LatLon getLatLon(int t) {
		KeyFrame from = mKeyFrames.get(0);
		LatLon last = mKeyFrames.get(mKeyFrames.size() - 1).position;
		LatLon pos = new LatLon(last.latitude, last.longitude);
		
		for(KeyFrame kf : mKeyFrames) {
			if(kf.t >= t) {
				// At or before the first keyframe from and kf are the same frame: its position
				// holds there.
				float alpha = kf == from ? 0f : (float)(t - from.t) / (kf.t - from.t);
				pos.latitude = (1-alpha)*from.position.latitude + alpha*kf.position.latitude;
				pos.longitude = (1-alpha)*from.position.longitude + alpha*kf.position.longitude;
				break;
			}
			from = kf;
		}
		
		// A t past the last keyframe keeps the last keyframe's position.
		return pos;
	}

}
