package com.quamerix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
