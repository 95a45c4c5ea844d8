/*
 * Serializable holder of a movie list; getList returns the field itself, null if never set.
 */
package com.yb.vpro.model;

import java.io.Serializable;
import java.util.List;

/**
 * A typed movie list response.
 */
public class MoviesListJSONResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MovieJSON> list;

    public List<MovieJSON> getList() {
        return list;
    }
}
