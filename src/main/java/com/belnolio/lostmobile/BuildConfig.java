package com.belnolio.lostmobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
