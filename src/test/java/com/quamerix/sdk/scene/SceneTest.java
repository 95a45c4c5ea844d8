/*
 * Checks that a VRPlaybackView built from XML attributes copies them into its Scene and into the
 * scene's sphere and blind-spot parameters. Also checks that Scene refuses out-of-range values and
 * keeps its defaults. The attribute set is built by hand with Robolectric, as a layout file would
 * supply it.
 */
package com.quamerix.sdk.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.quamerix.sdk.VRPlaybackView;
import com.yb.vpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

    @Test
    public void aViewCarriesItsSceneAttributesIntoItsScene() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stereo, "false")
                .addAttribute(R.attr.zoom, "0.5")
                .addAttribute(R.attr.fovy, "60")
                .addAttribute(R.attr.sphereSegments, "16")
                .addAttribute(R.attr.sphereRadius, "12.5")
                .addAttribute(R.attr.sphereFlipVideo, "horizontal|vertical")
                .addAttribute(R.attr.sphereFlipBackground, "vertical")
                .addAttribute(R.attr.blindspot, "@drawable/blindspot")
                .addAttribute(R.attr.blindspotOffset, "3")
                .addAttribute(R.attr.blindspotFlip, "horizontal")
                .build();
        VRPlaybackView view = new VRPlaybackView(activity, attrs);

        Scene scene = view.getScene();
        // stereo set to false leaves VR mode off.
        assertFalse(view.getVRMode());
        assertEquals(0.5f, scene.getZoom(), 0f);
        assertEquals(60f, scene.getFovy(), 0f);
        VideoSphereParameters sphere = scene.getVideoSphereParameters();
        assertEquals(16, sphere.getSegments());
        // sphereRadius becomes the sphere's scan distance.
        assertEquals(12.5f, sphere.getScanDistance(), 0f);
        // Flag values combine with |, so horizontal|vertical sets both video flips, while vertical
        // alone sets only that background flip.
        assertTrue(sphere.getFlipVideoHorizontal() && sphere.getFlipVideoVertical());
        assertTrue(sphere.getFlipBackgroundVertical());
        assertFalse(sphere.getFlipBackgroundHorizontal());
        BlindSpotParameters blindSpot = scene.getBlindSpotParameters();
        assertNotNull(blindSpot.getBitmap());
        assertEquals(3f, blindSpot.getVerticalOffset(), 0f);
        assertTrue(blindSpot.getFlipHorizontal());
        // A horizontal flip appears in the column-major texture matrix as x scale -1 (element 0)
        // and x offset 1 (element 12), so u maps to 1 - u.
        assertEquals(-1f, blindSpot.getTextureTransform()[0], 0f);
        assertEquals(1f, blindSpot.getTextureTransform()[12], 0f);
    }

    @Test
    public void invalidZoomFovyAndDistanceAreRefused() {
        Scene scene = new Scene();
        // A zoom of 1.5, a fovy of 0 or 91, and a scan distance of 0 are each refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> scene.setZoom(1.5f));
        assertThrows(IllegalArgumentException.class, () -> scene.setFovy(0f));
        assertThrows(IllegalArgumentException.class, () -> scene.setFovy(91f));
        assertThrows(IllegalArgumentException.class, () -> scene.getVideoSphereParameters().setScanDistance(0f));
        // A refused setter leaves the default value in place.
        assertEquals(Scene.DEFAULT_ZOOM, scene.getZoom(), 0f);
        assertEquals(Scene.DEFAULT_FOVY, scene.getFovy(), 0f);
    }
}
