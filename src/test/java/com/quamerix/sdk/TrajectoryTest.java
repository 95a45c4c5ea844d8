/*
 * Checks the trajectory types that give a position in time, with times in ms, and checks that a
 * Movie with hotspots and chapters comes back through an Android Parcel with its values intact.
 * keyFrames() builds a two-frame trajectory that both tests use. roundTrip writes a Parcelable and
 * reads it back with the given CREATOR.
 */
package com.quamerix.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.quamerix.sdk.geom.LatLon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrajectoryTest {

    /**
     * Compares each coordinate within 1e-4, since the positions are float results.
     */
    private static void assertLatLon(float latitude, float longitude, LatLon actual) {
        assertEquals(latitude, actual.latitude, 1e-4f);
        assertEquals(longitude, actual.longitude, 1e-4f);
    }

    private static KeyFrameTrajectory keyFrames() {
        KeyFrameTrajectory trajectory = new KeyFrameTrajectory();
        // Each row is {time in ms, latitude, longitude}.
        int[][] frames = { { 1000, 10, 20 }, { 3000, 30, -20 } };
        for (int[] f : frames) {
            // KeyFrame is an inner class, so it is created through the trajectory instance.
            KeyFrameTrajectory.KeyFrame frame = trajectory.new KeyFrame();
            frame.t = f[0];
            frame.position = new LatLon(f[1], f[2]);
            trajectory.addKeyFrame(frame);
        }
        return trajectory;
    }

    @Test
    public void eachTrajectoryGivesItsPositionAtATime() {
        assertLatLon(12, 34, new StaticTrajectory(new LatLon(12, 34)).getLatLon(5000));

        KeyFrameTrajectory keyFrames = keyFrames();
        assertLatLon(10, 20, keyFrames.getLatLon(0));
        assertLatLon(10, 20, keyFrames.getLatLon(1000));
        // Halfway from 1000 to 3000 ms: latitude (10 + 30) / 2 = 20 and longitude (20 - 20) / 2 =
        // 0. A time of 0, before the first frame, gives the first frame's position.
        assertLatLon(20, 0, keyFrames.getLatLon(2000));
        assertLatLon(30, -20, keyFrames.getLatLon(3000));

        // Coefficients are in rising powers of the time in seconds. At 2000 ms, t = 2, latitude is
        // 1 + 2*2 = 5 and longitude is 0 + 0*2 + 3*4 = 12.
        PolynomialTrajectory polynomial = new PolynomialTrajectory(Arrays.asList(1f, 2f), Arrays.asList(0f, 0f, 3f));
        assertLatLon(5, 12, polynomial.getLatLon(2000));

        // The same kind of polynomials, in pixels. At t = 2 they give 960 + 240*2 = 1440 and 480,
        // which the class turns into latitude 90 and longitude -90.
        PolynomialPixelTrajectory pixels = new PolynomialPixelTrajectory(Arrays.asList(960.0, 240.0),
                Arrays.asList(480.0));
        assertLatLon(90, -90, pixels.getLatLon(2000));
    }

    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start. Without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void aMovieWithHotspotsAndChaptersSurvivesAParcel() {
        Movie movie = new Movie();
        movie.url = "http://media.example/a.mp4";
        movie.type = Movie.MovieType.TRADITIONAL;
        HotSpot spot = new HotSpot(7, keyFrames(), 0.5f, 64f, new Intent("view.it"));
        spot.cuePoints = new int[] { 1000, 4000 };
        movie.hotspots.add(spot);
        // A single constant latitude coefficient and an empty longitude list. This gives (1, 0) at
        // any time, checked at 9000 ms after the parcel, and the hotspot has no intent.
        movie.hotspots.add(new HotSpot(8, new PolynomialTrajectory(new ArrayList<>(Arrays.asList(1f)),
                new ArrayList<Float>()), 1f, 10f, null));
        movie.chapters.add(new Chapter(0));
        movie.chapters.add(new Chapter(30000));

        Movie back = roundTrip(movie, Movie.CREATOR);
        assertEquals("http://media.example/a.mp4", back.url);
        assertEquals(Movie.MovieType.TRADITIONAL, back.type);
        assertEquals(2, back.hotspots.size());
        HotSpot spotBack = back.hotspots.get(0);
        assertEquals(7, spotBack.imageResourceID);
        assertEquals(4000, spotBack.cuePoints[1]);
        assertEquals(0.5f, spotBack.alpha, 0f);
        assertEquals("view.it", spotBack.intent.getAction());
        // The keyframes survive the parcel: the same midpoint (20, 0) as before.
        assertLatLon(20, 0, spotBack.trajectory.getLatLon(2000));
        assertLatLon(1, 0, back.hotspots.get(1).trajectory.getLatLon(9000));
        assertEquals(30000, back.chapters.get(1).startTime);
    }
}
