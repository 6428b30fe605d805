/*
 * Maps each tab of the UI config to the fragment shown for it. Tab holds a parsed tab entry,
 * TabType names its kind, and createScreen builds a new fragment for a tab. It picks the class by
 * looking up the type's ordinal in TabTypeIndexMap and attaches the argument bundle that the
 * caller prepared. MobileMetActivity.showTab is the caller, so every tab switch produces a fresh
 * screen.
 */
package com.bradanor.mobilemet.modules.application.controllers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.home.fragments.LiveStream;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;
import com.bradanor.mobilemet.views.web.TabletArticlesWebView;
import com.bradanor.mobilemet.views.web.TabletWebViewFragment;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.sybemex.forecastsdk.ui.baronalerts.BSAlertsFragment;
import com.sybemex.forecastsdk.ui.forecast.ForecastFragment;
import com.sybemex.forecastsdk.ui.maps.BSMapFragment_Tablet;
import com.sybemex.forecastsdk.ui.maps.BSMapboxFragment;

import java.util.List;

import app.tabs.TabTypeIndexMap;

/**
 * The home's tabs: their types, the tab entries of the UI config, and the screen each type opens.
 */
public final class TabController {

    /**
     * The constant order and names both matter. createScreen indexes
     * TabTypeIndexMap.TAB_TYPE_CASES by ordinal, and the home and tiles screens match types by
     * name. Reordering a constant therefore changes which case is read, and renaming one breaks
     * the name matches.
     */
    public enum TabType {
        STD_EXTAPP, STD_RSS_ARTICLE, STD_TILES, STD_RSS, STD_TWITTER, STD_MAP, STD_ALERTS, STD_MEDIA, STD_UGC, STD_EXTWEB, STD_WEB, STD_FORECAST
    }

    /** A tab of the UI config. url is the address of the web, social, article and news tabs; tiles are the tiles home's. */
    public static class Tab implements NavTab {
        public TabType type;
        public String title;
        public String url;
        public List<HomeTile> tiles;

        @Override
        public String getTitle() {
            return title;
        }
    }

    /** Creates the screen of a tab with the given arguments. */
    public static Fragment createScreen(Context context, Tab tab, Bundle args) {
        Fragment screen;
        // A type with no case here falls to default, a plain fragment inflating tab_not_available,
        // so the caller always gets a screen.
        switch (TabTypeIndexMap.TAB_TYPE_CASES[tab.type.ordinal()]) {
            case 7: // STD_TWITTER
            case 11: // STD_EXTWEB
                screen = new TabletWebViewFragment();
                break;
            case 9: // STD_RSS_ARTICLE
                screen = new TabletArticlesWebView();
                break;
            case 3: // STD_FORECAST
                screen = new ForecastFragment();
                break;
            case 1: // STD_TILES
                screen = new TiledHomeFragment();
                break;
            case 2: // STD_ALERTS
                screen = new BSAlertsFragment();
                break;
            case 6: // STD_MEDIA: the live streams, played in VideoActivity
                screen = new LiveStream();
                break;
            case 8: // STD_RSS
                screen = new TabletCategoriesView();
                break;
            case 5: // STD_WEB
                screen = new WebPageView();
                break;
            case 4: // STD_MAP: the Google map on tablets, the Mapbox map on phones
                // R.bool.tablet_mode is a resource value, so the choice follows the device
                // configuration at the moment of the call.
                screen = context.getResources().getBoolean(R.bool.tablet_mode) ? new BSMapFragment_Tablet() : new BSMapboxFragment();
                break;
            default:
                screen = new Fragment(R.layout.tab_not_available);
                break;
        }
        // The arguments are attached before the fragment is returned, so they are in place before
        // the caller commits it.
        screen.setArguments(args);
        return screen;
    }
}
