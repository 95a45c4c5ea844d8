/*
 * Contract for a typed event with a readable, replaceable source object.
 */
package com.quamerix.sdk.events;

public interface Event {

  public String getType();

  public Object getSource();

  public void setSource(Object object);

}
