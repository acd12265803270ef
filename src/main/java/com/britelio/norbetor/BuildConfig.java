package com.britelio.norbetor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
