/*
 * Builds article pages for the tablet web view fragment. When the arguments carry "content",
 * refresh assembles a full HTML page from two raw CSS resources and the argument fields instead of
 * passing the content to the base class. onCreateView picks a phone or tablet script before the
 * base class loads it, then applies a stored text zoom once the web view exists. Without
 * "content", both refresh and script choice stay with the base fragment.
 */
package com.bradanor.mobilemet.views.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.InputStream;

public class TabletArticlesWebView extends TabletWebViewFragment {
    protected static final String TAG = "TabletArticlesWebView";

    /**
     * Sets the article layout and the intercept flag in the constructor, before any lifecycle
     * callback runs, since the base onCreateView inflates custom_layout.
     */
    public TabletArticlesWebView(){
        this.custom_layout = R.layout.tablet_articles_webview;
        this.intercept = true;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // javascript_src must be chosen before super.onCreateView, because the base method calls
        // loadJavaScript, which reads the asset it names.
        if (args.containsKey("content")) {
            if (!getResources().getBoolean(R.bool.tablet_mode))
                this.javascript_src = "phone_article.js";
            else this.javascript_src = "tablet_article.js";
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Zoom is applied after super.onCreateView because only then is webview assigned; before
        // that, setZoomLevel would do nothing.
        SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        int zoomLevel = settings.getInt("articles.webview.zoomlevel", 100);
        setZoomLevel(zoomLevel);

        return view;
    }

    /**
     * Returns the whole fonts raw resource as one string, or an empty string if reading fails; the
     * exception is logged, not thrown.
     */
    public String readFontsCSS() {
        String css = "";

        try {
            Resources res = this.getResources();
            InputStream in_s = res.openRawResource(R.raw.fonts);
            byte[] b = new byte[in_s.available()];
            while (in_s.read(b) != -1) ;
            in_s.close();
            css = new String(b);
        } catch (Exception e) {
            Logger.eLog("ArticlesAdapter", "" + e.toString(), getActivity());
        }

        return css;
    }

    /**
     * Reads the style resource the same way; on failure the empty string just produces an empty
     * style element in refresh.
     */
    public String readStyleCSS() {
        String css = "";

        try {
            Resources res = this.getResources();
            InputStream in_s = res.openRawResource(R.raw.style);
            byte[] b = new byte[in_s.available()];
            while (in_s.read(b) != -1) ;
            in_s.close();
            css = new String(b);
        } catch (Exception e) {
            Logger.eLog("ArticlesAdapter", "" + e.toString(), getActivity());
        }

        return css;
    }

    @Override
    public void refresh() {

        Bundle args = getArguments();
        // Page order: style CSS, fonts CSS, a header with an optional full-width image and the
        // title, an optional author block, then the content body.
        if (args.containsKey("content")) {

            String css = readFontsCSS();
            String style = readStyleCSS();
            StringBuilder html = new StringBuilder();
            html.append("<html><head><style>");
            html.append(style);
            html.append("</style><style>");
            html.append(css);
            html.append("</style></head><body>");
            html.append("<div id=\"header\">");

            if (args.containsKey("img")) {
                String url = args.getString("img");
                html.append("<img width=\"100%\" src=\"");
                html.append(url);
                html.append("\"/>");
            }
            html.append("<h3>");
            html.append(args.getString("title"));
            html.append("</h3></div>");
            String author = args.getString("author");
            String date = args.getString("date");
            // The author block is written only when both author and date are present; if either is
            // missing, neither appears.
            if (author != null && date != null) {
                html.append("<div id=\"author-info\">");
                html.append("<div id=\"author\">");
                html.append(author);
                html.append("</div>");
                html.append("<div id=\"date\">");
                html.append(date);
                html.append("</div>");
                html.append("</div>");
            }
            html.append("<div style=\"color:#212121; font-family: 'Roboto'; font-weight:300; font-size: 20px; font-stretch:normal;\">");
            html.append(args.getString("content"));
            // A period is always appended directly after the content text.
            html.append(".");
            html.append("</div>");

            html.append("</body></html>");
            String html_s = html.toString();

            // With a null base URL, relative links in the built page have no site to resolve
            // against.
            webview.loadDataWithBaseURL(null, html_s, "text/html", "utf-8", null);
        } else
            super.refresh();
    }

    /**
     * Maps a percentage to one of five WebSettings text sizes (50, 75, 100, 150, 200); any other
     * value, e.g. 125, falls back to NORMAL. Does nothing while webview is null.
     */
    public void setZoomLevel(int level) {
        if (webview != null) {
            switch (level) {
                case 50:
                    webview.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                    break;
                case 75:
                    webview.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case 100:
                    webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case 150:
                    webview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case 200:
                    webview.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                    break;
                default:
                    webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            }
        }
    }
}
