/*
 * Shows a web page or raw HTML from its arguments in a video-capable web view embedded in a page.
 * onCreateView sets up the view, installs window-insets handling on its container, exposes a
 * JavascriptThunk as "android", and adds a chrome client that hides the action bar title and ad
 * during fullscreen video. onStart calls refresh, which loads "content" or "url", or sends an m3u8
 * URL to PlayerActivity once. Subclasses such as TabletArticlesWebView set custom_layout and
 * javascript_src first and may override refresh.
 */
package com.bradanor.mobilemet.views.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.PlayerActivity;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.WebContainerInsetsListener;
import com.bradanor.mobilemet.views.video.VideoEnabledWebChromeClient;
import com.bradanor.mobilemet.views.video.VideoEnabledWebView;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TabletWebViewFragment extends Fragment {
	protected static final String TAG = "TabletWebView";
    /**
     * Layout inflated in onCreateView. It must hold webview, videoLayout, nonVideoLayout,
     * webviewparent and adContainer, since all of them are used directly.
     */
    protected int custom_layout = R.layout.tablet_twitter_webview;

	protected VideoEnabledWebChromeClient webChromeClient;
	protected View custom = null;
	protected WebChromeClient.CustomViewCallback customcallback = null;
	protected JavascriptThunk jsobj;
	protected LinearLayout webframe;
	protected FrameLayout mainframe;
	protected VideoEnabledWebView webview;
	protected String javascript = "";
	/**
	 * Asset read by loadJavaScript. TabletArticlesWebView swaps it before calling
	 * super.onCreateView, and null turns loading off.
	 */
	protected String javascript_src = "fix_twitter_links.js";
	protected boolean destroyed = false;
    protected boolean autorefresh = true;
    protected boolean intercept = false;

    /**
     * Becomes true after an m3u8 URL is handed to PlayerActivity. From then on refresh skips "url"
     * arguments entirely.
     */
    protected Boolean videoPlayed = false;

   public boolean isPlayingVideoFullScreen() { return webChromeClient.isVideoFullscreen(); }

	/**
	 * Scripts can call isClosed, log and launch; close is Java-only and is called from onDestroy.
	 */
	public class JavascriptThunk {
		public boolean closed = false;
		public void close() { closed = true; }

		@JavascriptInterface
		public boolean isClosed() { return closed; }

		@JavascriptInterface
		public void log(String str) { Logger.iLog(TAG, String.format("JS message: %1$s", str), getContext()); }

		@JavascriptInterface
		public void launch(String url) {
			Logger.iLog(TAG, String.format("Launch: %1$s", url), getContext());
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		}
	}

	/**
	 * Caches the asset text in javascript. A non-empty cache skips the read, and an IOException
	 * leaves it empty so a later call retries.
	 */
	public void loadJavaScript() {
		if (javascript.length() == 0 && javascript_src != null) {
			try {
				StringBuilder buf = new StringBuilder();
				InputStream json = getActivity().getAssets().open(javascript_src);
				InputStreamReader in = new InputStreamReader(json);
				int read;

				char[] buffer = new char[1024];
				while ((read = in.read(buffer)) != -1)
					buf.append(buffer, 0, read);

				in.close();
				javascript = buf.toString();
			} catch (IOException e) {}
		}
	}

	/**
	 * True means one history step was taken; false means there was no view or no history to go
	 * back through.
	 */
	public boolean moveBackBrowserIfNeeded() {
		if (webview == null || !webview.canGoBack()) return false;
		else {
			webview.goBack();
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.dLog(TAG, "onCreate", getContext());
		setHasOptionsMenu(true);
        // Created here so it exists before onCreateView binds it into the page.
        jsobj = new JavascriptThunk();
        super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        Logger.dLog(TAG, "onCreateOptionsMenu", getContext());
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.dLog(TAG, "onCreateView", getContext());
        destroyed = false;

		// Inflated without a parent; the fragment framework attaches the returned view.
		View view = inflater.inflate(custom_layout, null, false);
		view.setBackgroundColor(getResources().getColor(R.color.tablet_web_view_background_color));
		Util.setupAd(this, view, 0);

        final RelativeLayout actContainer = (RelativeLayout) view.findViewById(R.id.webviewparent);
        final ViewGroup videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
        final View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        webview = view.findViewById(R.id.webview);
        final RelativeLayout adContainer = view.findViewById(R.id.adContainer);

		// Inset handling is attached to webviewparent, not to the root view.
		ViewGroupCompat.installCompatInsetsDispatch(actContainer);

		// Handle window insets
		ViewCompat.setOnApplyWindowInsetsListener(actContainer, new WebContainerInsetsListener(5));

	    final AppCompatActivity activity = (AppCompatActivity)getActivity();
        // Loaded after subclasses have chosen javascript_src.
        loadJavaScript();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.setWebChromeClient(new TabletWebChromeClient(TabletWebViewFragment.this, 1));
        webview.setWebViewClient(new WebViewFragmentClient(1, TabletWebViewFragment.this));
        webview.addJavascriptInterface(jsobj, "android");


        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout,  null, webview);
        // On entering fullscreen, this hides the action bar logo, title and ad container and sets
        // FLAG_FULLSCREEN; leaving restores all four.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                int flag;
                activity.getSupportActionBar().setDisplayUseLogoEnabled(!fullscreen);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(!fullscreen);

                // Hide banner ad
                adContainer.setVisibility(fullscreen?View.GONE:View.VISIBLE);

                // With FLAG_FULLSCREEN as the mask, the value 0 clears only that bit.
                flag=fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, flag);
                Logger.iLog("VideoSwitch", "Fullscreen: "+ fullscreen, getContext());
            }
        });
        // Set after the TabletWebChromeClient above, so this client is the one that stays active.
        webview.setWebChromeClient(webChromeClient);

		return view;
	}

	@Override
	public void onDestroy() {
		Logger.dLog(TAG, "onDestroy()", getContext());
		super.onDestroy();
		// Lets scripts that outlive the fragment detect it through isClosed().
		jsobj.close();
		if (custom != null) {
			custom.setVisibility(View.GONE);
			customcallback.onCustomViewHidden();
		}
	}

	@Override
	public void onDestroyView() {
		Logger.dLog(TAG, "onDestroyView()", getContext());
		super.onDestroyView();
		// Blanks the page before the reference is dropped; webview is null from here until the
		// next onCreateView.
		webview.loadUrl("about:blank");
		mainframe = null;
		webframe = null;
		webview = null;
	}

	@Override
	public void onResume() {
		// Logs a page view using the "url" argument, or null when there is none.
		super.onResume();
		// Track page view
        Util.logPageView(getActivity().getApplicationContext(), this, getArguments().containsKey("url") ? getArguments().getString("url") : null);
	}

	@Override
	public void onStart() { super.onStart();
		// Refresh repeats on each start while autorefresh is true; videoPlayed keeps a stream from
		// being relaunched.
		if (autorefresh) refresh();
	}


	/**
	 * "content" wins over "url"; with no arguments or neither key, the view is left as it is.
	 */
	public void refresh() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("content")) {
			    String baseurl = null;
				if (args.containsKey("baseurl")) baseurl = args.getString("baseurl");
				webview.loadDataWithBaseURL(baseurl, args.getString("content"), "text/html", "utf-8", null);
			}
            else if (args.containsKey("url")) {
				if(args.getString("url") != null && args.getString("url").contains("m3u8") && videoPlayed == false){
					Uri uri= Uri.parse(args.getString("url"));
					Intent pPlayer=new Intent(getContext(), PlayerActivity.class);
					pPlayer.putExtra("url", args.getString("url"));
					pPlayer.putExtra("mimetype", "video/m3u8");
					pPlayer.setDataAndType(uri, "video/m3u8");
					try {
						getContext().startActivity(pPlayer);
					} catch (ActivityNotFoundException e) {
						Log.i("TabletCategoriesView", "ActivityNotFoundException: " + e.getLocalizedMessage());
					}
					videoPlayed=true;
					FragmentActivity activity = getActivity();
					// The page is popped only when the host is a MobileMetActivity; any other host
					// keeps showing this fragment.
					if(activity instanceof MobileMetActivity){
						MobileMetActivity mobileMetActivity=(MobileMetActivity)activity;
						mobileMetActivity.getAppRouter().popPage(mobileMetActivity);
					}
				}else{
					// Plain URLs load with the view's current settings, with no user-agent change.
					if(videoPlayed== false) {
						webview.loadUrl(args.getString("url"));
					}
				}
            }
		}
	}


}
