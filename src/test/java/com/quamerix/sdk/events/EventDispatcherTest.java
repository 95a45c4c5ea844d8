/*
 * Checks EventDispatcher's routing. Listeners get only events of the type they were added for, and
 * each event's source is the dispatcher. A removed listener gets nothing, and a listener may
 * remove itself while it is being called, with the others for that type still called.
 */
package com.quamerix.sdk.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcherTest {

    @Test
    public void listenersGetTheirTypeOnlyAndMayRemoveThemselves() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> calls = new ArrayList<>();
        // An anonymous class rather than a lambda, so that this refers to the listener being
        // removed.
        EventListener once = new EventListener() {
            @Override
            public void onEvent(Event event) {
                calls.add("once");
                dispatcher.removeListener(VideoEvent.VIDEO_PREPARED, this);
            }
        };
        EventListener always = event -> {
            calls.add("always " + event.getType());
            assertSame(dispatcher, event.getSource());
        };
        EventListener removed = event -> calls.add("removed");
        dispatcher.addListener(VideoEvent.VIDEO_PREPARED, once);
        dispatcher.addListener(VideoEvent.VIDEO_PREPARED, always);
        dispatcher.addListener(VideoEvent.VIDEO_EOF, removed);
        dispatcher.removeListener(VideoEvent.VIDEO_EOF, removed);

        dispatcher.dispatchEvent(new VideoEvent(VideoEvent.VIDEO_PREPARED));
        dispatcher.dispatchEvent(new VideoEvent(VideoEvent.VIDEO_PREPARED));
        dispatcher.dispatchEvent(new VideoEvent(VideoEvent.VIDEO_EOF));
        dispatcher.dispatchEvent(new UIEvent(UIEvent.SCREEN_TAPPED));

        // once runs only for the first prepared event. The EOF listener was removed and no
        // listener has the UI type, so neither of those dispatches adds a call.
        assertEquals(List.of("once", "always VideoEvents.VIDEO_PREPARED", "always VideoEvents.VIDEO_PREPARED"), calls);
    }
}
