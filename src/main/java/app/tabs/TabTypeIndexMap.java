/*
 * Maps each TabType, by ordinal, to a case number. Each listed constant gets a distinct number
 * from 1 to 11, and any constant not listed keeps 0. Each assignment sits in its own try: if a
 * listed constant is missing from the enum at run time, the NoSuchFieldError skips just that entry
 * instead of failing class loading.
 */
package app.tabs;

import com.bradanor.mobilemet.modules.application.controllers.TabController;

public abstract class TabTypeIndexMap {
    /**
     * The array is sized by the number of enum constants, so every ordinal is a valid index.
     */
    public static final int[] TAB_TYPE_CASES = new int[TabController.TabType.values().length];

    static {
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_TILES.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_ALERTS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_FORECAST.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_MAP.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_WEB.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        // STD_MEDIA is numbered 6 here, while the order map has no entry for it and leaves it at
        // 0.
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_MEDIA.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_TWITTER.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_RSS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_RSS_ARTICLE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_UGC.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            TAB_TYPE_CASES[TabController.TabType.STD_EXTWEB.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
