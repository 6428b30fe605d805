/*
 * Packs one deferred action into a Runnable: the constructors store an integer task type and two
 * untyped objects, and run() casts those objects back according to the type and performs the
 * matching work. Types 2, 7 and 9 start parallel requests, block on a CountDownLatch until every
 * callback has counted down, then post a new instance with type 3, 8 or 10 to the main looper,
 * which hands the gathered data to the caller's callback. Type 6 retries a METAR lookup over
 * growing radii, and type 18 sorts the active network into a number before reporting it. Any type
 * without its own branch falls to the network-event report.
 */
package app.tasks

import android.app.job.JobParameters
import android.content.Context
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaRouter2
import android.media.metrics.NetworkEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Pair
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.g0_2
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.media3.common.d0_2
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.BackgroundThreadStateHandler
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayerImplInternal.PlaybackInfoUpdate
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId

import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.velocityweather.Core.APICallback
import com.bradanor.velocityweather.Core.Methods.METARHelper
import com.bradanor.velocityweather.Core.Models.Observation.Condition
import com.bradanor.velocityweather.Core.Requests.METARRequest
import com.bradanor.velocityweather.Core.Requests.MetarRadiusTask
import com.bradanor.velocityweather.Core.VelocityWeatherAPI
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarAlertsCallback
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarConditionCallback
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinDataHolder
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinLoader
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPlacemarkCallback
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalBoundaryInstancesCallback
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalFutureInstances
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalFutureProductInstancesLoader
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalGridInstancesCallback
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureBoundaryInstancesCallback
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureInstances
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductInstancesLoader
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileInstancesCallback
import com.bradanor.velocityweather.Utilities.Geocoder
import com.sybemex.forecastsdk.models.BSWeatherLocationModel
import com.blueconic.BlueConicClient
import com.blueconic.impl.BlueConicClientImpl
import com.blueconic.impl.BlueConicException
import com.blueconic.impl.PluginManager
import com.blueconic.impl.connection.ConnectorCommands
import com.blueconic.impl.connection.NotSupportedAPIException
import com.blueconic.impl.connection.RequestCommand
import com.blueconic.plugin.events.BlueConicEventFactory
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.`DefaultInAppMessageViewWrapper$open$2`
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.maps.model.LatLng
import com.google.common.base.Function
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification

import dispatch.NetworkTypeTelephonyCallback
import dispatch.StateDispatchRunnable

import playback.CompositeTimeline
import playback.TimelineHolder

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

// Runs one of several deferred actions, chosen by taskType
class DispatchRunnable : Runnable {

    /**
     * Selects the branch in run(); it is fixed at construction, so one instance always performs
     * the same action.
     */
    @JvmField
    val taskType: Int
    /**
     * Receiver and payload are cast in run() to the types the chosen branch expects; passing the
     * wrong objects for a type throws ClassCastException when the task runs, not when it is built.
     */
    @JvmField
    val receiver: Any?
    @JvmField
    val payload: Any?

    constructor(
        metarPinLoader: MetarPinLoader?,
        coordinate: LatLng?,
        callback: MetarPinContract.LoadMetarPinDataCallback?
    ) {
        // Builds task 2, whose branch reads the coordinate from receiver and the callback from
        // payload.
        taskType = 2
        receiver = coordinate
        payload = callback
    }

    // Sends the queued events together with a profile refresh, then applies the returned properties
    private fun updateProfile() {
        // Receiver must be the client and payload an optional Runnable; the Runnable is handed to
        // the static d at the end whether or not the update succeeded.
        val client = receiver as BlueConicClientImpl
        val callback = payload as Runnable?
        var profileChanged = false
        try {
            val commands = ArrayList<RequestCommand>()
            val eventManager = BlueConicEventFactory.getInstance()
            // The queued event commands are collected before the event factory is cleared, so they
            // go out in this one batch.
            val eventCommands = client.k()
            eventManager.clearEvents()
            val hash: String?
            val propertyNames: ArrayList<String>
            // Hash and property names are copied under the client's lock, so the request sees one
            // consistent snapshot even if m changes while the network call runs.
            synchronized(client) {
                hash = client.m.hash
                propertyNames = ArrayList(client.m.properties.keys)
            }
            client.b_2.info("Update profile: " + client.profileId)
            val profileCommand = ConnectorCommands.getProfileCommand()
            val getPropertiesCommand = ConnectorCommands.getGetPropertiesCommand(hash, propertyNames)
            // The batch order is profile command, then queued events, then the properties request;
            // replies are matched back by command id, not by position.
            commands.add(profileCommand)
            commands.addAll(eventCommands)
            commands.add(getPropertiesCommand)
            val responses = client.i.execute(commands, client.j(), null)
            profileChanged = client.h(responses.getById(profileCommand.id))
            client.i(responses.getById(getPropertiesCommand.id))
        } catch (e: NotSupportedAPIException) {
            client.b_2.error("Disable client, API is not supported anymore (update profile).", e)
            // Clearing s is done only for the unsupported-API case; other BlueConic errors are
            // dropped silently and general exceptions are only logged.
            client.s = false
        } catch (e: BlueConicException) {
        } catch (e: Exception) {
            client.b_2.error("Update profile failed. Exception:", e)
        }
        if (profileChanged) {
            client.l()
        }
        BlueConicClientImpl.d(callback)
    }

    /**
     * Runs the branch for taskType on whatever thread executes this Runnable; the blocking
     * branches (2, 6, 7, 9) wait on their requests, so they must not run on the main thread.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                val glThread = receiver as SphericalGLSurfaceView
                val newTexture = payload as SurfaceTexture
                // The old texture and surface are kept so they can be released only after every
                // listener in a has been given the new surface.
                val oldTexture = glThread.g
                val oldSurface = glThread.h
                val newSurface = Surface(newTexture)
                glThread.g = newTexture
                glThread.h = newSurface
                for (l in glThread.a) {
                    l.onVideoSurfaceCreated(newSurface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            1 -> {
                val application = receiver as SybeMexApplication
                val accessKeyPair = payload as Pair<*, *>
                application.resetAccessKey(accessKeyPair.first as String?)
            }
            2 -> {
                val coordinate = receiver as LatLng
                val callback = payload as MetarPinContract.LoadMetarPinDataCallback

                // The latch is shared by the three callbacks; await returns once each has counted
                // down once, e.g. METAR, alerts and placemark all finished in any order.
                val latch = CountDownLatch(3)
                val pinData = MetarPinDataHolder()

                METARHelper.getMETAR(coordinate)
                    .executeAsync(MetarConditionCallback(pinData, latch))
                VelocityWeatherAPI.nwsAlerts().getAlerts(coordinate)
                    .executeAsync(MetarAlertsCallback(pinData, latch))
                Geocoder.reverseGeocodeCoordinate(
                    coordinate,
                    MetarPlacemarkCallback(pinData, latch, coordinate)
                )

                try {
                    latch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Posting to the main looper means the caller's callback always runs on the UI
                // thread as task 3.
                Handler(Looper.getMainLooper()).post(DispatchRunnable(pinData, callback, 3))
            }
            3 -> {
                val pinData = receiver as MetarPinDataHolder
                val callback = payload as MetarPinContract.LoadMetarPinDataCallback

                val placemark = pinData.placemark
                val condition = pinData.condition
                // Pin data needs both placemark and condition; alerts are optional and copied as
                // they are, even if null.
                if ((placemark != null) && (condition != null)) {
                    val metarPinData = MetarPinData(placemark, condition)
                    metarPinData.setAlerts(pinData.alerts)
                    callback.onMetarPinDataLoaded(metarPinData)
                } else {
                    callback.onDataNotAvailable()
                }
            }
            // The activity's synthetic accessor is hidden from source code, so it is called by name.
            4 -> ComponentActivity::class.java.getMethod(
                "access\$addObserverForBackInvoker",
                ComponentActivity::class.java,
                OnBackPressedDispatcher::class.java
            ).invoke(
                null,
                receiver as ComponentActivity,
                payload as OnBackPressedDispatcher
            )
            5 -> {
                val processor = receiver as Processor
                val workGenerationalId = payload as WorkGenerationalId

                // Listeners in j are notified while holding the lock on k; each is told the work
                // for this generational id finished with false.
                synchronized(processor.k) {
                    for (executionListener in processor.j) {
                        (executionListener as ExecutionListener).onExecuted(workGenerationalId, false)
                    }
                }
            }
            6 -> {
                val request = receiver as METARRequest
                @Suppress("UNCHECKED_CAST")
                val callback = payload as APICallback<Condition>

                // Radii tried are 25, 50, 75 and 100: after the 100 attempt radius becomes 125,
                // which fails the under-101 check, so at most four lookups run.
                var radius = 25.0f
                var condition: Condition?

                do {
                    try {
                        // The semaphore starts with one permit, which is taken at once, so the
                        // second acquire blocks until something releases it; only the started
                        // MetarRadiusTask holds this semaphore.
                        val semaphore = Semaphore(1)
                        semaphore.acquire()
                        Thread(MetarRadiusTask(request, radius, semaphore)).start()
                        semaphore.acquire()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    // Increase radius if no METAR could be retrieved
                    radius += 25f
                    // foundCondition is read after each attempt; a non-null value ends the loop at
                    // that radius.
                    condition = request.foundCondition
                } while (condition == null && radius < 101)

                // With no condition, a recorded lastError takes priority over the fallback
                // condition; only when both are missing is a generic error reported.
                if (condition != null) {
                    request.handleResult(callback, condition)
                } else {
                    val error = request.lastError
                    if (error != null) {
                        request.handleError(callback, error)
                    } else {
                        val fallbackCondition = request.fallbackCondition
                        if (fallbackCondition != null) {
                            request.handleResult(callback, fallbackCondition)
                        } else {
                            request.handleError(callback, Error("parser has returned null"))
                        }
                    }
                }
            }
            7 -> {
                val npfLoader = receiver as NationalFutureProductInstancesLoader
                val instancesCallback = payload as WMSProductInstancesDataSource.InstancesCallback

                // Two counts, one for the boundary request and one for the grid request, so await
                // returns only after both callbacks have counted down.
                val latch = CountDownLatch(2)

                val instancesData = NationalFutureInstances()
                // The boundary list starts empty and the grid value null, so step 8 can decide on
                // emptiness even if a callback never fills them.
                instancesData.boundaryProductInstances = ArrayList()
                instancesData.gridProductInstances = null

                npfLoader.mBoundaryProductDataSource.requestProductInstances(
                    NationalBoundaryInstancesCallback(instancesData, latch)
                )
                npfLoader.mGridProductDataSource.requestProductInstances(
                    NationalGridInstancesCallback(instancesData, latch)
                )

                try {
                    latch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Hands the merged result to task 8 on the main thread.
                Handler(Looper.getMainLooper()).post(DispatchRunnable(instancesData, instancesCallback, 8))
            }
            8 -> {
                val instancesData = receiver as NationalFutureInstances
                val instancesCallback = payload as WMSProductInstancesDataSource.InstancesCallback

                // Success depends only on boundary instances; grid instances may still be null and
                // are passed on as they are.
                if (!instancesData.boundaryProductInstances.isEmpty()) {
                    instancesCallback.onInstancesLoaded(
                        instancesData.boundaryProductInstances,
                        instancesData.gridProductInstances
                    )
                } else {
                    instancesCallback.onDataNotAvailable()
                }
            }
            9 -> {
                val pfpfLoader = receiver as PastAndFutureProductInstancesLoader
                val instancesCallback = payload as WMSProductInstancesDataSource.InstancesCallback

                val latch = CountDownLatch(2)

                // Same two-request pattern as task 7: past instances go to the boundary list and
                // the future loader's callback fills forecastIssuedTime.
                val instancesData = PastAndFutureInstances()
                instancesData.boundaryProductInstances = ArrayList()
                instancesData.forecastIssuedTime = null

                pfpfLoader.pastLoader.requestProductInstances(
                    PastAndFutureBoundaryInstancesCallback(instancesData, latch)
                )
                pfpfLoader.futureLoader.requestProductInstances(
                    PastAndFutureTileInstancesCallback(instancesData, latch)
                )

                try {
                    latch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Hands the merged result to task 10 on the main thread.
                Handler(Looper.getMainLooper()).post(DispatchRunnable(instancesData, instancesCallback, 10))
            }
            10 -> {
                val instancesData = receiver as PastAndFutureInstances
                val instancesCallback = payload as WMSProductInstancesDataSource.InstancesCallback

                // A non-empty boundary list is enough for success; forecastIssuedTime is forwarded
                // even when null.
                if (!instancesData.boundaryProductInstances.isEmpty()) {
                    instancesCallback.onInstancesLoaded(
                        instancesData.boundaryProductInstances,
                        instancesData.forecastIssuedTime
                    )
                } else {
                    instancesCallback.onDataNotAvailable()
                }
            }
            11 -> {
                val locationModel = receiver as BSWeatherLocationModel
                val updatedModel = payload as BSWeatherLocationModel
                // Copies the update into the existing model through the static applyUpdate; both
                // objects must be BSWeatherLocationModel.
                BSWeatherLocationModel.applyUpdate(locationModel, updatedModel)
            }
            12 -> {
                val inAppMessageViewWrapper = receiver as DefaultInAppMessageViewWrapper
                val rootView = payload as ViewGroup
                `DefaultInAppMessageViewWrapper$open$2`.b(inAppMessageViewWrapper, rootView)
            }
            13 -> {
                val jobService = receiver as JobInfoSchedulerService
                val jobParameters = payload as JobParameters
                // Delegates to the service's static a with the job parameters from payload.
                JobInfoSchedulerService.a(jobService, jobParameters)
            }
            14 -> {
                val removalListener = receiver as RemovalListener<*, *>
                val removalNotification = payload as RemovalNotification<*, *>
                // Guava's asynchronous RemovalListeners hand the notification on to the listener;
                // their lambda is synthetic, so the call is made here.
                (removalListener as RemovalListener<Any?, Any?>)
                    .onRemoval(removalNotification as RemovalNotification<Any?, Any?>)
            }
            15 -> {
                val splashScreenViewProvider = receiver as SplashScreenViewProvider
                val finalListener = payload as SplashScreen.OnExitAnimationListener

                // Raises the splash view in its parent's drawing order before the exit listener
                // runs.
                splashScreenViewProvider.view.bringToFront()
                finalListener.onSplashScreenExit(splashScreenViewProvider)
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val handler = receiver as BackgroundThreadStateHandler<Any?>
                @Suppress("UNCHECKED_CAST")
                val stateUpdater = payload as Function<Any?, Any?>
                // The update function is applied to the current state e, and the result is stored
                // before posting, so a later task 16 builds on this new state.
                val newState = stateUpdater.apply(handler.e)
                handler.e = newState
                val runnable = StateDispatchRunnable(
                    handler,
                    newState,
                    1
                )
                // The new state is delivered as a StateDispatchRunnable of type 1 on handler b,
                // not on the calling thread.
                handler.b.post(runnable)
            }
            17 -> {
                val networkTypeObserver = receiver as NetworkTypeObserver
                val context = payload as Context
                val filter = IntentFilter()
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                // The registered receiver wraps the observer with type 5; when it fires, task 18
                // reads the observer back from its b field.
                context.registerReceiver(g0_2(networkTypeObserver, 5), filter)
            }
            18 -> {
                val connectivityReceiver = receiver as g0_2
                val context = payload as Context
                val networkTypeObserver = connectivityReceiver.b as NetworkTypeObserver
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                val networkType = run {
                    if (connectivityManager == null) {
                        return@run 0
                    }
                    val networkInfo = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@run 0
                    }
                    if (networkInfo == null || !networkInfo.isConnected) {
                        return@run 1
                    }
                    when (networkInfo.type) {
                        // Types 0, 4 and 5 are split by subtype; e.g. type 0 with subtype 13 gives
                        // 5, and subtype 20 gives 9 only from SDK 29 on, else 0.
                        0, 4, 5 -> when (networkInfo.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (Util.SDK_INT >= 29) 9 else 0
                            else -> 6
                        }
                        1 -> 2
                        6 -> 5
                        // Any type not listed, e.g. 7, gives 8.
                        9 -> 7
                        else -> 8
                    }
                }

                // A result of 5 on SDK 31 or later is not reported directly; the telephony
                // callback is registered with executor a and removed again, and only if that
                // throws is 5 reported as it is.
                if (Util.SDK_INT >= 31 && networkType == 5) {
                    try {
                        val telephonyManager = Assertions.checkNotNull(
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                        )
                        val telephonyCallback = NetworkTypeTelephonyCallback(networkTypeObserver)
                        telephonyManager.registerTelephonyCallback(networkTypeObserver.a, telephonyCallback)
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback)
                    } catch (e: RuntimeException) {
                        // Any RuntimeException here, including the checkNotNull failure when there
                        // is no telephony service, falls back to reporting 5.
                        networkTypeObserver.a(5)
                    }
                } else {
                    networkTypeObserver.a(networkType)
                }
            }
            19 -> {
                val timeLimiter = receiver as TimeLimiter
                val token = payload as StartStopToken
                // Stops the work for this token through b, passing reason 3.
                timeLimiter.b.stopWork(token, 3)
            }
            20 -> updateProfile()
            21 -> {
                val client = receiver as BlueConicClientImpl
                val blueConicCallBack = payload as BlueConicClientImpl.BlueConicCallBack?

                val isUploaded = client.l()
                if (blueConicCallBack != null) {
                    if (isUploaded) {
                        blueConicCallBack.onSuccess()
                    } else {
                        blueConicCallBack.onError()
                    }
                }
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val plugins = receiver as Collection<BlueConicClient.Plugin?>
                val pluginManager = payload as PluginManager

                // Each plugin is loaded in its own try, so a failure in one, including a null
                // entry throwing NullPointerException, is logged and the rest still load.
                for (plugin in plugins) {
                    try {
                        plugin!!.onLoad()
                    } catch (t: Throwable) {
                        pluginManager.a.error("Unable to execute interaction: ", t)
                    }
                }

                // Queued events are handled only after every plugin has had onLoad called.
                BlueConicEventFactory.getInstance().handleAllEvents()
            }
            23 -> {
                val view = receiver as View
                val animation = payload as Animation
                // Visibility is set before the animation starts, so the view is shown for the
                // whole animation.
                view.visibility = View.VISIBLE
                view.startAnimation(animation)
            }
            24 -> {
                val defaultAudioSessionManagerApi23 = receiver as androidx.media3.exoplayer.d_2
                val context = payload as Context
                // Fails fast if c is missing, before any system service is touched.
                Assertions.checkNotNull(defaultAudioSessionManagerApi23.c)
                // Only wear devices register an audio device callback; on other devices or without
                // an AudioManager this task changes nothing.
                if (Util.isWear(context)) {
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                    if (audioManager != null) {
                        defaultAudioSessionManagerApi23.a = audioManager
                        defaultAudioSessionManagerApi23.b =
                            androidx.media3.exoplayer.c_2(defaultAudioSessionManagerApi23)
                        // The callback's Handler uses the current thread's looper; checkNotNull
                        // throws if that thread has no looper.
                        audioManager.registerAudioDeviceCallback(
                            defaultAudioSessionManagerApi23.b,
                            Handler(Assertions.checkNotNull(Looper.myLooper()))
                        )
                        defaultAudioSessionManagerApi23.c.setStateInBackground(
                            defaultAudioSessionManagerApi23.a()
                        )
                    }
                }
            }
            25 -> {
                val defaultAudioSessionManagerApi34 = receiver as androidx.media3.exoplayer.g_2
                val context = payload as Context
                Assertions.checkNotNull(defaultAudioSessionManagerApi34.d)
                // Both MediaRouter2 callbacks below use one executor built from the state handler
                // d.
                defaultAudioSessionManagerApi34.a = MediaRouter2.getInstance(context)
                defaultAudioSessionManagerApi34.b = androidx.media3.exoplayer.e()
                val stateHandler = defaultAudioSessionManagerApi34.d
                val stateExecutor = d0_2(stateHandler, 6)
                defaultAudioSessionManagerApi34.a.registerRouteCallback(
                    stateExecutor,
                    defaultAudioSessionManagerApi34.b,
                    androidx.media3.exoplayer.g_2.e
                )
                val controllerCallback = androidx.media3.exoplayer.f_2(defaultAudioSessionManagerApi34)
                defaultAudioSessionManagerApi34.c = controllerCallback
                defaultAudioSessionManagerApi34.a.registerControllerCallback(
                    stateExecutor,
                    controllerCallback
                )
                // After both callbacks are registered, the state is set in the background from the
                // router.
                defaultAudioSessionManagerApi34.d.setStateInBackground(
                    androidx.media3.exoplayer.g_2.a(
                        defaultAudioSessionManagerApi34.a
                    )
                )
            }
            26 -> {
                val exoPlayerImplInternal = receiver as androidx.media3.exoplayer.k_2
                val playbackInfoUpdate = payload as PlaybackInfoUpdate
                // J counts pending operation acknowledgements; e.g. J of 2 minus an update with 1
                // ack leaves 1, and nothing below runs until J reaches 0.
                exoPlayerImplInternal.J -= playbackInfoUpdate.operationAcks
                val operationAcks = exoPlayerImplInternal.J
                if (playbackInfoUpdate.positionDiscontinuity) {
                    // A discontinuity seen while acks are still pending is remembered in K and L,
                    // so the update that brings J to 0 still reports it.
                    exoPlayerImplInternal.K = playbackInfoUpdate.discontinuityReason
                    exoPlayerImplInternal.L = true
                }

                if (operationAcks == 0) {
                    val timeline = playbackInfoUpdate.playbackInfo.timeline
                    // Moving from a non-empty to an empty timeline resets x0 to -1 and y0 to 0.
                    if (!exoPlayerImplInternal.w0.timeline.isEmpty() && timeline.isEmpty()) {
                        exoPlayerImplInternal.x0 = -1
                        exoPlayerImplInternal.y0 = 0L
                    }

                    if (!timeline.isEmpty()) {
                        // A non-empty timeline must be a CompositeTimeline with exactly one child
                        // per entry in o; each child is stored in the matching TimelineHolder by
                        // index.
                        val timelines = (timeline as CompositeTimeline).timelines
                        Assertions.checkState(timelines.size == exoPlayerImplInternal.o.size)
                        for (i in timelines.indices) {
                            val queueItem = exoPlayerImplInternal.o[i] as TimelineHolder
                            queueItem.timeline = timelines[i]
                        }
                    }

                    var positionDiscontinuity = false
                    var discontinuityPositionUs =
                        -9223372036854775807L // TIME_UNSET
                    if (exoPlayerImplInternal.L) {
                        // Counts as a discontinuity only if the period id or start position
                        // differs from w0.
                        positionDiscontinuity =
                            playbackInfoUpdate.playbackInfo.periodId != exoPlayerImplInternal.w0.periodId ||
                                playbackInfoUpdate.playbackInfo.startPositionUs != exoPlayerImplInternal.w0.positionUs
                        if (positionDiscontinuity) {
                            // For a non-ad period the start position is shifted by the period's
                            // offset in its window, read into n; e.g. 1,000,000 us plus 500,000 us
                            // gives 1,500,000 us. Ads and empty timelines use the start position
                            // unchanged.
                            if (!timeline.isEmpty() && !playbackInfoUpdate.playbackInfo.periodId.isAd) {
                                val previousPeriodId = playbackInfoUpdate.playbackInfo.periodId
                                val previousPositionUs = playbackInfoUpdate.playbackInfo.startPositionUs
                                val previousTimeline = playbackInfoUpdate.playbackInfo.timeline
                                previousTimeline.getPeriodByUid(previousPeriodId.periodUid, exoPlayerImplInternal.n)
                                discontinuityPositionUs =
                                    previousPositionUs + exoPlayerImplInternal.n.positionInWindowUs
                            } else {
                                discontinuityPositionUs = playbackInfoUpdate.playbackInfo.startPositionUs
                            }
                        }
                    }
                    // L is cleared before A is called, so the next batch of acks starts without a
                    // pending discontinuity.
                    exoPlayerImplInternal.L = false
                    exoPlayerImplInternal.A(
                        playbackInfoUpdate.playbackInfo,
                        1,
                        positionDiscontinuity,
                        exoPlayerImplInternal.K,
                        discontinuityPositionUs,
                        -1,
                        false
                    )
                }
            }
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val controllers = receiver as List<ConstraintListener<Any?>>
                @Suppress("UNCHECKED_CAST")
                val tracker = payload as ConstraintTracker<Any?>
                for (controller in controllers) {
                    // Every listener receives the same value e read from the tracker.
                    controller.onConstraintChanged(tracker.e)
                }
            }
            28 -> {
                val mediaMetricsListener = receiver as MediaMetricsListener
                val mediaMetricsEvent = payload as TrackChangeEvent
                // Reports the track change through the listener's d.
                mediaMetricsListener.d.reportTrackChangeEvent(mediaMetricsEvent)
            }
            else -> {
                // Reached for 29 and for every other unlisted type, including negative ones;
                // payload must then be a NetworkEvent.
                val mediaMetricsListener = receiver as MediaMetricsListener
                val mediaMetricsEvent = payload as NetworkEvent
                mediaMetricsListener.d.reportNetworkEvent(mediaMetricsEvent)
            }
        }
    }

    /**
     * General constructor: callers choose the type, and the branch for that type decides what
     * receiver and payload must be.
     */
    constructor(receiver: Any?, payload: Any?, taskType: Int) {
        this.taskType = taskType
        this.receiver = receiver
        this.payload = payload
    }
}
