/*
 * Maps enum ordinals to fixed small case numbers, so a switch can branch on
 * TAB_TYPE_CASES[type.ordinal()] or HOME_TILE_TYPE_CASES[type.ordinal()] independently of the
 * enum's declaration order. Both arrays are filled once in the static initializer. Each entry has
 * its own try, so a constant missing at run time raises NoSuchFieldError only for that entry, and
 * the rest still load.
 */
package app.config;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;

/**
 * Ordinal lookup tables for switches over tab types and home tile types.
 */
public abstract class TypeSwitchMaps {
    /**
     * Sized from the enum's current constant count, so every ordinal indexes in range; constants
     * not assigned below stay 0, which a switch can treat as its default case.
     */
    public static final int[] TAB_TYPE_CASES = new int[TabController.TabType.values().length];
    public static final int[] HOME_TILE_TYPE_CASES;

    static {
        try {
            // Example: whatever ordinal STD_EXTAPP has, that slot reads 1, so case 1 in a switch
            // over this table means STD_EXTAPP.
            TAB_TYPE_CASES[TabController.TabType.STD_EXTAPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_RSS_ARTICLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_TILES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_RSS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_TWITTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_MAP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_ALERTS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_MEDIA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_UGC.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_EXTWEB.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_WEB.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Sized the same way from HomeTile.Type, with its own numbering: STD_ALERTS is 2 here but
        // 7 in the tab table.
        HOME_TILE_TYPE_CASES = new int[HomeTile.Type.values().length];
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_EXTAPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_ALERTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_FORECAST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_ADS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_UGC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_RSS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_RSS_ARTICLE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_TWITTER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_EXTWEB.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_WEB.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_MAP.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Last entry: home tiles use case numbers 1 through 12, tabs 1 through 11.
        try {
            HOME_TILE_TYPE_CASES[HomeTile.Type.STD_MEDIA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
    }
}
