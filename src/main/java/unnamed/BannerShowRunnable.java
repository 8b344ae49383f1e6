/*
 * Delivers a banner's impression callback as a posted task, checking the destroyed flag when the
 * task runs rather than when it was posted.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityBannerAdListener;
import io.meltavan.sdk.models.VelocityBannerAd;

/** Tells the publisher of a banner impression, on the main thread, unless the ad was destroyed. */
public final class BannerShowRunnable implements Runnable {
    public final VelocityBannerAd ad;
    public final VelocityBannerAdListener listener;
    /**
     * Handed to the listener; ad is consulted only for its destroyed state.
     */
    public final VelocityBannerAd callbackAd;

    public BannerShowRunnable(VelocityBannerAd ad, VelocityBannerAdListener listener, VelocityBannerAd callbackAd) {
        this.ad = ad;
        this.listener = listener;
        this.callbackAd = callbackAd;
    }

    @Override
    public final void run() {
        if (this.ad.isDestroyed$velocityadssdk_release()) {
            return;
        }
        try {
            this.listener.onAdImpression(this.callbackAd);
        } catch (Throwable th) {
            // Catching Throwable keeps any publisher error out of the posting thread; code 56 tags
            // it in the log.
            SdkLogger.INSTANCE.error(null, "Publisher callback 'onAdImpression' threw an exception", 56, th);
        }
    }
}
