/*
 * Defers one of many cross-library callbacks until the Runnable is run on whatever thread or
 * executor receives it. caseIndex picks a branch, and target, argument and extra are cast to the
 * types that branch needs, so the constructor values must match the chosen index or run throws
 * ClassCastException. Indices 0 to 12 each have their own branch; any other value takes the final
 * GNSS status branch. No state is kept beyond the four constructor values.
 */
package app.dispatch

import android.content.Context
import android.location.GnssMeasurementsEvent
import android.location.GnssStatus
import android.widget.ListView

import androidx.core.location.GnssStatusCompat
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource

import com.bradanor.mobilemet.activities.VideoActivity
import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.braze.events.FeedUpdatedEvent
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.BrazeXamarinFormsFeedFragment
import com.google.common.collect.ImmutableMap

import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

import retrofit2.Callback
import retrofit2.Response

import transport.TransportContext
import transport.TransportEvent
import transport.TransportLogger
import transport.TransportWriter
import v1.AdGroupHolder
import v1.AdTimeline
import gnss.GnssDispatcher
import gnss.GnssListenerHolder
import http.HttpCall

class EventRunnable(
    val target: Any?,
    val caseIndex: Int,
    val argument: Any?,
    val extra: Any?,
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val dispatcher = target as DrmSessionEventListener.EventDispatcher
                val listener = argument as DrmSessionEventListener
                val error = extra as Exception
                listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error)
            }
            1 -> {
                val holder = target as androidx.constraintlayout.core.e
                val callback = argument as Callback<Any?>
                val response = extra as Response<Any?>
                val call = holder.c as HttpCall
                // Cancellation is checked when the runnable runs, not when the response arrived,
                // so a call cancelled in between gets onFailure with IOException("Canceled")
                // instead of the response.
                if (call.delegate.isCanceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }
            2 -> {
                val holder = target as androidx.constraintlayout.core.e
                val callback = argument as Callback<Any?>
                val error = extra as Throwable
                // Failures are delivered unchanged, with no cancellation check.
                callback.onFailure(holder.c as HttpCall, error)
            }
            3 -> {
                val fragment = target as BrazeFeedFragment
                val event = argument as FeedUpdatedEvent
                val list = extra as ListView
                BrazeFeedFragment.i(list, event, fragment)
            }
            4 -> {
                // Both feed branches hand the list, event and fragment to a static helper; only
                // the fragment class differs.
                val fragment = target as BrazeXamarinFormsFeedFragment
                val event = argument as FeedUpdatedEvent
                val list = extra as ListView
                BrazeXamarinFormsFeedFragment.e(list, event, fragment)
            }
            5 -> {
                val holder = target as androidx.emoji2.text.g_2
                val callback = argument as EmojiCompat.MetadataRepoLoaderCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    // A null config means no font provider; the throw lands in the catch below, so
                    // it reaches onFailed like any other load error.
                    val config: FontRequestEmojiCompatConfig? = DefaultEmojiCompatConfig.create(holder.a)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    // The executor is set before load so loading work runs on it; this branch does
                    // not shut it down when loading starts normally.
                    config.setLoadingExecutor(executor)
                    config.getMetadataRepoLoader().load(androidx.emoji2.text.f_2(callback, executor))
                } catch (loadError: Throwable) {
                    callback.onFailed(loadError)
                    // Shutdown happens only on failure, after the callback has been told.
                    executor.shutdown()
                }
            }
            6 -> {
                val transport = target as TransportContext
                val backendName = argument as String
                val event = extra as TransportEvent
                transport.listener.onTransportReady(backendName, event)
            }
            7 -> {
                val writer = target as TransportWriter
                val payload = argument as ByteArray
                val items = extra as List<*>
                try {
                    writer.output.write(payload)
                } catch (error: Exception) {
                    // Write errors are logged with the items only while the session is open; once
                    // it is closed they are dropped without trace.
                    if (!writer.session.closed) {
                        TransportLogger.logError(writer.session.callback, items, error)
                    }
                }
            }
            8 -> {
                val activity = target as VideoActivity
                val navigateModel = argument as VideoActivityHelper.NavigateModel
                val context = extra as Context
                // The intent is started from the supplied context, which need not be the activity
                // itself.
                context.startActivity(activity.delegate.getNavigateIntent(navigateModel, activity.navigateOptions))
            }
            9 -> {
                val source = target as androidx.media3.exoplayer.source.ads.a_2
                val mediaPeriodId = argument as MediaSource.MediaPeriodId
                val error = extra as IOException
                val adsMediaSource: AdsMediaSource = source.b
                // Passes the ad group and ad indices from the failing period so the error is tied
                // to that one ad.
                adsMediaSource.n.handlePrepareError(
                    adsMediaSource,
                    mediaPeriodId.adGroupIndex,
                    mediaPeriodId.adIndexInAdGroup,
                    error,
                )
            }
            10 -> {
                val source = target as ServerSideAdInsertionMediaSource
                val adPlaybackStates = argument as ImmutableMap<Any?, AdPlaybackState>
                val timeline = extra as Timeline
                // Holders whose key is absent from the new map keep their previous state rather
                // than being cleared.
                for (adGroupHolder in source.i.values() as Collection<AdGroupHolder>) {
                    val adPlaybackState = adPlaybackStates.get(adGroupHolder.adStateKey)
                    if (adPlaybackState != null) {
                        adGroupHolder.adPlaybackState = adPlaybackState
                    }
                }
                // source.n, when non-null, is updated by the same key lookup.
                if (source.n != null) {
                    val adPlaybackState = adPlaybackStates.get(source.n.adStateKey)
                    if (adPlaybackState != null) {
                        source.n.adPlaybackState = adPlaybackState
                    }
                }
                source.o = adPlaybackStates
                // Holder states and the stored map are updated first so they are in place when the
                // timeline built from the map and the given timeline is published.
                source.refreshSourceInfo(AdTimeline(adPlaybackStates, timeline))
            }
            11 -> {
                val holder = target as GnssListenerHolder
                val executor = argument as Executor
                val event = extra as GnssMeasurementsEvent
                // Identity comparison: if the holder now uses a different executor, this queued
                // event is dropped instead of reaching the callback.
                if (holder.executor === executor) {
                    GnssDispatcher.notifyMeasurements(holder.callback, event)
                }
            }
            12 -> {
                val wrapper = target as androidx.core.location.d_2
                val executor = argument as Executor
                val status = extra as GnssStatusCompat
                // Same executor check as the previous branch, here delivering a status already in
                // compat form.
                if (wrapper.c === executor) {
                    wrapper.b.onSatelliteStatusChanged(status)
                }
            }
            else -> {
                val wrapper = target as androidx.core.location.e
                val executor = argument as Executor
                val status = extra as GnssStatus
                if (wrapper.b === executor) {
                    // The platform status is wrapped into GnssStatusCompat before delivery.
                    wrapper.a.onSatelliteStatusChanged(GnssStatusCompat.wrap(status))
                }
            }
        }
    }
}
