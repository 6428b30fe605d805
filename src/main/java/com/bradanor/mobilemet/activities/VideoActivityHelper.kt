/*
 * Builds VideoActivity intents from a NavigateModel and flags, and checks picture-in-picture
 * support. getVideoActivityIntent adds the playlist flag and tab name, passes through
 * getNavigateIntent for title, URL and feed, then sets pip last, so its own value wins over the
 * false that getNavigateIntent writes. getNavigateIntent copies the given intent, so its other
 * extras, such as playlist and tab, carry over to the next video. A null model writes null title,
 * URL and feed.
 */
package com.bradanor.mobilemet.activities

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process

import com.bradanor.mobilemet.modules.application.controllers.TabController

/** Opens VideoActivity: a video of a feed, or a live stream, full screen or in picture-in-picture. */
object VideoActivityHelper {
    /**
     * Extra keys shared with VideoActivity, which reads them back under the same names.
     */
    const val EXTRA_PIP = "pip"
    const val EXTRA_PLAYLIST = "playlist"
    const val EXTRA_TAB = "tab"
    const val EXTRA_TITLE = "title"
    const val EXTRA_URL = "url"
    const val EXTRA_FEED = "feed"

    /** A video to show: its title, its address, and the feed whose videos make its playlist (none for a live stream). */
    class NavigateModel(@JvmField val title: String?, @JvmField val url: String?, @JvmField val feed: String?)

    /** True when the device has picture-in-picture and the user allows it for this app. */
    @JvmStatic
    fun checkPipPermission(context: Context): Boolean {
        /**
         * Devices without the feature are refused before AppOpsManager is asked.
         */
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return false
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        /**
         * checkOpNoThrow returns a mode rather than throwing; only MODE_ALLOWED counts, so
         * default, ignored or errored modes all give false.
         */
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
    }

    /** The system screen where the user allows picture-in-picture for this app. */
    @JvmStatic
    fun getPipSettingsIntent(context: Context): Intent =
        Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", android.net.Uri.parse("package:" + context.packageName))

    /** pip: start in picture-in-picture; playlist: list the other videos of the feed below the player. */
    @JvmStatic
    fun getVideoActivityIntent(context: Context, pip: Boolean, playlist: Boolean, feed: NavigateModel?, tab: TabController.TabType): Intent =
        getNavigateIntent(feed, Intent(context, VideoActivity::class.java).putExtra(EXTRA_PLAYLIST, playlist).putExtra(EXTRA_TAB, tab.name))
            .putExtra(EXTRA_PIP, pip)

    /** The intent of options (a VideoActivity's own) for another video, full screen. */
    @JvmStatic
    fun getNavigateIntent(model: NavigateModel?, options: Intent): Intent =
        Intent(options).putExtra(EXTRA_PIP, false).putExtra(EXTRA_TITLE, model?.title)
            .putExtra(EXTRA_URL, model?.url).putExtra(EXTRA_FEED, model?.feed)
}
