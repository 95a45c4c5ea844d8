package com.quamerix.sdk.events;

/**
 * Defines an event listener.
 * Listeners use this to handle dispatched events.
 */
public interface EventListener {

  /**
   * Receives each dispatched event whose type this listener was registered for.
   */
  public void onEvent(Event event);

}
