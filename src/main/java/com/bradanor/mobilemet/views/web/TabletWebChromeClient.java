/*
 * WebChromeClient that only stores a fragment and a variant number and overrides nothing, so it
 * acts as the platform's default client.
 */
package com.bradanor.mobilemet.views.web;

import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

/**
 * The web screens' first chrome client (variant 0: TabletWebView, 1: TabletWebViewFragment); both
 * replace it with a VideoEnabledWebChromeClient right after setting it.
 */
public final class TabletWebChromeClient extends WebChromeClient {
    public final Fragment fragment;
    public final int variant;

    public TabletWebChromeClient(Fragment fragment, int variant) {
        this.fragment = fragment;
        this.variant = variant;
    }
}
