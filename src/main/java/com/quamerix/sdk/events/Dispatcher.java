package com.quamerix.sdk.events;

/**
 * Registry of listeners keyed by event type string; a listener is bound to one type per add call.
 */
public interface Dispatcher {

  public void addListener(String eventType, EventListener listener);

  public void removeListener(String eventType, EventListener listener);

  /** Check if there is a registered listener that expects given event */
  public boolean hasListener(String eventType, EventListener listener);

  public void dispatchEvent(Event event);

}
