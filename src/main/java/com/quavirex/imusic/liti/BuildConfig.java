package com.quavirex.imusic.liti;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
