/*
 * Maps each TabType, by ordinal, to a case number from 1 to 10, in a different sequence from the
 * index map and with no entry for STD_MEDIA. Any constant not listed keeps 0. Each assignment has
 * its own try, so a listed constant missing at run time skips only its entry, through
 * NoSuchFieldError.
 */
package app.tabs;

import com.bradanor.mobilemet.modules.application.controllers.TabController;

public abstract class TabTypeOrderMap {
    public static final int[] TAB_TYPE_CASES = new int[TabController.TabType.values().length];

    static {
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_TILES.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // STD_RSS is numbered 2 here, right after STD_TILES, while the index map gives it 8.
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_RSS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_ALERTS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_FORECAST.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_MAP.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_WEB.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_TWITTER.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_RSS_ARTICLE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_UGC.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_EXTWEB.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
