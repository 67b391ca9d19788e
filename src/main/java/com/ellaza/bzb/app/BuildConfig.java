package com.ellaza.bzb.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
