/*
 * Delivers a banner load failure to the publisher's listener when run, unless the banner has been
 * destroyed by then. The ad checked for destruction and the ad passed to the callback are held
 * separately. A Throwable from the listener is logged, not propagated, so the thread running this
 * task carries on.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityBannerAdListener;
import io.meltavan.sdk.models.MeltaVanError;
import io.meltavan.sdk.models.VelocityBannerAd;

import kotlin.Unit;

public final class BannerFailureRunner implements Runnable {

    public final VelocityBannerAd ad;
    public final VelocityBannerAdListener listener;
    public final VelocityBannerAd callbackAd;
    public final MeltaVanError error;

    public BannerFailureRunner(VelocityBannerAd ad, VelocityBannerAdListener listener, VelocityBannerAd callbackAd, MeltaVanError error) {
        this.ad = ad;
        this.listener = listener;
        this.callbackAd = callbackAd;
        this.error = error;
    }

    @Override
    public final void run() {
        if (this.ad.isDestroyed$velocityadssdk_release()) {
            return;
        }
        try {
            this.listener.onAdFailedToLoad(this.callbackAd, this.error);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            SdkLogger.INSTANCE.error(null, "Publisher callback 'onAdFailedToLoad' threw an exception", 56, th);
        }
    }
}
