/*
 * VelocityBannerAd runs one banner load per instance through its BannerAdController, keeping the
 * lifecycle in the controller's LoadStateHolder. load claims the IDLE to LOADING step under the
 * holder's lock and checks that the SDK is initialized and that a context and config exist. It
 * then launches runBannerAdLoad on the controller's scope. Every rejection goes to the listener
 * rather than being thrown. destroy marks the holder DESTROYED, cancels that scope and posts the
 * rest of the cleanup to the main thread. updateView moves the controller's weak view reference,
 * lifecycle listener and pending visibility tracker onto another view.
 */
package io.meltavan.sdk.models

import com.tiktok.appevents.c_2
import io.meltavan.sdk.ads.banner.VelocityBannerAdView
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AdEventFactory
import unnamed.BackgroundPauseHandler
import unnamed.BannerAdController
import unnamed.BannerFailureRunner
import unnamed.MainThread
import unnamed.runBannerAdLoad
import unnamed.EventReporter
import unnamed.EventType
import unnamed.LoadStateHolder
import unnamed.SdkConfig
import unnamed.DeviceIdProvider
import unnamed.SdkLogger
import unnamed.SessionIdProvider

class VelocityBannerAd(
    val adRequest: VelocityBannerAdRequest
) {
    /**
     * Holds all per-instance state used below: the state holder, coroutine scope, listener, weak
     * view reference, presenter and visibility tracker.
     */
    internal var controller: BannerAdController = BannerAdController(this)

    /**
     * Cleans up all resources associated with this ad.
     * You cannot use this instance to load another ad after calling this method.
     */
    fun destroy() {
        val controller = this.controller
        val stateHolder = controller.state
        // The check and the set share one lock, so only the first of several concurrent destroy
        // calls goes on; later calls return without reporting anything.
        synchronized(stateHolder) {
            if (stateHolder.state == LoadStateHolder.State.DESTROYED) {
                return
            }
            stateHolder.state = LoadStateHolder.State.DESTROYED
        }
        // Uses the active load config when one is set and falls back to the request's loadConfig
        // otherwise.
        EventReporter.report(
            AdEventFactory.createEvent(EventType.DestroyApi, controller.activeLoadConfig ?: controller.loadConfig)
        )
        // Cancelling the scope stops any runBannerAdLoad coroutine that load launched on it.
        controller.scope.cancel()
        // The remaining cleanup runs on the main thread.
        MainThread.handler.post(c_2(controller, 27))
    }

    /**
     * Reads the state without taking the holder's lock.
     */
    @get:JvmName("isDestroyed\$velocityadssdk_release")
    internal val isDestroyed: Boolean
        get() = controller.state.state == LoadStateHolder.State.DESTROYED

    /**
     * Asynchronously fetches a banner ad.
     *
     * The ad is rendered into the provided [bannerView].
     *
     * A single VelocityBannerAd instance cannot be used to load another ad once
     * a load action is initiated (success or failure).
     *
     */
    fun load(
        bannerView: VelocityBannerAdView,
        listener: VelocityBannerAdListener,
    ) {
        val controller = this.controller
        // This early rejection posts a BannerFailureRunner to the main handler, while the later
        // rejections go through controller.events.postBannerAdCallback.
        if (controller.state.state == LoadStateHolder.State.DESTROYED) {
            SdkLogger.warn("BannerAdController", "load() called after destroy()", 108)
            val error = MeltaVanError(2010, "This ad instance has been destroyed.")
            // The failure is reported on the main thread.
            MainThread.handler.post(BannerFailureRunner(this, listener, this, error))
            return
        }
        // The request builder has already trimmed adUnitId. This check runs before any state
        // change, so the state is left as it was.
        if (controller.ad.adRequest.adUnitId.isBlank()) {
            SdkLogger.warn("BannerAdController", "load() called with a blank adUnitId", 109)
            controller.events.postBannerAdCallback(
                listener,
                controller.ad,
                MeltaVanError(2011, "adUnitId must not be empty or blank."),
            )
            return
        }

        // Only an idle instance may start loading.
        val stateHolder = controller.state
        // Compare-and-set under the lock lets exactly one caller move from IDLE to LOADING. For
        // example, if two threads call load together, the first gets true and the second sees
        // LOADING and receives error 2003.
        val started = synchronized(stateHolder) {
            if (stateHolder.state == LoadStateHolder.State.IDLE) {
                stateHolder.state = LoadStateHolder.State.LOADING
                true
            } else {
                false
            }
        }
        if (!started) {
            // The state is read again outside the lock to pick the error: LOADING means a load is
            // in progress, DESTROYED means destroyed, and any other state gets the already-loaded
            // error.
            val error = when (controller.state.state) {
                LoadStateHolder.State.LOADING ->
                    MeltaVanError(2003, "A load is already in progress for this ad instance.")
                LoadStateHolder.State.DESTROYED ->
                    MeltaVanError(2010, "This ad instance has been destroyed.")
                else ->
                    MeltaVanError(
                        2008,
                        "This ad instance has already been loaded. Create a new instance for the next ad.",
                    )
            }
            // LOADED and FAILED log with 111. Any other state logs with 110.
            val logCode = when (controller.state.state) {
                LoadStateHolder.State.LOADED, LoadStateHolder.State.FAILED -> 111
                else -> 110
            }
            SdkLogger.warn("BannerAdController", "load() rejected (state=${controller.state.state}): $error", logCode)
            controller.events.postBannerAdCallback(listener, controller.ad, error)
            return
        }

        val initStatus = DeviceIdProvider.initState()
        if (!initStatus.isInitialized()) {
            // Resets the state holder after the LOADING claim above, before the error is reported.
            controller.state.reset()
            // IN_PROGRESS asks the caller to wait. Any other uninitialized state reports that
            // initSDK was not called.
            val error = if (initStatus == DeviceIdProvider.State.IN_PROGRESS) {
                MeltaVanError(2002, "Wait for the initialization to complete before loading ads.")
            } else {
                MeltaVanError(2001, "SDK not initialized. Call initSDK() first.")
            }
            controller.events.postBannerAdCallback(listener, controller.ad, error)
            return
        }

        val applicationContext = DeviceIdProvider.appContext?.applicationContext
        val config = SdkConfig.current
        if (applicationContext != null && config != null) {
            // The listener and view are stored before the coroutine starts. The view is held
            // weakly, so the controller does not keep it alive.
            controller.listener = listener
            controller.viewRef = WeakReference(bannerView)
            EventReporter.report(AdEventFactory.createEvent(EventType.LoadApi, controller.loadConfig))
            // The start time is taken on the calling thread before launch and is passed to
            // runBannerAdLoad.
            val startTimeMillis = System.currentTimeMillis()
            val appId = DeviceIdProvider.appId
            val sessionId = SessionIdProvider.sessionId
            controller.scope.launch {
                runBannerAdLoad(
                    applicationContext,
                    controller,
                    config,
                    appId,
                    sessionId,
                    controller.loadConfig,
                    startTimeMillis,
                    listener,
                )
            }
            return
        }
        // Reached only when the application context or SdkConfig.current is null.
        controller.state.reset()
        controller.events.postBannerAdCallback(
            listener,
            controller.ad,
            MeltaVanError(2007, "SDK context or configuration not available."),
        )
    }

    /**
     * Moves this ad to [newBannerView], rebinding its lifecycle listener and
     * restarting visibility tracking for the new view.
     */
    fun updateView(newBannerView: VelocityBannerAdView) {
        val controller = this.controller
        // Calls after destroy, or while controller.viewUpdatesDisabled is set, do nothing.
        if (controller.state.state != LoadStateHolder.State.DESTROYED && !controller.viewUpdatesDisabled) {
            // Identity comparison avoids clearing a lifecycle listener that something else has
            // since installed on the old view.
            val currentView = controller.viewRef?.get()
            val lifecycleListener = controller.lifecycleListener
            // Detach the listener from the previous view only if it is still ours.
            if (lifecycleListener != null && currentView != null &&
                currentView.lifecycleListener === lifecycleListener
            ) {
                currentView.lifecycleListener = null
            }
            newBannerView.boundAdSize = controller.ad.adRequest.adSize
            controller.viewRef = WeakReference(newBannerView)
            // The presenter, when present, is pointed at the same new view.
            controller.presenter?.viewRef = WeakReference(newBannerView)
            val newListener = BackgroundPauseHandler(controller)
            controller.lifecycleListener = newListener
            newBannerView.lifecycleListener = newListener
            val loadedAd = controller.showTask
            val tracker = controller.visibilityTracker
            // The tracker is replaced only if it exists, has not fired, and showTask is set. Once
            // it has fired, there is nothing to move.
            if (tracker != null && !tracker.fired.get() && loadedAd != null) {
                // Stop the old tracker and track the new view instead.
                tracker.pending.set(false)
                // Removing the queued check stops the old tracker from firing against the old
                // view.
                tracker.handler.removeCallbacks(tracker.checkRunnable)
                val newTracker = controller.trackerFactory(newBannerView, loadedAd)
                controller.visibilityTracker = newTracker
                // The new tracker starts only if the new view is visible right now.
                if (newBannerView.isBannerVisible()) {
                    newTracker.start()
                }
            }
        }
    }

    override fun toString(): String =
        "VelocityBannerAd(adUnitId=${adRequest.adUnitId}, state=${controller.state.state.name})"
}
