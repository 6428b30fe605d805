/*
 * Defers either a Custom Tabs engagement signal or a news-list item update until run. The first
 * constructor takes the index from the caller; the second always uses 4, which run treats like any
 * index above 3, as the list branch.
 */
package app.ui

import android.os.Bundle

import androidx.browser.customtabs.EngagementSignalsCallback

import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.modules.application.controllers.TabController
import com.bradanor.mobilemet.views.rss.NewsHolder
import com.bradanor.mobilemet.views.rss.TabletCategoriesView

public class UiRunnable : Runnable {
    public val caseIndex: Int
    public val target: Any?
    public val flag: Boolean
    public val payload: Any?

    public constructor(
        callback: EngagementSignalsCallback,
        flag: Boolean,
        bundle: Bundle,
        caseIndex: Int,
    ) {
        this.caseIndex = caseIndex
        this.target = callback
        this.flag = flag
        this.payload = bundle
    }

    public constructor(
        flag: Boolean,
        fragment: TabletCategoriesView,
        holder: NewsHolder,
    ) {
        this.caseIndex = 4
        this.flag = flag
        this.target = fragment
        this.payload = holder
    }

    override fun run() {
        when (caseIndex) {
            // Indices 0 and 3 both end the session, and 1 and 2 both report a vertical scroll;
            // flag and bundle are passed straight through.
            0 -> {
                val callback = target as EngagementSignalsCallback
                val extras = payload as Bundle
                callback.onSessionEnded(flag, extras)
            }
            1 -> {
                val callback = target as EngagementSignalsCallback
                val params = payload as Bundle
                callback.onVerticalScrollEvent(flag, params)
            }
            2 -> {
                val callback = target as EngagementSignalsCallback
                val params = payload as Bundle
                callback.onVerticalScrollEvent(flag, params)
            }
            3 -> {
                val callback = target as EngagementSignalsCallback
                val extras = payload as Bundle
                callback.onSessionEnded(flag, extras)
            }
            else -> {
                val fragment = target as TabletCategoriesView
                val holder = payload as NewsHolder
                // When flag is set, a video activity is opened for the fragment's video feed under
                // the standard RSS tab type, with the fragment's context both building and
                // starting the intent.
                if (flag) {
                    val helper = VideoActivityHelper
                    val context = fragment.requireContext()
                    val intent = helper.getVideoActivityIntent(
                        context,
                        false,
                        true,
                        fragment.videoFeed,
                        TabController.TabType.STD_RSS,
                    )
                    fragment.requireContext().startActivity(intent)
                } else {
                    // Otherwise only the holder's item is redrawn; its position is read when run
                    // executes, so it reflects any moves since the runnable was created.
                    fragment.adapter.notifyItemChanged(holder.bindingAdapterPosition)
                }
            }
        }
    }
}
