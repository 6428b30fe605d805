/*
 * Swaps a page for full-screen HTML5 video and back, within one WebView screen. onShowCustomView
 * hides nonVideoLayout, attaches the WebView's video view to videoLayout and remembers that view
 * and its callback. onHideCustomView detaches the view, restores the page and calls the remembered
 * callback. isVideoFullscreen guards both methods, so each show pairs with one hide. The optional
 * ToggledFullscreenCallback hears of each switch after the views have changed. The webView
 * constructor argument is not stored.
 */
package com.bradanor.mobilemet.views.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows an HTML5 video that asks for full screen in videoLayout instead of the page (nonVideoLayout),
 * and puts the page back when it leaves full screen. The callback hears of each switch. webView is
 * the view that shows the page.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * The page's own layout; it is made INVISIBLE rather than GONE, so it keeps its size while the
     * video covers it.
     */
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while a video is already full screen is refused at once by reporting the
        // new view hidden, so videoLayout never holds two custom views.
        if (isVideoFullscreen) {
            callback.onCustomViewHidden();
            return;
        }
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        // MATCH_PARENT in both directions makes the video fill the whole of videoLayout.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // A hide without a matching show, or a repeated hide, returns here and changes nothing.
        if (!isVideoFullscreen) return;
        isVideoFullscreen = false;
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        videoView = null;
        // Tells the WebView its custom view is gone; clearing the field afterwards makes sure a
        // later hide cannot call it twice.
        if (videoViewCallback != null) videoViewCallback.onCustomViewHidden();
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // With no loadingView given, the platform's default progress view is used.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }
}
