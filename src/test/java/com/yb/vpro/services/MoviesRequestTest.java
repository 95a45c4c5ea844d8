/*
 * Tests how MoviesRequest reports results by pointing it at a local HTTP server and recording each
 * listener callback as a string in results: "error " plus the data on failure, or the action and
 * the data on success. The answer helper asks TestSupport.Server to answer /vpro with one status
 * and body, submits a single request, and returns the shared list. The assertions read results as
 * soon as submitRequest returns, with no waiting. A test that answers twice clears the list in
 * between.
 */
package com.yb.vpro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.yb.vpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviesRequestTest {

    /**
     * The listener built in request() fills this list. It is shared by every call in a test, so
     * answer() hands back this same list each time.
     */
    private final List<String> results = new ArrayList<>();

    private MoviesRequest request(String url) {
        MoviesRequest request = new MoviesRequest(null, url);
        request.setOnResultListener(new OnResultListener() {
            @Override
            public void onError(String data) {
                // The data is appended after a space, so an empty error string still records
                // "error " with a trailing space, as the 500 and 404 cases expect.
                results.add("error " + data);
            }

            @Override
            public void onSuccess(MoviesRequest.RequestAction action, Object data) {
                // The action and data are turned into text, so ACTION_MOVIES with a body of []
                // records "ACTION_MOVIES []".
                results.add(action + " " + data);
            }
        });
        return request;
    }

    private List<String> answer(int status, String body, MoviesRequest.RequestAction action) throws Exception {
        // Try-with-resources closes the server before results is returned, so the request has to
        // finish inside this block.
        try (TestSupport.Server server = new TestSupport.Server()) {
            server.answer("/vpro", status, body);
            request(server.url()).submitRequest(action);
        }
        return results;
    }

    @Test
    public void aSuccessfulAnswerIsPassedOnAsDataForTheMoviesAction() throws Exception {
        assertEquals(List.of("ACTION_MOVIES []"), answer(200, "[]", MoviesRequest.RequestAction.ACTION_MOVIES));
        results.clear();
        // The same 200 answer to ACTION_LOGIN must produce no callback at all, neither a success
        // nor an error.
        assertTrue(answer(200, "[]", MoviesRequest.RequestAction.ACTION_LOGIN).isEmpty());
    }

    @Test
    public void aServerErrorIsAnErrorAndNotData() throws Exception {
        assertEquals(List.of("error "), answer(500, "oops", MoviesRequest.RequestAction.ACTION_MOVIES));
    }

    @Test
    public void aSuccessAfterA401OnTheSameRequestIsNoLongerAnError() throws Exception {
        // A one-element array lets the handler lambda change the count. The first call gets 401
        // with "denied" and later calls get 200 with "[]".
        int[] calls = new int[1];
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vpro", exchange -> {
            byte[] body = (calls[0]++ == 0 ? "denied" : "[]").getBytes();
            // calls[0] was already incremented when the body was chosen, so a value of 1 here
            // means this is the first request.
            exchange.sendResponseHeaders(calls[0] == 1 ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MoviesRequest request = request("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            request.submitRequest(MoviesRequest.RequestAction.ACTION_MOVIES);
            request.submitRequest(MoviesRequest.RequestAction.ACTION_MOVIES);
        } finally {
            server.stop(0);
        }
        // Both submissions go through one MoviesRequest object, so the second entry shows that the
        // earlier 401 leaves no error behind.
        assertEquals(List.of("error denied", "ACTION_MOVIES []"), results);
    }

    @Test
    public void a401PassesItsBodyAsTheErrorAndA404AnEmptyOne() throws Exception {
        assertEquals(List.of("error {\"status\":401}"),
                answer(401, "{\"status\":401}", MoviesRequest.RequestAction.ACTION_MOVIES));
        results.clear();
        assertEquals(List.of("error "), answer(404, "missing", MoviesRequest.RequestAction.ACTION_MOVIES));
    }

    @Test
    public void anUnreachableServerEndsInAnError() {
        // Nothing is expected to listen on loopback port 1. Only one result starting with "error"
        // is checked, not its text.
        request("http://127.0.0.1:1/").submitRequest(MoviesRequest.RequestAction.ACTION_MOVIES);
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("error"));
    }
}
