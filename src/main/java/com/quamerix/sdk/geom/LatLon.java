/*
 * Serializable latitude/longitude pair held in public float fields; the no-argument constructor
 * leaves both at 0.
 */
package com.quamerix.sdk.geom;

import java.io.Serializable;

/**
 * Latitude, longitude point
 */
public class LatLon implements Serializable {

  private static final long serialVersionUID = 6688791572561757920L;

  public float latitude;
  public float longitude;

  public LatLon() {
  }

  public LatLon(float latitude, float longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
