package com.quamerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quamerix.sdk.events.Event;
import com.quamerix.sdk.events.HotSpotEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerRendererTest {

    private static HotSpot spot(boolean visible, int x, int y, float size) {
        HotSpot spot = new HotSpot();
        spot.isVisible = visible;
        spot.screenCoord = new int[] { x, y };
        spot.size = size;
        return spot;
    }

    @Test
    public void aTapPicksTheNearestVisibleHotspotWithinItsSize() {
        Movie movie = new Movie();
        HotSpot hidden = spot(false, 100, 100, 100);
        HotSpot near = spot(true, 110, 100, 100);
        HotSpot far = spot(true, 130, 100, 100);
        HotSpot small = spot(true, 300, 300, 10);
        movie.hotspots.add(hidden);
        movie.hotspots.add(far);
        movie.hotspots.add(near);
        movie.hotspots.add(small);
        PlayerRenderer renderer = new PlayerRenderer(movie, RuntimeEnvironment.getApplication());
        List<Event> events = new ArrayList<>();
        renderer.addListener(HotSpotEvent.HOTSPOT_TAPPED, events::add);
        renderer.addListener("UIEvent.SCREEN_TAPPED", events::add);

        renderer.tap(100, 100);
        renderer.tap(310, 300);
        assertEquals(2, events.size());
        assertSame(near, ((HotSpotEvent) events.get(0)).getHotSpot());
        assertEquals("UIEvent.SCREEN_TAPPED", events.get(1).getType());
    }
}
