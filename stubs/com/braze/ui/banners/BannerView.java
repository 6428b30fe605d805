// Stand-in for Braze's BannerView (engagement SDK, not served here): only the members the app calls.
package com.braze.ui.banners;

public class BannerView {
    /** The height the banner's content asked for. */
    public Double height;

    public static void c(BannerView view, Double height) {
        view.height = height;
    }
}
