/*
 * WebView with only the (Context, AttributeSet) constructor, the one layout inflation calls, so it
 * can be declared in XML.
 */
package com.bradanor.mobilemet.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the web screens, whose HTML5 videos VideoEnabledWebChromeClient shows full screen. */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
