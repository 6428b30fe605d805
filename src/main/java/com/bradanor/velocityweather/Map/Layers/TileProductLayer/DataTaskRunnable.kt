/*
 * Runs one of two background jobs, chosen by switchId. Id 0 merges the given product instances
 * with further batches, fetched one at a time on short-lived threads, until the current frame time
 * is covered, then delivers one sorted and filtered array through the callback. Any other id sends
 * a batch of interaction requests through the client and hands the responses back to it, with
 * extra profile and property requests for page views. The generic constructor fields are cast per
 * branch.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer

import android.app.Activity

import com.bradanor.velocityweather.Core.Models.APIList
import com.bradanor.velocityweather.Core.Models.ProductInstance
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource
import com.blueconic.impl.BlueConicClientImpl
import com.blueconic.impl.BlueConicException
import com.blueconic.impl.connection.ConnectorCommands
import com.blueconic.impl.connection.NotSupportedAPIException
import com.blueconic.impl.connection.RequestCommand

import java.time.ZonedDateTime
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.stream.Collectors

// Background task: switchId 0 loads tile product instances covering the requested time,
// any other value retrieves BlueConic interactions.
class DataTaskRunnable(
    val input: Any?,
    val items: Any?,
    val target: Any?,
    val bound: Any?,
    val context: Any?,
    val callback: Any?,
    val switchId: Int
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Set only by the interactions branch and read after its try block to decide on the
        // follow-up call.
        var isProfileUpdatable = false
        when (switchId) {
            0 -> {
                val dataSource = input as TileProductInstancesDataSource
                val productInstanceArray = items as ProductInstanceArray
                val sortedInstances: APIList<ProductInstance> = target as ProductInstanceArray
                val currentFrameTime = bound as ZonedDateTime
                val endTime = context as ZonedDateTime
                val instancesCallback = callback as WMSProductInstancesDataSource.InstancesCallback

                // Both get calls throw NoSuchElementException if the first array is empty, so it
                // must hold at least one instance.
                val minFrameTime = productInstanceArray.stream().min(InstanceDateComparator(11)).get()
                val maxFrameTime = productInstanceArray.stream().max(InstanceDateComparator(12)).get()
                sortedInstances.addAll(productInstanceArray)

                val offset = dataSource.timeRange.offset
                // The offset's sign picks the direction. With a positive offset, a current frame
                // of 10:00 and a newest instance at 11:00, 10:00 is before 11:00, so more frames
                // are fetched starting from 11:00.
                val shouldLoadMoreFrames = if (offset < 0L) {
                    currentFrameTime.compareTo(minFrameTime.date) > 0
                } else {
                    currentFrameTime.compareTo(maxFrameTime.date) < 0
                }
                if (shouldLoadMoreFrames) {
                    var lastReceivedFrame: ZonedDateTime
                    if (offset < 0L) {
                        lastReceivedFrame = minFrameTime.date
                    } else {
                        lastReceivedFrame = maxFrameTime.date
                    }
                    var comparison = currentFrameTime.compareTo(lastReceivedFrame)
                    var loadMore = if (offset < 0L) comparison > 0 else comparison < 0
                    // Keep fetching earlier (negative offset) or later instances until the requested time is covered.
                    while (loadMore) {
                        val list: APIList<ProductInstance> = ProductInstanceArray(ArrayList())
                        val latch = CountDownLatch(1)
                        // Each batch loads on its own thread while this one blocks on the latch,
                        // so batches arrive strictly one after another.
                        Thread(NextInstancesLoader(14, dataSource, lastReceivedFrame, list, latch)).start()
                        try {
                            latch.await()
                        } catch (e: InterruptedException) {
                            // An interrupted wait keeps the interrupt and stops fetching, leaving
                            // the batch that may still be being written.
                            Thread.currentThread().interrupt()
                            break
                        }
                        // An empty batch ends the loop even when the time condition still holds,
                        // so the loop cannot spin forever.
                        if (list.isEmpty()) {
                            break
                        }
                        sortedInstances.addAll(list)
                        // The edge of the newest batch becomes the starting point of the next
                        // request and the value for the next comparison.
                        lastReceivedFrame = if (offset < 0L) {
                            list.stream().min(InstanceDateComparator(13)).get().date
                        } else {
                            list.stream().max(InstanceDateComparator(14)).get().date
                        }
                        comparison = currentFrameTime.compareTo(lastReceivedFrame)
                        loadMore = if (offset < 0L) comparison > 0 else comparison < 0
                    }
                }

                // A fresh counter is shared with the mapper for this one stream pass only.
                val atomicCounter = AtomicInteger()
                // All collected instances are sorted, filtered against endTime and delivered
                // with the first array's forecastIssuedTime.
                instancesCallback.onInstancesLoaded(
                    sortedInstances.stream()
                        .sorted(InstanceDateComparator(15))
                        .map(CountingMapper(atomicCounter, 0))
                        .filter(InstanceFilter(dataSource, endTime))
                        .map(DynamicColorFunction(0))
                        .collect(Collectors.toCollection(ProductInstanceArraySupplier(1))) as ProductInstanceArray,
                    productInstanceArray.forecastIssuedTime
                )
            }
            else -> {
                // In this branch input is the interaction type, items the request parameters,
                // target the client, bound the screen name, context the activity and callback the
                // retriever.
                val type = input as String?
                val params = items as Map<String, Any>
                val app = target as BlueConicClientImpl
                val screenName = bound as String?
                val activity = context as Activity
                val retriever = callback as BlueConicClientImpl.InteractionRetriever

                val isPageView = "PAGEVIEW" == type
                var succeeded = false
                try {
                    val commands = ArrayList<RequestCommand>()
                    // A null type throws here, and the general Exception handler below catches it.
                    val interactionCommand: RequestCommand = ConnectorCommands.getInteractionsCommand(type!!, params)
                    var profileCommand: RequestCommand? = null
                    var propertiesCommand: RequestCommand? = null
                    if (isPageView) {
                        val interactions = app.k()
                        val propertiesListHash: String
                        var propertyNames: ArrayList<String>
                        // Holding the client's lock makes the hash and the property names come
                        // from the same state; copying the keys lets them be used after the lock
                        // is released.
                        synchronized(app) {
                            propertiesListHash = app.m.hash
                            propertyNames = ArrayList(app.m.properties.keys)
                        }
                        app.b_2.info("Get interactions with profile id: ${app.profileId}")
                        profileCommand = ConnectorCommands.getProfileCommand()
                        propertiesCommand = ConnectorCommands.getGetPropertiesCommand(propertiesListHash, propertyNames)
                        // The profile command, the client's queued commands and the properties
                        // command go into the same request as the interaction command; responses
                        // are later matched by command id, not by position.
                        commands.add(profileCommand)
                        commands.addAll(interactions)
                        commands.add(propertiesCommand)
                    }
                    commands.add(interactionCommand)
                    val responses = app.i.execute(commands, app.j(), screenName)
                    // The request itself went through; later failures only concern handling the responses.
                    succeeded = true
                    if (isPageView && profileCommand != null && propertiesCommand != null) {
                        // The profile response decides whether the follow-up call runs after the
                        // try block.
                        isProfileUpdatable = app.h(responses.getById(profileCommand.id))
                        app.i(responses.getById(propertiesCommand.id))
                    }
                    app.c(responses.getById(interactionCommand.id), activity, retriever)
                } catch (e: NotSupportedAPIException) {
                    app.b_2.error("Disable client, API is not supported anymore (interactions).", e)
                    app.s = false
                } catch (e: BlueConicException) {
                    app.b_2.error("Get interactions failed.", e)
                    // Only this handler notifies the retriever; the other two handlers just log,
                    // and the unsupported-API one also clears a client flag.
                    retriever.onInteractionRetrieveError()
                } catch (e: Exception) {
                    app.b_2.error("Get interactions failed. Exception:", e)
                } finally {
                    if (isPageView) {
                        // Runs for every page view, whether the request succeeded, failed or
                        // threw.
                        app.f(succeeded)
                    }
                }
                if (isPageView && isProfileUpdatable) {
                    // Runs only when a page view's profile response set the flag, and never after
                    // an exception thrown before that response was read.
                    app.l()
                }
            }
        }
    }
}
