/*
 * Shows one configured web page inside the inherited tablet web view and lets the user share its
 * link from the options menu. The constructor turns off autorefresh because onResume calls refresh
 * whenever the web view has no back history. refresh() resets the view, loads the page URL from
 * the config, stores that URL and the page title for sharing, and posts a "web_view" event when an
 * activity is attached. The share item only acts after refresh has filled the share fields.
 */
package com.bradanor.mobilemet.views.web;

import app.callbacks.CallbackAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.pages.WebPageModel;
import com.bradanor.mobilemet.utils.BlueConicManager;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.sybemex.forecastsdk.utils.Logger;

public class WebPageView extends TabletWebView implements Util.PageRefresh {
	protected static final String TAG = "MetApp:WebPageView";
	/**
	 * Both share fields stay null until refresh runs, and the share action does nothing while
	 * either one is null.
	 */
	public String shareUrl = null;
	public String shareTitle = null;

	/** onResume loads the page; a refresh on start too would load it twice. */
	public WebPageView() {
		this.autorefresh = false;
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		Logger.dLog(TAG, "onCreateOptionsMenu", getContext());
		super.onCreateOptionsMenu(menu,inflater);
		// The share menu is inflated after super, so its items are added to whatever the parent
		// class has already put in the menu.
		inflater.inflate(R.menu.rss_article_view_options, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyOptionsMenu() {
		Logger.dLog(TAG, "onDestroyOptionsMenu", getContext());
		super.onDestroyOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Logger.dLog(TAG, "onOptionsItemSelected()", getContext());
		if ( menuItem.getItemId() == R.id.shareArticle) {

			// If the item is tapped before any refresh, this check fails and only the parent
			// handling below runs.
			if (this.shareUrl != null && this.shareTitle != null) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.shareTitle);
				sendIntent.putExtra(Intent.EXTRA_TEXT, this.shareUrl);
				startActivity(Intent.createChooser(sendIntent, "Share Link"));
			}
		}

		// The parent handler still runs after a share, so the return value always comes from
		// super.
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.webview != null) {
			// If the user has followed links inside the page, canGoBack is true, so their place is
			// kept on resume; otherwise the configured page is loaded again.
			if (!this.webview.canGoBack()) {
				refresh();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void refresh() {
		if (webview != null) {
			// The cast assumes the config entry for this fragment is a WebPageModel, and throws
			// ClassCastException if it is some other page type.
			WebPageModel webPage = (WebPageModel) SybeMexConfig.getPage(this);

			// Loading a blank page and then clearing history starts a fresh back list, so the
			// onResume canGoBack check reflects only navigation made after this refresh.
			webview.loadUrl("about:blank");
			webview.clearHistory();

			webview.loadUrl(webPage.www.url);
			//cache the link and title in order for sharing
			this.shareUrl = webPage.www.url;
			this.shareTitle = webPage.title;

			// getActivity() is null when the fragment is detached, and then the event is skipped
			// while the page still loads.
			if (getActivity() != null) {
				final BlueConicManager bcManager = new BlueConicManager(getActivity());
				bcManager.putEvent("web_view", new CallbackAdapter(webPage, 24));
			}
		}
	}
}
