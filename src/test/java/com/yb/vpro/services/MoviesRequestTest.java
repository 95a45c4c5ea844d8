package com.yb.vpro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yb.vpro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviesRequestTest {

    private final List<String> results = new ArrayList<>();

    private MoviesRequest request(String url) {
        MoviesRequest request = new MoviesRequest(null, url);
        request.setOnResultListener(new OnResultListener() {
            @Override
            public void onError(String data) {
                results.add("error " + data);
            }

            @Override
            public void onSuccess(MoviesRequest.RequestAction action, Object data) {
                results.add(action + " " + data);
            }
        });
        return request;
    }

    private List<String> answer(int status, String body, MoviesRequest.RequestAction action) throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            server.answer("/vpro", status, body);
            request(server.url()).submitRequest(action);
        }
        return results;
    }

    @Test
    public void anyStatusBut401And404IsPassedOnAsDataForTheMoviesAction() throws Exception {
        assertEquals(List.of("ACTION_MOVIES []"), answer(200, "[]", MoviesRequest.RequestAction.ACTION_MOVIES));
        results.clear();
        assertEquals(List.of("ACTION_MOVIES oops"), answer(500, "oops", MoviesRequest.RequestAction.ACTION_MOVIES));
        results.clear();
        assertTrue(answer(200, "[]", MoviesRequest.RequestAction.ACTION_LOGIN).isEmpty());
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
        request("http://127.0.0.1:1/").submitRequest(MoviesRequest.RequestAction.ACTION_MOVIES);
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("error"));
    }
}
