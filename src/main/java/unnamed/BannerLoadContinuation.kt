/*
 * Runs one ad load for a fullscreen controller and settles the outcome on it: it builds the
 * request, loads it through a fresh loader, then handles success or failure. Success stores the
 * adapter in the controller's loadedAd slot and moves LOADING to READY with an expiry time.
 * Failure moves LOADING to IDLE and notifies the listener. Every path that does not keep the ad
 * releases the cap slot, and state changes use compare-and-set so that a controller that has
 * already left LOADING is not overwritten.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.models.MeltaVanError
import java.util.concurrent.CancellationException
import unnamed.AdStateMachine.AdState
import unnamed.FullscreenAdLoader.AdLoadResult

internal class BannerLoadContinuation(
    private val controller: FullscreenAdController2,
    private val context: Context,
    private val config: SdkConfig,
    private val placementId: String?,
    private val adUnitId: String,
    private val loadConfig: LoadConfig,
    private val startedAtMs: Long,
) {
    suspend fun invokeSuspend() {
        val result: AdLoadResult = try {
            val request = controller.createLoader(context, config, placementId, adUnitId, DeviceTokenManager.getDeviceTokenJson())
            val loader = controller.loaderFactory()
            loader.loadAd(context, request, loadConfig)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SdkLogger.log(controller.currentTag(), 79, "load pipeline threw: " + e.message, e)
            AdLoadResult.Failure(MeltaVanError(2007, "Ad loading failed: " + e.message))
        }

        when (result) {
            is AdLoadResult.Success -> {
                val adapter = result.adapter as VlcFullscreenAdAdapter
                // A success with no ad gives back the cap slot and returns without touching the
                // state or the listener.
                if (adapter.ad == null) {
                    controller.releaseCapSlot()
                    return
                }

                // Another ad is already held: drop this one.
                if (!controller.loadedAd.compareAndSet(null, result.adapter)) {
                    controller.releaseCapSlot()
                    adapter.ad = null
                    adapter.mediaCache = null
                    return
                }

                // This check runs after the slot was claimed, so the slot is cleared again before
                // the ad is dropped.
                if (controller.stateMachine.currentState() == AdState.DESTROYED) {
                    controller.releaseCapSlot()
                    controller.loadedAd.set(null)
                    adapter.ad = null
                    adapter.mediaCache = null
                    return
                }

                // The expiry is set before the READY transition. For example, now 1,000 ms with a
                // ttl of 60,000 ms gives expiresAtMillis 61,000.
                controller.expiresAtMillis = controller.nowMillis() + controller.ttlMillis
                // If the state is no longer LOADING, the ad stays held, but no success event is
                // reported and onReset is not called.
                if (controller.stateMachine.state.compareAndSet(AdState.LOADING, AdState.READY)) {
                    controller.loadConfig = result.loadConfig
                    // Load time is counted from startedAtMs. For example, a start at 500 and now
                    // at 1,700 gives 1,200 ms.
                    val loadTimeMillis = controller.nowMillis() - startedAtMs
                    val successEvent = AdEventFactory.createEvent(
                        EventType.LoadCallbackSuccess,
                        result.loadConfig,
                        duration = loadTimeMillis)
                    EventReporter.report(successEvent)
                    controller.onReset()
                }
            }
            is AdLoadResult.Failure -> {
                controller.releaseCapSlot()
                // Only a controller that is still LOADING reports the failure; the cap slot has
                // already been released either way.
                if (controller.stateMachine.state.compareAndSet(AdState.LOADING, AdState.IDLE)) {
                    // Prefers the loader's enriched config and falls back to one freshly created
                    // by the controller.
                    val baseLoadConfig = result.enrichedLoadConfig ?: controller.createLoadConfig()
                    val loadTimeMillis = controller.nowMillis() - startedAtMs
                    val errorEvent = AdEventFactory.createLoadCallbackFailed(
                        baseLoadConfig,
                        loadTimeMillis,
                        result.error.code,
                        result.error.message)
                    EventReporter.report(errorEvent)
                    val cb = controller.listener
                    if (cb != null) {
                        controller.notifyLoadFailed(cb, result.error)
                    }
                }
            }
        }
    }
}
