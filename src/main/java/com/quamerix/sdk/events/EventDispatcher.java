package com.quamerix.sdk.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listeners of each event type and calls them in the order they were added.
 */
public class EventDispatcher implements Dispatcher {

  /**
   * One list per event type, kept in the order listeners were added.
   */
  private final Map<String, List<EventListener>> mListeners = new HashMap<String, List<EventListener>>();

  public synchronized void addListener(String eventType, EventListener listener) {
    List<EventListener> listeners = mListeners.get(eventType);
    if (listeners == null) {
      listeners = new ArrayList<EventListener>();
      mListeners.put(eventType, listeners);
    }
    // A listener added twice is kept once, so it runs once per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeListener(String eventType, EventListener listener) {
    List<EventListener> listeners = mListeners.get(eventType);
    if (listeners != null) {
      // Removing an absent listener does nothing. Lists left empty stay in the map.
      listeners.remove(listener);
    }
  }

  public synchronized boolean hasListener(String eventType, EventListener listener) {
    List<EventListener> listeners = mListeners.get(eventType);
    return listeners != null && listeners.contains(listener);
  }

  /**
   * Calls a copy of the type's listeners, so a listener may remove itself while it handles the
   * event.
   */
  public void dispatchEvent(Event event) {
    List<EventListener> listeners;
    synchronized (this) {
      List<EventListener> registered = mListeners.get(event.getType());
      // When no listener was ever added for the type, the source is not set.
      if (registered == null) {
        return;
      }
      listeners = new ArrayList<EventListener>(registered);
    }
    // Runs outside the lock, so listeners may add or remove listeners without deadlock.
    event.setSource(this);
    for (EventListener listener : listeners) {
      listener.onEvent(event);
    }
  }
}
