package com.quamerix.sdk.events;

/** Event identified by its type string; the dispatcher sets itself as the source. */
public class SimpleEvent implements Event {

  private final String mType;
  /**
   * Null until a dispatcher sets itself here.
   */
  private Object mSource;

  public SimpleEvent(String type) {
    mType = type;
  }

  public String getType() {
    return mType;
  }

  public Object getSource() {
    return mSource;
  }

  /**
   * Called by the dispatcher before any listener runs.
   */
  public void setSource(Object object) {
    mSource = object;
  }
}
