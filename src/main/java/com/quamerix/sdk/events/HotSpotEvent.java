/*
 * Event carrying the HotSpot it concerns; the type string goes to SimpleEvent, and HOTSPOT_TAPPED
 * is defined here.
 */
package com.quamerix.sdk.events;

import com.quamerix.sdk.HotSpot;

public class HotSpotEvent extends SimpleEvent {

  public static final String HOTSPOT_TAPPED = "HotSpotEvent.HOTSPOT_TAPPED";

  private HotSpot mHotSpot;

  public HotSpotEvent(String type, HotSpot hotspot) {
    super(type);
    mHotSpot = hotspot;
  }

  public HotSpot getHotSpot() {
    return mHotSpot;
  }
}
