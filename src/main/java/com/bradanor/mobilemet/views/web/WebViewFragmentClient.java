/*
 * Supplies WebViewClient callbacks for a fragment whose concrete type is chosen by variant: 0
 * means TabletWebView and any other value means TabletWebViewFragment. Page start and finish are
 * logged through that fragment's context. Each finished page gets a script that starts its first
 * video element. Network URLs are left to the WebView, and every other scheme is claimed so the
 * WebView does not load it. shouldInterceptRequest never substitutes a response.
 */
package com.bradanor.mobilemet.views.web;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.sybemex.forecastsdk.utils.Logger;

/**
 * WebViewClient customization. The implementation for the job in:
 * {@link com.bradanor.mobilemet.views.web.TabletWebViewFragment},
 * {@link com.bradanor.mobilemet.views.web.TabletWebView}, {@link WebPageView}
 */
public final class WebViewFragmentClient extends WebViewClient {

    /**
     * The variant must match the real type of the fragment, or the cast in the first callback
     * throws ClassCastException.
     */
    public final int variant;
    public final Fragment fragment;

    public WebViewFragmentClient(int variant, Fragment fragment) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Although default is listed first, it only matches values other than 0, because a case
        // label is always checked before default.
        switch (variant) {
            default:
                TabletWebViewFragment tabletWebViewFragment = (TabletWebViewFragment) fragment;
                Logger.dLog("TabletWebView", "onPageFinished " + url, tabletWebViewFragment.getContext());
                // The fragment's javascript field must be non-null, because length() is called on
                // it.
                if (tabletWebViewFragment.javascript.length() > 0) {
                    // the configured script is read but not run here
                    String javascript = tabletWebViewFragment.javascript;
                }
                // This runs after every finished page, including blank ones; if the page has no
                // video element, the index gives undefined and the error is raised inside the
                // page's JavaScript, not in Java.
                view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
                break;
            case 0: {
                TabletWebView tabletWebView = (TabletWebView) fragment;
                Logger.dLog("TabletWebView", "onPageFinished " + url, tabletWebView.getContext());
                if (tabletWebView.javascript.length() > 0) {
                    // the configured script is read but not run here
                    String javascript = tabletWebView.javascript;
                }
                view.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
                break;
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (variant) {
            default:
                TabletWebViewFragment tabletWebViewFragment = (TabletWebViewFragment) fragment;
                Logger.dLog("TabletWebView", "onPageStarted " + url, tabletWebViewFragment.getContext());
                break;
            case 0:
                TabletWebView tabletWebView = (TabletWebView) fragment;
                Logger.dLog("TabletWebView", "onPageStarted " + url, tabletWebView.getContext());
                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null in both branches lets the WebView fetch every resource itself.
        switch (variant) {
            default:
                return null;
            case 0:
                return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        switch (variant) {
            default:
                TabletWebViewFragment tabletWebViewFragment = (TabletWebViewFragment) fragment;
                Logger.dLog("TabletWebView", "shouldOverrideUrlLoading " + url, tabletWebViewFragment.getContext());
                result = (URLUtil.isNetworkUrl(url));
                break;
            case 0:
                TabletWebView tabletWebView = (TabletWebView) fragment;
                Logger.dLog("TabletWebView", "shouldOverrideUrlLoading " + url, tabletWebView.getContext());
                result = (URLUtil.isNetworkUrl(url));
                break;
        }
        // The result is inverted: network URLs return false and the WebView loads them, while
        // other schemes such as "tel:123" return true and are neither loaded nor handled here.
        return !result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean result;
        switch (variant) {
            default:
                TabletWebViewFragment tabletWebViewFragment = (TabletWebViewFragment) fragment;
                Logger.dLog("TabletWebView", String.format("shouldOverrideUrlLoading %s", request.getUrl()), tabletWebViewFragment.getContext());
                result = (URLUtil.isNetworkUrl(request.getUrl().toString()));
                break;
            case 0:
                TabletWebView tabletWebView = (TabletWebView) fragment;
                Logger.dLog("TabletWebView", String.format("shouldOverrideUrlLoading %s", request.getUrl()), tabletWebView.getContext());
                result = (URLUtil.isNetworkUrl(request.getUrl().toString()));
                break;
        }
        return !result;
    }
}
