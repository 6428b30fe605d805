package com.bumptech.glide;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

/** App code under a shrinker's name: a completion handler that waits for nothing (LocationUpdateListener's refresh). */
public final class c_2 implements CompletionHandler {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
