package com.quamerix.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
