/*
 * Holder with public fields. TiledHomeFragment matches Type to TabController.TabType by constant
 * name, so STD_ADS, which has no tab type, opens nothing.
 */
package com.bradanor.mobilemet.modules.config.models.tiles;

/** A tile of the tiled home screen: its type (the tab it opens) and its title. */
public class HomeTile {
    public Type type;
    public String title;

    public enum Type {
        STD_EXTAPP, STD_ALERTS, STD_FORECAST, STD_ADS, STD_UGC, STD_RSS, STD_RSS_ARTICLE, STD_TWITTER, STD_EXTWEB, STD_WEB, STD_MAP, STD_MEDIA
    }
}
