package unnamed

import android.content.Context
import io.meltavan.sdk.fullscreen.AdSettings
import io.meltavan.sdk.fullscreen.DismissOrigin
import io.meltavan.sdk.fullscreen.FitVerdict
import io.meltavan.sdk.fullscreen.PlayerBoot
import io.meltavan.sdk.fullscreen.RenderDiagnostic
import io.meltavan.sdk.listeners.VelocityFullscreenAdListener
import io.meltavan.sdk.models.MeltaVanError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Shared lifecycle engine for fullscreen ad formats.
 *
 * Each ad instance performs exactly one successful load. Once that ad has been presented and
 * dismissed, the instance is SPENT and must not be shown again; callers create another instance
 * if they want another ad.
 *
 * The ad format differs only in a few places, supplied by subclasses:
 *  * [createLoader] — which typed loader to fetch the creative with.
 *  * [createSession] / [canPresent] — how to present the ad and what "is something else already
 *    showing" means.
 *
 * Everything else — the `show()` guard chain, cap-slot accounting, destroy ordering, expiry
 * eviction, and shown/failure reporting from the player — lives here once.
 */
internal abstract class FullscreenAdController2(
    val loaderFactory: () -> FullscreenAdLoader,
    val presentSurface: (Context, () -> Unit) -> Boolean,
    val nowMillis: () -> Long = { System.currentTimeMillis() },
    // 30 minutes
    val ttlMillis: Long = 1_800_000L,
) {
    @Volatile var listener: VelocityFullscreenAdListener? = null
    val stateMachine = AdStateMachine()
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val slotHeld = AtomicBoolean(false)
    val loadedAd = AtomicReference<AdBidder?>(null)
    val pendingCallback = AtomicReference<(() -> Unit)?>(null)
    @Volatile var loadJob: Job? = null
    @Volatile var expiresAtMillis: Long = 0L
    @Volatile var loadConfig: LoadConfig? = null
    @Volatile var shownAtMillis: Long = 0L
    @Volatile var ageAtShowMillis: Long? = null

    fun load(listener: VelocityFullscreenAdListener) {
        if (stateMachine.currentState() == AdStateMachine.AdState.DESTROYED) {
            SdkLogger.logError(currentTag(), "load() called after destroy()", 75)
            val error = MeltaVanError(2010, "This ad instance has been destroyed.")
            MainThread.handler.post { notifyLoadFailed(listener, error) }
            return
        }
        if (isAdUnitIdBlank()) {
            SdkLogger.logError(currentTag(), "load() called with a blank adUnitId", 73)
            notifyLoadFailed(listener, MeltaVanError(2011, "adUnitId must not be empty or blank."))
            return
        }
        // A ready ad whose TTL has passed is retired before a new load may start.
        if (isExpired()) {
            val state = stateMachine.state
            // Retire an expired ad: move READY to IDLE_EXPIRED so the loop below may start a fresh
            // load. The CAS is retried only while the state is still READY; any other writer, such
            // as destroy(), wins.
            while (!state.compareAndSet(AdStateMachine.AdState.READY, AdStateMachine.AdState.IDLE_EXPIRED) && state.get() == AdStateMachine.AdState.READY) Unit
        }
        val acquired = stateMachine.state
        while (true) {
            val state = acquired.get()
            if (state == AdStateMachine.AdState.IDLE || state == AdStateMachine.AdState.IDLE_EXPIRED) {
                val loading = stateMachine.state
                // Claim LOADING only from the exact idle state just read. If another thread
                // changed the state first, the outer loop re-reads it and picks the matching
                // rejection.
                do {
                    if (loading.compareAndSet(state, AdStateMachine.AdState.LOADING)) {
                        // Reserve a creative slot, bounded by the remote cap when one is set.
                        val cap = RemoteConfig.getLong(0L, "fullscreenCreativeCap").toInt()
                        // A cap of zero or less means no limit: the slot is counted but never
                        // refused.
                        if (cap <= 0) FullscreenSlots.heldCount.incrementAndGet() else {
                            val held = FullscreenSlots.heldCount
                            while (true) {
                                val value = held.get()
                                if (value >= cap) {
                                    val rollback = stateMachine.state
                                    // Roll back to IDLE only if still LOADING, so a destroy() that
                                    // ran meanwhile keeps DESTROYED.
                                    while (!rollback.compareAndSet(AdStateMachine.AdState.LOADING, AdStateMachine.AdState.IDLE) && rollback.get() == AdStateMachine.AdState.LOADING) Unit
                                    SdkLogger.logError(currentTag(), "load() rejected — fullscreen creative cap reached (${held.get()} slots held). Destroy or show an existing loaded ad before loading another.", 71)
                                    notifyLoadFailed(listener, MeltaVanError(2006, "Too many loaded fullscreen ads. Destroy or show existing ads before loading more."))
                                    return
                                }
                                // The CAS keeps concurrent loads across all instances within the
                                // cap. With cap 3 and 2 held, two racing loads both read 2 and
                                // only one reaches 3; the other re-reads 3 and is rejected.
                                if (held.compareAndSet(value, value + 1)) break
                            }
                        }
                        // Marks that this instance owns one counted slot, so releaseCapSlot()
                        // gives it back at most once.
                        slotHeld.set(true)
                        val status = DeviceIdProvider.initState()
                        if (!status.isInitialized()) {
                            // The slot is released before the state rollback on every failed step
                            // after reservation.
                            releaseCapSlot()
                            val rollback = stateMachine.state
                            while (!rollback.compareAndSet(AdStateMachine.AdState.LOADING, AdStateMachine.AdState.IDLE) && rollback.get() == AdStateMachine.AdState.LOADING) Unit
                            notifyLoadFailed(listener, if (status == DeviceIdProvider.State.IN_PROGRESS) MeltaVanError(2002, "Wait for the initialization to complete before loading ads.") else MeltaVanError(2001, "SDK not initialized. Call initSDK() first."))
                            return
                        }
                        val context = DeviceIdProvider.appContext
                        val config = SdkConfig.current
                        if (context == null || config == null) {
                            releaseCapSlot()
                            val rollback = stateMachine.state
                            while (!rollback.compareAndSet(AdStateMachine.AdState.LOADING, AdStateMachine.AdState.IDLE) && rollback.get() == AdStateMachine.AdState.LOADING) Unit
                            notifyLoadFailed(listener, MeltaVanError(2007, "SDK context or configuration not available."))
                            return
                        }
                        // The listener is stored only once every check has passed. Earlier
                        // rejections report to the argument and leave any previous listener in
                        // place.
                        this.listener = listener
                        EventReporter.report(AdEventFactory.createEvent(EventType.LoadApi, createLoadConfig()))
                        val start = nowMillis()
                        val cfg = createLoadConfig()
                        val appKey = DeviceIdProvider.appId.orEmpty()
                        val session = SessionIdProvider.sessionId
                        // Kept so destroy() can cancel a load that is still running.
                        loadJob = scope.launch { BannerLoadContinuation(this@FullscreenAdController2, context, config, appKey, session, cfg, start).invokeSuspend() }
                        return
                    }
                } while (loading.get() == state)
                continue
            }
            val current = stateMachine.currentState()
            val error = when (current) {
                AdStateMachine.AdState.DESTROYED -> MeltaVanError(2010, "This ad instance has been destroyed.")
                AdStateMachine.AdState.SPENT -> MeltaVanError(2012, "This ad instance has already been shown. Create a new instance to show another ad.")
                AdStateMachine.AdState.LOADING -> MeltaVanError(2003, "A load is already in progress for this ad instance.")
                else -> MeltaVanError(2008, "This ad instance has already been loaded successfully.")
            }
            SdkLogger.logError(currentTag(), "load() rejected (state=${stateMachine.currentState()}): $error", if (error.code == 2003) 72 else 74)
            notifyLoadFailed(listener, error)
            return
        }
    }

    fun isReady(): Boolean {
        val ready = stateMachine.currentState() == AdStateMachine.AdState.READY && !isExpired()
        EventReporter.report(AdEventFactory.createEvent(if (ready) EventType.IsReadyApiTrue else EventType.IsReadyApiFalse, loadConfig ?: createLoadConfig()))
        return ready
    }

    fun show(context: Context) {
        EventReporter.report(AdEventFactory.createEvent(EventType.ShowApi, loadConfig ?: createLoadConfig()))
        val nowMillis = nowMillis()
        // Creation time is derived from expiry minus TTL. Expiry 2,000,000 with TTL 1,800,000
        // gives creation at 200,000, so a show at 500,000 has age 300,000 ms. An expiry of 0 means
        // none was set, and the age is null.
        val createdAtMillis = expiresAtMillis.takeIf { it > 0L }?.minus(ttlMillis)
        // Computed before the guards so even rejected shows report the ad's age.
        ageAtShowMillis = createdAtMillis?.let { nowMillis - it }
        if (stateMachine.currentState() == AdStateMachine.AdState.DESTROYED) {
            SdkLogger.logError(currentTag(), "show() called after destroy()", 67)
            reportError(MeltaVanError(2010, "This ad instance has been destroyed."))
            return
        }
        if (stateMachine.currentState() == AdStateMachine.AdState.SPENT) {
            SdkLogger.logError(currentTag(), "show() called after the ad was already shown and dismissed", 68)
            reportError(MeltaVanError(2012, "This ad instance has already been shown. Create a new instance to show another ad."))
            return
        }
        // An expired ready ad becomes IDLE_EXPIRED here, so the commit below reports "Ad expired"
        // rather than presenting it.
        if (isExpired()) {
            val state = stateMachine.state
            while (!state.compareAndSet(AdStateMachine.AdState.READY, AdStateMachine.AdState.IDLE_EXPIRED) && state.get() == AdStateMachine.AdState.READY) Unit
        }
        val commit = stateMachine
        while (true) {
            val state = commit.state
            // READY to PRESENTING claims the ad. Only one concurrent show() can win it.
            val error = if (!state.compareAndSet(AdStateMachine.AdState.READY, AdStateMachine.AdState.PRESENTING)) {
                if (state.get() == AdStateMachine.AdState.READY) continue
                when (commit.state.get()) {
                    AdStateMachine.AdState.IDLE, AdStateMachine.AdState.LOADING -> MeltaVanError(2007, "Ad not ready")
                    AdStateMachine.AdState.IDLE_EXPIRED -> MeltaVanError(2005, "Ad expired")
                    AdStateMachine.AdState.DESTROYED -> MeltaVanError(2010, "This ad instance has been destroyed.")
                    AdStateMachine.AdState.SPENT -> MeltaVanError(2012, "This ad instance has already been shown. Create a new instance to show another ad.")
                    AdStateMachine.AdState.PRESENTING -> MeltaVanError(2007, "This ad is already being shown.")
                    AdStateMachine.AdState.READY -> continue
                }
            } else null
            if (error != null) { SdkLogger.logTagged(currentTag(), "show() rejected: $error"); reportError(error); return }
            val currentAd = loadedAd.get() ?: run {
                val rollback = commit.state
                // Roll back to READY only if still PRESENTING, so a destroy() in between keeps
                // DESTROYED.
                while (!rollback.compareAndSet(AdStateMachine.AdState.PRESENTING, AdStateMachine.AdState.READY) && rollback.get() == AdStateMachine.AdState.PRESENTING) Unit
                val error = MeltaVanError(2005, "Ad not available")
                SdkLogger.logTagged(currentTag(), "show() failed: $error")
                reportError(error)
                return
            }
            // destroy() nulls the creative, so a show() racing with it stops here instead of
            // presenting.
            val creative = (currentAd as VlcFullscreenAdAdapter).creative ?: run {
                val rollback = commit.state
                while (!rollback.compareAndSet(AdStateMachine.AdState.PRESENTING, AdStateMachine.AdState.READY) && rollback.get() == AdStateMachine.AdState.PRESENTING) Unit
                val error = MeltaVanError(2005, "Ad not available")
                SdkLogger.logTagged(currentTag(), "show() aborted: adapter destroyed before show() could access creative")
                reportError(error)
                return
            }
            // Set before presenting; reportShown() measures display duration from this moment.
            shownAtMillis = nowMillis
            val session = createSession(currentAd, creative)
            if (!canPresent(session)) {
                val rollback = commit.state
                while (!rollback.compareAndSet(AdStateMachine.AdState.PRESENTING, AdStateMachine.AdState.READY) && rollback.get() == AdStateMachine.AdState.PRESENTING) Unit
                val error = MeltaVanError(2007, "Another fullscreen ad is showing")
                SdkLogger.logTagged(currentTag(), "show() failed: $error")
                reportError(error)
                return
            }
            // The end of the presentation runs once: from the screen, from the presenter's guard
            // timeout, or from destroy() during presentation.
            val end = { session.dismiss(null) }
            pendingCallback.set(end)
            if (!presentSurface(context, end)) {
                // The session is released before the state returns to READY, so a retry starts
                // from a clean session.
                pendingCallback.set(null)
                releaseSession(session)
                val rollback = commit.state
                while (!rollback.compareAndSet(AdStateMachine.AdState.PRESENTING, AdStateMachine.AdState.READY) && rollback.get() == AdStateMachine.AdState.PRESENTING) Unit
                // An active id of 0 means no ad is recorded as showing, so the failure is blamed
                // on the surface itself.
                val message = if (FullscreenGuard.presentingToken.get() == 0L) "Could not present the fullscreen ad surface." else "This ad is already being shown."
                val error = MeltaVanError(2007, message)
                SdkLogger.logTagged(currentTag(), "show() failed: $error")
                reportError(error)
                return
            }
            // destroy() may have raced with presentation; run its deferred callback now.
            if (commit.currentState() == AdStateMachine.AdState.DESTROYED) {
                // getAndSet(null) ensures the deferred callback runs once, whether here or in
                // destroy().
                pendingCallback.getAndSet(null)?.let { callback -> MainThread.handler.post { callback() } }
            }
            return
        }
    }

    fun reportError(error: MeltaVanError) {
        EventReporter.report(AdEventFactory.createShowFailed(loadConfig ?: createLoadConfig(), null, error.code, error.message, null, ageAtShowMillis, null))
        notifyShowFailed(error)
    }

    // Only a READY ad can expire. The boundary is inclusive: at exactly expiresAtMillis the ad
    // counts as expired.
    fun isExpired(): Boolean = stateMachine.currentState() == AdStateMachine.AdState.READY && nowMillis() >= expiresAtMillis

    fun destroy() {
        // getAndSet makes destroy() idempotent: only the first call sees a non-DESTROYED prior
        // state and does the teardown.
        val current = stateMachine.state.getAndSet(AdStateMachine.AdState.DESTROYED)
        if (current == AdStateMachine.AdState.DESTROYED) return
        EventReporter.report(AdEventFactory.createEvent(EventType.DestroyApi, loadConfig ?: createLoadConfig()))
        // Only a load still in flight is cancelled; in other states the job has already finished.
        if (current == AdStateMachine.AdState.LOADING) loadJob?.cancel()
        loadJob = null
        val callback = pendingCallback.getAndSet(null)
        // While presenting with a pending callback, the callback is posted and the slot is not
        // released on this path. In every other case the slot is released here.
        if (current == AdStateMachine.AdState.PRESENTING && callback != null) MainThread.handler.post { callback() } else releaseCapSlot()
        // Clearing the creative and cache makes a concurrent show() abort rather than use released
        // media.
        loadedAd.getAndSet(null)?.also {
            (it as VlcFullscreenAdAdapter).creative = null
            it.mediaCache = null
        }
        scope.cancel()
        listener = null
        SdkLogger.logPlain(currentTag(), "destroyed (prior state=$current)")
    }

    // Decrements only when this instance holds a slot, so repeated or late calls never drive the
    // shared count below what was reserved.
    fun releaseCapSlot() { if (slotHeld.compareAndSet(true, false)) FullscreenSlots.heldCount.updateAndGet { it - 1 } }
    abstract fun createLoader(context: Context, config: SdkConfig, appKey: String?, sessionId: String, deviceId: String?): AdRequest
    abstract fun createSession(adBidder: AdBidder, creative: AdCreative): PresentationSession
    abstract fun canPresent(session: PresentationSession): Boolean
    abstract fun notifyLoadFailed(listener: VelocityFullscreenAdListener, error: MeltaVanError)
    abstract fun notifyAdFailed(ad: Any, error: MeltaVanError)
    abstract fun notifyShowFailed(error: MeltaVanError)
    abstract fun releaseSession(session: PresentationSession)
    abstract fun createLoadConfig(): LoadConfig
    abstract fun currentTag(): String
    abstract fun isAdUnitIdBlank(): Boolean
    abstract fun onReset()

    /**
     * One presentation of the loaded ad. The screen finds it in [SessionRegistry] and reports to it:
     * shown ([reportShown]), impression ([bindSettings]), video completed ([onVideoCompleted]),
     * click ([finish]), playback failure ([reportPlaybackFailure]) and the end ([dismiss]).
     */
    internal abstract inner class PresentationSession : FullscreenAdController.EndCardHost, SessionHostMarker {
        var prepared: Boolean = false
        var wasShown = false
        var failed = false
        private val ended = AtomicBoolean(false)
        abstract fun getCreativeId(): String?
        abstract fun onStart()
        abstract fun onDismissed()
        abstract fun onShownComplete()
        abstract fun onImpression(settings: AdSettings, diagnostic: RenderDiagnostic?)
        open fun onAttach() {}
        open fun onVideoCompleted() {}
        override fun getController(): FullscreenAdController2 = this@FullscreenAdController2
        override fun networkName(): String = getCreativeId().orEmpty()
        // A click on the creative: the publisher hears of it through the session's onStart.
        override fun finish() = onStart()
        override fun bindSettings(settings: AdSettings, diagnostic: RenderDiagnostic?) = onImpression(settings, diagnostic)

        // Ends the presentation once: frees the session and the cap slot, spends the ad, reports
        // Dismissed and tells the publisher.
        fun dismiss(origin: DismissOrigin?) {
            if (ended.getAndSet(true)) return
            pendingCallback.set(null)
            releaseSession(this)
            releaseCapSlot()
            stateMachine.state.compareAndSet(AdStateMachine.AdState.PRESENTING, AdStateMachine.AdState.SPENT)
            val displayDurationMillis = shownAtMillis.takeIf { it > 0L }?.let { nowMillis() - it }
            EventReporter.report(AdEventFactory.createEvent(EventType.Dismissed, loadConfig ?: createLoadConfig(), getCreativeId(), displayDurationMillis, extraData = AdEventFactory.buildDismissData(origin = origin)))
            onDismissed()
        }

        override fun reportShown(settings: AdSettings, verdict: FitVerdict?, boot: PlayerBoot?) {
            wasShown = true
            // A value of 0 means no show time was recorded, and the duration is reported as null.
            val shownAtMillis = shownAtMillis.takeIf { it > 0L }
            val displayDurationMillis = shownAtMillis?.let { nowMillis() - it }
            val config = loadConfig ?: createLoadConfig()
            val creativeId = getCreativeId()
            val ageAtShowMillis = ageAtShowMillis
            EventReporter.report(AdEventFactory.createEvent(EventType.Shown, config, creativeId, displayDurationMillis, adSettings = settings, extraData = AdEventFactory.buildDismissData(verdict, null, boot, ageAtShowMillis)))
            onShownComplete()
        }

        fun reportPlaybackFailure(message: String, boot: PlayerBoot?, diag: RenderDiagnostic?) {
            // A session reports playback failure at most once, even if the player signals it
            // repeatedly.
            if (failed) return
            failed = true
            SdkLogger.log(currentTag(), 81, "playback failed during show: $message")
            val cause = MeltaVanError(2007, "Playback failed: $message")
            EventReporter.report(AdEventFactory.createShowFailed(loadConfig ?: createLoadConfig(), getCreativeId(), cause.code, cause.message, boot, ageAtShowMillis, diag))
            notifyShowFailed(cause)
        }

    }
}
