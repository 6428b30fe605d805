/*
 * Implements many unrelated single-method callback interfaces in one class. Each instance holds a
 * target object and an integer mode that are fixed at construction. Every callback casts target to
 * the type it expects, and callbacks with several uses branch on mode to pick their behaviour; a
 * target of the wrong type raises ClassCastException only when the callback runs. The branches
 * cover media session connection setup, consent-dialog link clicks, page URL properties,
 * window-inset padding, preload and player listener events, transport-runtime critical sections,
 * SQLite helper creation, track-selection factories and activity results.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.media.session.MediaController
import android.net.Uri
import android.os.RemoteException
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.SharedElementCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.Rating
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.BundledExtractorsAdapter
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.media3.exoplayer.source.preload.PreloadManagerListener
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.exoplayer.trackselection.f_2
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import androidx.media3.session.a4_2
import androidx.media3.session.c3_2
import androidx.media3.session.i_2
import androidx.media3.session.k5_2
import androidx.media3.session.n2_2
import androidx.media3.session.n5_2
import androidx.media3.session.o5
import androidx.media3.session.p5_2
import androidx.media3.session.v5_2
import androidx.media3.session.x1_2
import androidx.media3.session.z5_2
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialogListener
import com.bradanor.mobilemet.modules.config.models.pages.MediaPageModel
import com.bradanor.mobilemet.modules.config.models.pages.WebPageModel
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.modules.home.fragments.LiveStream
import com.bradanor.mobilemet.modules.home.fragments.NavigationSidebar
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment
import com.bradanor.mobilemet.utils.BlueConicManager
import com.bradanor.mobilemet.views.rss.TabletCategoriesView
import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback
import com.bradanor.velocityweather.Mapbox.WeatherMapbox
import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.osano.mobile_sdk.ui.common.OnDataPrivacyByOsanoClickListener
import com.osano.mobile_sdk.ui.common.OnPolicyClickListener
import com.osano.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue
import com.osano.mobile_sdk.ui.consent_variant.ConsentDialogue

/**
 * Shared implementation of many single-method callbacks; [mode] selects which
 * behaviour applies and [target] is the object the callback works on.
 */
class CallbackAdapter(
    val target: Any,
    val mode: Int
) : OnDataPrivacyByOsanoClickListener,
    SharedElementCallback.OnSharedElementsReadyListener,
    ListenerSet.IterationFinishedEvent<Any>,
    ProgressiveMediaExtractor.Factory,
    ListenerSet.Event<Any>,
    DefaultTrackSelector.TrackInfo.Factory<f_2>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    n2_2, Consumer<v5_2>, n5_2, k5_2,
    AcceptTermsPopupDialogListener, OnPolicyClickListener,
    SupportSQLiteOpenHelper.Factory, ICardListener, BlueConicManager.IProperties,
    ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener,
    WeatherMapbox.OnWeatherMapLoadListener, SynchronizationGuard.CriticalSection<Any?> {

        /**
         * Mode 8 applies a connection result from target to controllerImpl, and any other mode
         * merges target into controllerImpl.o. In both branches controllerImpl must be non-null,
         * otherwise !! throws NullPointerException.
         */
        override fun b(controllerImpl: x1_2?) {
        when (mode) {
            8 ->{
                target as i_2
                val sessionToken = controllerImpl!!.e
                // A non-null D means a result has already been applied, so a second result is
                // logged and rejected instead of overwriting the existing state.
                if (controllerImpl.D != null) {
                    Log.e(
                        "MCImplBase",
                        "Cannot be notified about the connection result many times."
                                + " Probably a bug or malicious app."
                    )
                    controllerImpl.C().release()
                    return
                }
                controllerImpl.D = target.c
                controllerImpl.p = target.d
                controllerImpl.v = target.e
                controllerImpl.w = target.f
                controllerImpl.x = target.g
                // y is computed from f and g only after both have been copied, so these
                // assignments must stay in this order.
                controllerImpl.y = x1_2.v(target.f, target.g)
                controllerImpl.q = target.k
                controllerImpl.r = target.l
                // s is built from r, q, v and y, and the next statement feeds s into t, so s must
                // be assigned before t.
                controllerImpl.s =
                    x1_2.R(controllerImpl.r, controllerImpl.q, controllerImpl.v, controllerImpl.y, target.i)
                controllerImpl.t =
                    x1_2.Q(
                        controllerImpl.s,
                        controllerImpl.q,
                        target.i,
                        controllerImpl.v,
                        controllerImpl.y
                    )

                // Builds a lookup from each custom action string to its button, for the buttons in
                // target.n.
                val builder: ImmutableMap.Builder<String, CommandButton> = ImmutableMap.Builder()
                for (i in 0 until target.n.size) {
                    val button: CommandButton = target.n[i]
                    val sessionCommand = button.sessionCommand
                    // Only buttons whose command code is 0, the custom-command code, are keyed.
                    // Buttons with no session command or a predefined command are left out of the
                    // map.
                    if (sessionCommand != null
                        && sessionCommand.commandCode == 0
                    ) {
                        builder.put(sessionCommand.customAction, button)
                    }
                }
                // buildOrThrow throws IllegalArgumentException if two buttons share the same
                // customAction string.
                controllerImpl.u = builder.buildOrThrow()
                controllerImpl.o = target.j
                // Prefers target.m and falls back to the value obtained from the existing session
                // token. If both are null, E is not assigned.
                val token = if (target.m != null) target.m else sessionToken.a.g()
                if (token != null) {
                    controllerImpl.E = MediaController(controllerImpl.d, token)
                }
                try {
                    // linkToDeath throws RemoteException when the remote binder has already died.
                    // The catch then releases and returns, so l, J and the final call are skipped.
                    target.c.asBinder().linkToDeath(controllerImpl.g, 0)
                } catch (e: RemoteException) {
                    // Binder is already dead.
                    controllerImpl.C().release()
                    return
                }
                // The new token keeps uid and packageName from the previous token and takes its
                // other values from target.
                controllerImpl.l = SessionToken(
                    sessionToken.uid,
                    target.a,
                    target.b,
                    sessionToken.packageName,
                    target.c,
                    target.h,
                    token
                )

                controllerImpl.J = target.i

                // Runs only after every field above is set, so the callee sees the complete
                // connection state.
                controllerImpl.C().b()
            }

            else -> {
                target as z5_2
                // The merge happens only when the controller is connected and k is empty.
                // Otherwise the incoming target is ignored.
                if (controllerImpl!!.isConnected() && controllerImpl.k.isEmpty()) {
                    val sessionCommands = controllerImpl.o.c
                    // o is replaced only when target.c is larger than the current c and p5_2.a
                    // accepts the pair. For example, if the current c is 3, a target with c = 5
                    // can apply, while one with c = 3 cannot.
                    if (sessionCommands.c < target.c
                        && p5_2.a(target, sessionCommands)
                    ) {
                        controllerImpl.o = controllerImpl.o.e(target)
                    }
                }
            }
        }
    }

    /**
     * Mode 0 opens a fixed web page from the storage-preference dialog. Other modes open the
     * consent dialog's own link, if one is set.
     */
    override fun onClick() {
        when (mode) {
            0 -> {
                target as StoragePreferenceDialogue
                // ACTION_VIEW with an http(s) URI lets the system pick a browser. startActivity
                // throws ActivityNotFoundException if no app can handle it.
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(
                    "https://www.osano.com/in/cmp/mobile"
                )
                target.a.startActivity(openURL)
            }

            else -> {
                target as ConsentDialogue
                // When k is null nothing happens, so the click is silently ignored.
                target.k?.let { url ->
                    val openURL = Intent(Intent.ACTION_VIEW)
                    openURL.data = Uri.parse(url)
                    target.a.startActivity(openURL)
                }
            }
        }
    }

    /**
     * Writes the page's URL under the "Url" key. Mode 19 reads it from the media page, and other
     * modes read it from the web page. An existing "Url" entry is overwritten, and a null map
     * throws.
     */
    override fun handleMap(map: MutableMap<String, String>?) {
        when (mode) {
            19 -> {
                target as MediaPageModel
                map!!["Url"] = target.media.url
            }

            else -> {
                target as WebPageModel
                map!!["Url"] = target.www.url
            }
        }
    }

    /**
     * Mode 11 delegates to the library-session implementation with the params held in target. Mode
     * 12 runs target against the session and reports success. Other modes forward a rating change
     * to the session callback.
     */
    override fun d(
        mediaSessionImpl: a4_2?,
        controller: MediaSession.ControllerInfo?,
        sequenceNumber: Int
    ):ListenableFuture<*>? {
        when (mode) {
            11 ->{
                target as MediaLibraryService.LibraryParams
                // This branch requires the session implementation to be a c3_2, otherwise the cast
                // throws.
                val future = (mediaSessionImpl!! as c3_2).J(controller, target)
                return future
            }


            12 ->{
                target as k5_2
                when {
                    // When m() is true, target is not run and no result is sent. The caller still
                    // receives a completed future.
                    mediaSessionImpl!!.m() -> return Futures.immediateVoidFuture()
                    else -> {
                        target.c(
                            mediaSessionImpl.t, controller)
                        // The success result is sent for this controller and sequence number
                        // before the completed future is returned.
                        o5.h(controller, sequenceNumber, SessionResult(SessionResult.RESULT_SUCCESS)
                        )
                        return Futures.immediateVoidFuture()
                    }
                }
            }

            else -> {
                target as Rating
                // checkNotNull turns a null future from onSetRating into a NullPointerException
                // with the given message, so callers never receive null.
                return Assertions.checkNotNull(
                    mediaSessionImpl!!.e.onSetRating(
                        mediaSessionImpl.k, mediaSessionImpl.x(controller), target
                    ), "Callback.onSetRating must return non-null future"
                )
            }
        }

    }

    /**
     * Mode 21 pads the sidebar on all edges. Other modes pad only the tile grid's sides and move
     * the bottom inset into the view's bottom margin.
     */
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (mode) {
            21 -> {
                target as NavigationSidebar
                // Display-cutout insets are combined with the system bars so content also avoids
                // notches.
                val systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            or WindowInsetsCompat.Type.displayCutout()
                )

                // Pad every edge by the insets, plus a 5dp margin on the sides.
                val density = target.resources.displayMetrics.density
                // Converts 5dp to pixels, rounding to nearest. For example, at density 2.0 this
                // gives 5 × 2.0 + 0.5 = 10.5, which becomes 10.
                val value: Int = (5.toFloat() * density + 0.5f).toInt()

                v.updatePadding(
                    left = systemBars.left + value,
                    right = systemBars.right + value,
                    top = systemBars.top,
                    bottom = systemBars.bottom
                )

                // Returning CONSUMED stops the insets from being dispatched further to child
                // views.
                return WindowInsetsCompat.CONSUMED // Consume when all insets are handled.
            }

            else -> {
                target as TiledHomeFragment
                val systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or
                            WindowInsetsCompat.Type.displayCutout()
                )
                // Left and right padding should be handled.
                v.updatePadding(
                    left = systemBars.left,
                    right = systemBars.right,
                    top = 0,
                    bottom = 0
                )
                // Computes a 6dp gap, added below the navigation-bar inset.
                val density = target.resources.displayMetrics.density
                // For example, at density 2.625 this gives 6 × 2.625 + 0.5 = 16.25, which becomes
                // 16 px. With a 48 px bottom inset the margin becomes 64 px.
                val value: Int = (6 * density + 0.5f).toInt()
                // The view's parent must give it MarginLayoutParams, otherwise the cast throws
                // ClassCastException.
                val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
                mlp.bottomMargin = systemBars.bottom + value
                // Reassigning the params through setLayoutParams requests a new layout, so the
                // changed margin takes effect.
                v.layoutParams = mlp


                return WindowInsetsCompat.CONSUMED // Consume when all insets are handled.
            }
        }
    }

    /**
     * Passes the card view that owns this listener to the static handler whenever its card
     * changes.
     */
    override fun onCardUpdate() {
        BaseFeedCardView.h(target as BaseFeedCardView)
    }

    /**
     * Bridges the AndroidX shared-element listener to the framework listener held in target.
     */
    override fun onSharedElementsReady() {
        (target as android.app.SharedElementCallback.OnSharedElementsReadyListener).onSharedElementsReady()
    }

    /**
     * Mode 4 reports that the preload of target's media item has completed. Other modes report
     * target as a preload error. Each listener passed in must be a PreloadManagerListener.
     */
    override fun invoke(listener: Any?) {
        when(mode){
            4 ->{
                target as MediaSource
                (listener as PreloadManagerListener).onCompleted(target.mediaItem)
            }

            else ->{
                target as PreloadException
                (listener as PreloadManagerListener).onError(target)}
        }

    }

    /**
     * Wraps the accumulated event flags in Player.Events and delivers them, together with the
     * target player, to each listener once per iteration.
     */
    override fun invoke(
        listener: Any?,
        flags: FlagSet?
    ) {
        target as SimpleBasePlayer
        (listener as Player.Listener).onEvents(
            target,
            androidx.media3.common.Player.Events(flags)
        )

    }

    /**
     * Runs inside a synchronization guard. Mode 26 cleans up the event store, mode 27 loads client
     * metrics, mode 28 runs the uploader's step and other modes run the work initializer's step.
     * The returned value is handed back through the guard.
     */
    override fun execute():Any? {
        when (mode) {
            26 -> {
                return (target as EventStore).cleanUp()
            }

            27 -> {
                return (target as ClientHealthMetricsStore).loadClientMetrics()
            }

            28 -> {
                return Uploader.c((target as Uploader))
            }

            else -> {
                return WorkInitializer.a(target as WorkInitializer)
            }
        }
    }

    /**
     * Sets target as the player's video surface. A null player throws NullPointerException.
     */
    override fun accept(player: v5_2?) {
        player!!.setVideoSurface(target as Surface)
    }

    /**
     * Clears the waiting flag before proceedAfterTerms runs, so that call sees the terms as
     * accepted.
     */
    override fun onAccepted() {
        target as MobileMetActivity
        target.awaitingTermsAcceptance = false
        target.proceedAfterTerms()
    }

    /**
     * Forwards the loaded map to the ready callback held in target.
     */
    override fun onMapLoaded(mapbox: WeatherMapbox?) {
        (target as OnWeatherMapReadyCallback).onWeatherMapLoaded(mapbox)
    }

    /**
     * Passes the player on to the consumer held in target. The controller info is not used.
     */
    override fun c(
        player: v5_2?,
        info: MediaSession.ControllerInfo?
    ) {
        (target as Consumer<v5_2>).accept(player)
    }

    /**
     * Keeps the requested database name and callback but builds with the context held in target.
     * The helper stores the database in the no-backup directory and allows the database to be
     * deleted and recreated if it cannot be opened.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val builder = SupportSQLiteOpenHelper.Configuration.builder(target as Context)
            .name(configuration.name)
            .callback(configuration.callback)
            .noBackupDirectory(true)
            .allowDataLossOnRecovery(true)
        return FrameworkSQLiteOpenHelperFactory().create(builder.build())
    }

    /**
     * Builds one track info per track in the group, in track-index order, all sharing target's
     * selector parameters.
     */
    override fun create(
        rendererIndex: Int,
        group: TrackGroup?,
        rendererFormatSupport: IntArray?
    ): List<f_2> {
        target as DefaultTrackSelector.Parameters

        val builder: ImmutableList.Builder<f_2> =
            ImmutableList.builder()
        // An empty group yields an empty list. rendererFormatSupport must have at least
        // group.length entries, otherwise indexing throws.
        for (trackIndex in 0 until group!!.length) {
            builder.add(
                f_2(
                    rendererIndex,
                    group,
                    trackIndex,
                    target,
                    rendererFormatSupport!![trackIndex]
                )
            )
        }
        return builder.build()
    }


    /**
     * Every adaptive selection this factory creates is a random selection over the definition's
     * tracks, using the value a from the factory held in target.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition?): ExoTrackSelection {
        return RandomTrackSelection(
            definition!!.group,
            definition.tracks,
            definition.type,
            (target as RandomTrackSelection.Factory).a
        )
    }

    /**
     * Each call creates a new adapter over the same extractors factory, and the player id is not
     * used.
     */
    override fun createProgressiveMediaExtractor(playerId: PlayerId?): ProgressiveMediaExtractor {
        return BundledExtractorsAdapter(target as ExtractorsFactory)
    }
    /**
     * The activity result is not inspected. Only the picture-in-picture permission check decides
     * whether to continue.
     */
    override fun onActivityResult(result: ActivityResult) {
        when(mode){
            20 ->{
                target as LiveStream
                // Mode 20 launches the video activity only when the check passes for the stream's
                // host context.
                if(VideoActivityHelper.checkPipPermission(target.hostContext))
                {
                    target.launchVideoActivity()
                }
            }
            else ->{
                target as TabletCategoriesView
                val currentPlayingHolder = target.adapter.currentPlayingHolder
                // With no video currently playing, nothing happens, even if the permission check
                // would pass.
                if (currentPlayingHolder != null &&
                    VideoActivityHelper.checkPipPermission(target.requireContext())
                ) {
                    currentPlayingHolder.goToPip()
                }
            }
        }
    }
}
