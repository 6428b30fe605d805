package com.bradanor.velocityweather;

/** Build flags of the SDK; this is the debug build. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
