/*
 * Routes callbacks from several libraries through one class: each interface method casts receiver
 * and argument to the types it expects and forwards to them. Which method the caller invokes
 * decides how the two fields are read, so an instance must be built with the pairing for the
 * interface it is registered under, or the casts throw ClassCastException. caseIndex is read only
 * by the single-argument invoke. updateProgress is called directly and releases a latch shared
 * with whoever waits on the task.
 */
package app.callbacks

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.sensors.AnimationFramesLoader

import com.android.volley.Response
import com.bradanor.mobilemet.utils.RCValues
import com.bradanor.velocityweather.Core.APICallback
import com.bradanor.velocityweather.Core.Client.Operations.AbstractOperation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import app.sensors.MapTask
import app.futures.FutureCompletion

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Deferred

class TaskDispatcher(
    val receiver: Any?,
    val argument: Any?,
    val caseIndex: Int,
) : ListenerSet.IterationFinishedEvent<Any?>, ListenerSet.Event<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>, OnCompleteListener<Any?>, Response.Listener<Any?> {

    // Publishes progress; releases the latch once every step is done or the task is cancelled.
    fun updateProgress() {
        val loader = receiver as AnimationFramesLoader
        val latch = argument as CountDownLatch
        val task = loader.task as MapTask
        val cancelled = task.isCancelled
        val total = task.second as AtomicInteger
        val done = task.first as AtomicInteger
        if (!cancelled) {
            // Increments before publishing, so the pair includes this step: with total 3 and two
            // steps already done, it publishes [3, 3].
            MapTask.publish(task, arrayOf(done.incrementAndGet(), total.get()))
            // Re-reads done after the increment; in the example 3 == 3, so the latch drops and the
            // waiter resumes.
            if (done.get() == total.get()) {
                latch.countDown()
            }
        } else {
            // A cancelled task neither counts nor publishes but still releases the latch so the
            // waiter is not left blocked; counting down a latch already at zero has no effect.
            latch.countDown()
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // The handler settles the completer with the Deferred's result, cancellation or failure;
        // the returned argument is only a descriptive tag for the adapter's future, not its value.
        val deferred = receiver as Deferred<*>
        deferred.invokeOnCompletion(FutureCompletion(completer, deferred))
        return argument
    }

    override fun invoke(listener: Any?, flags: FlagSet) {
        val collector = receiver as DefaultAnalyticsCollector
        val player = argument as Player
        val analyticsListener = listener as AnalyticsListener
        // The flags are paired with the collector's e value to build the Events object passed to
        // each listener with the player.
        analyticsListener.onEvents(player, AnalyticsListener.Events(flags, collector.e))
    }

    override fun onComplete(task: Task<Any?>) {
        val values = receiver as RCValues
        val handler = argument as RCValues.RCLoadingCompletionHandler
        val remoteConfig = values.remoteConfig
        // Only a successful task activates the config and copies the three strings; on failure the
        // fields keep their previous values.
        if (task.isSuccessful) {
            remoteConfig.activate()
            values.appPrimaryColor = remoteConfig.getString("appPrimaryColor")
            values.interstitialAdVolume = remoteConfig.getString("interstitialAdVolume")
            values.latestVersionNumberAndroid = remoteConfig.getString("latestVersionNumberAndroid")
        }
        // The handler runs after both success and failure, so callers waiting on it must check the
        // values themselves.
        handler.onComplete()
    }

    override fun onResponse(response: Any?) {
        val operation = receiver as AbstractOperation
        val callback = argument as APICallback<Any?>
        // The response must be a ByteArray or the cast throws; a null parse result is the only
        // path to onError, which gets a generic Error rather than the parse failure.
        val result = operation.parseResponse(response as ByteArray)
        if (result != null) {
            callback.onResponse(result)
        } else {
            callback.onError(Error("Parse exception"))
        }
    }

    override fun invoke(listener: Any?) {
        // Indices 1 to 6 each select a specific event; every other value, including 0, falls
        // through to the CueGroup branch.
        when (caseIndex) {
            1 -> {
                val time = receiver as AnalyticsListener.EventTime
                val attrs = argument as AudioAttributes
                (listener as AnalyticsListener).onAudioAttributesChanged(time, attrs)
            }
            2 -> {
                val time = receiver as AnalyticsListener.EventTime
                val metadata = argument as Metadata
                (listener as AnalyticsListener).onMetadata(time, metadata)
            }
            3 -> {
                val time = receiver as AnalyticsListener.EventTime
                val tracks = argument as Tracks
                (listener as AnalyticsListener).onTracksChanged(time, tracks)
            }
            4 -> {
                val time = receiver as AnalyticsListener.EventTime
                val cues = argument as List<Cue>
                (listener as AnalyticsListener).onCues(time, cues)
            }
            5 -> {
                val time = receiver as AnalyticsListener.EventTime
                val deviceInfo = argument as DeviceInfo
                (listener as AnalyticsListener).onDeviceInfoChanged(time, deviceInfo)
            }
            6 -> {
                val time = receiver as AnalyticsListener.EventTime
                val size = argument as VideoSize
                (listener as AnalyticsListener).apply {
                    onVideoSizeChanged(time, size)
                    // Fires the older width/height overload as well, so listeners overriding
                    // either form see the change; rotation is passed as 0 and the ratio is copied
                    // from the size.
                    onVideoSizeChanged(
                        time,
                        size.width,
                        size.height,
                        0,
                        size.pixelWidthHeightRatio,
                    )
                }
            }
            else -> {
                val time = receiver as AnalyticsListener.EventTime
                val group = argument as CueGroup
                (listener as AnalyticsListener).onCues(time, group)
            }
        }
    }
}
