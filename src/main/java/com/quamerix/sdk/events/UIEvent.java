package com.quamerix.sdk.events;

/**
 * UI events carry only their type; rotation or tap details must come from elsewhere.
 */
public class UIEvent extends SimpleEvent {
  /** Fired when UI rotation angle changes */
  public static final String UPDATE_UI_ROTATION = "UIEvent.UPDATE_UI_ROTATION";
  /** Fired when screen is tapped */
  public static final String SCREEN_TAPPED = "UIEvent.SCREEN_TAPPED";

  public UIEvent(String type) {
    super(type);
  }

}
