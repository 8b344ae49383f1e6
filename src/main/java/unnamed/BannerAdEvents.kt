/*
 * Queues a BannerFailureRunner on MainThread.handler, so the listener receives the ad and error on
 * that handler's thread rather than inside this call.
 */
package unnamed

import io.meltavan.sdk.listeners.VelocityBannerAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityBannerAd

internal object BannerAdEvents {
    fun postBannerAdCallback(listener: VelocityBannerAdListener, ad: VelocityBannerAd, error: MeltaVanError) {
        MainThread.handler.post(
            BannerFailureRunner(
                ad,
                listener,
                ad,
                error,
            ),
        )
    }
}
