/*
 * Runnable that delivers an ad's show failure to the publisher's listener, unless the ad has been
 * destroyed by the time it runs.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityBannerAdListener;
import io.meltavan.sdk.models.MeltaVanError;
import io.meltavan.sdk.models.VelocityBannerAd;

import kotlin.Unit;

public final class BannerFailureNotifier implements Runnable {
    public final VelocityBannerAd ad;
    public final VelocityBannerAdListener listener;
    public final VelocityBannerAd failedAd;
    public final MeltaVanError error;

    public BannerFailureNotifier(VelocityBannerAd velocityBannerAd, VelocityBannerAdListener velocityBannerAdListener, VelocityBannerAd velocityBannerAd2, MeltaVanError meltaVanError) {
        this.ad = velocityBannerAd;
        this.listener = velocityBannerAdListener;
        this.failedAd = velocityBannerAd2;
        this.error = meltaVanError;
    }

    @Override
    public final void run() {
        Unit unit;
        // The destroyed check reads the ad field, not failedAd, while the callback receives
        // failedAd and the error unchanged.
        if (!this.ad.isDestroyed$velocityadssdk_release()) {
            try {
                this.listener.onAdFailedToShow(this.failedAd, this.error);
                unit = Unit.INSTANCE;
            } catch (Throwable th) {
                // Any throwable from publisher code is logged and swallowed so it does not
                // propagate out of run.
                SdkLogger.INSTANCE.logError(null, "Publisher callback 'onAdFailedToShow' threw an exception", 56, th);
            }
        }
    }
}
