/*
 * Builds a banner request from the controller's stored ad request, the session id and the device
 * token JSON. A loader created by the controller then loads it, and the outcome is posted to the
 * main-thread handler with the start time, listener and load config.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.models.MeltaVanError
import java.util.concurrent.CancellationException

/**
 * Runs the banner load pipeline and posts the result to the main thread.
 * Any failure other than cancellation becomes an error result.
 */
internal suspend fun runBannerAdLoad(
    context: Context,
    host: BannerAdController,
    requestOptions: SdkConfig,
    sessionId: String?,
    adUnitId: String,
    loadConfig: LoadConfig,
    startedAtMs: Long,
    listener: VelocityBannerAdListener
) {
    val result = try {
        val builtRequest = AdRequestFactory.createBannerRequest(
            context,
            host.ad.adRequest,
            requestOptions,
            sessionId,
            adUnitId,
            DeviceTokenManager.getDeviceTokenJson()
        )
        // The loader is picked from the stored request's VAST tag URL and ad unit id, not from the
        // adUnitId argument.
        val loader = host.createLoader(
            host.ad.adRequest.vastTagUrl,
            host.ad.adRequest.adUnitId
        )
        loader.loadAd(context, builtRequest, loadConfig)
    } catch (e: CancellationException) {
        // Rethrown so cancellation ends the coroutine; nothing is posted in that case.
        throw e
    } catch (e: Exception) {
        SdkLogger.log(
            "BannerAdController",
            112,
            "load pipeline threw: ${e.message}",
            e
        )
        // Errors from building the request, creating the loader or loading all become this Failure
        // with code 2007.
        FullscreenAdLoader.AdLoadResult.Failure(MeltaVanError(2007, "Ad loading failed: ${e.message}"))
    }

    MainThread.handler.post(
        io.flutter.plugins.webviewflutter.i_2(
            startedAtMs,
            result,
            host,
            listener,
            context,
            loadConfig
        )
    )
}
