/*
 * Runs the two catalog loaders against a local TestSupport.Server that answers fixed bodies,
 * calling loadInBackground directly on the test thread. Both loaders get the same language order,
 * nl before en. The tests check which movies are kept, in what order, and which name and URL each
 * movie gives.
 */
package com.quamerix.sdk.pino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yb.vpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogLoadersTest {
    /**
     * Preferred language first, so a name given in both languages is read in nl.
     */
    private static final String[] LANGUAGES = { "nl", "en" };

    @Test
    public void aCategoryGivesItsActiveMoviesSortedByOrder() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // Six movies. The inactive one and the one with no URL of any kind are dropped. The
            // rest sort by order: early (-1) leads, late (9) ends, and the two with no order fall
            // between them in their input order.
            server.answer("/category", 200, "["
                    + "{\"id\":\"late\",\"order\":9,\"name\":{\"en\":\"Late\"},\"movieUrl\":\"http://m/late\"},"
                    + "{\"id\":\"off\",\"order\":0,\"active\":false,\"movieUrl\":\"http://m/off\"},"
                    + "{\"id\":\"nourl\",\"order\":0},"
                    + "{\"id\":\"first\",\"name\":{\"en\":\"First\",\"nl\":\"Eerste\"},\"downloadUrl\":\"http://m/first\"},"
                    + "{\"id\":\"second\",\"title\":\"Second\",\"url\":\"http://m/second\"},"
                    + "{\"id\":\"early\",\"order\":-1,\"active\":true,\"movieUrl\":\"http://m/early\"}]");
            Movie[] movies = new CategoryLoader(RuntimeEnvironment.getApplication(), LANGUAGES,
                    server.url() + "category").loadInBackground();

            assertEquals(4, movies.length);
            assertEquals("early", movies[0].getRemoteId());
            assertEquals("first", movies[1].getRemoteId());
            // Both names are given, so the nl one wins.
            assertEquals("Eerste", movies[1].getName());
            // With only a downloadUrl, that URL is also what false returns.
            assertEquals("http://m/first", movies[1].getVideoUrl(false));
            assertEquals("second", movies[2].getRemoteId());
            // A plain title field is used when there is no name map.
            assertEquals("Second", movies[2].getName());
            assertEquals("late", movies[3].getRemoteId());
        }
    }

    @Test
    public void movieInfoGivesOneMoviePerUrlAndNullForAFailedOne() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // Three URLs: one valid movie, one body that is not JSON, and a local port with no
            // server on it.
            server.answer("/movie", 200, "{\"id\":\"m\",\"active\":false,\"movieUrl\":\"http://m/low\","
                    + "\"downloadUrl\":\"http://m/high\"}")
                    .answer("/broken", 200, "not json");
            Movie[] movies = new MovieInfoLoader(RuntimeEnvironment.getApplication(), LANGUAGES,
                    new String[] { server.url() + "movie", server.url() + "broken", "http://127.0.0.1:1/gone" })
                    .loadInBackground();

            assertEquals(3, movies.length);
            // true picks the downloadUrl and false the movieUrl. Being inactive does not drop a
            // movie here, unlike in the category list.
            assertEquals("http://m/high", movies[0].getVideoUrl(true));
            assertEquals("http://m/low", movies[0].getVideoUrl(false));
            // Each failure gives null in its place, so the result keeps one slot per URL in input
            // order.
            assertNull(movies[1]);
            assertNull(movies[2]);
        }
    }
}
