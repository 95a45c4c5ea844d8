/*
 * Parses MovieJSON from small JSON strings with Gson, with no Android runtime, and checks how its
 * getters pick a name, a description and a thumbnail URL.
 */
package com.yb.vpro.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class MovieJSONTest {

    private static MovieJSON parse(String json) {
        return new Gson().fromJson(json, MovieJSON.class);
    }

    @Test
    public void namesAndDescriptionsFallBackFromEnglishToDutchToEmpty() {
        assertEquals("Harbour", parse("{\"name\":{\"en\":\"Harbour\",\"nl\":\"Haven\"}}").getValidName());
        // An empty English name counts as missing and falls back to Dutch; with neither key, or
        // with no description object at all, the result is an empty string.
        assertEquals("Haven", parse("{\"name\":{\"en\":\"\",\"nl\":\"Haven\"}}").getValidName());
        assertEquals("", parse("{\"name\":{}}").getValidName());

        assertEquals("A walk", parse("{\"description\":{\"en\":\"A walk\",\"nl\":\"Een wandeling\"}}").getValidDescription());
        assertEquals("Een wandeling", parse("{\"description\":{\"nl\":\"Een wandeling\"}}").getValidDescription());
        assertEquals("", parse("{}").getValidDescription());
    }

    @Test
    public void relativeThumbnailsResolveAgainstTheMediaHost() {
        assertEquals("https://cdn.example/a.jpg", parse("{\"thumbUrl\":\"https://cdn.example/a.jpg\"}").getValidUrlThumbImage());
        // A bare file name gets the media host prefix, and so does an ftp URL, so not every
        // absolute URL is kept as given.
        assertEquals("http://orbitview.example/hls/a.jpg", parse("{\"thumbUrl\":\"a.jpg\"}").getValidUrlThumbImage());
        assertEquals("http://orbitview.example/hls/ftp://x/a.jpg", parse("{\"thumbUrl\":\"ftp://x/a.jpg\"}").getValidUrlThumbImage());
    }
}
