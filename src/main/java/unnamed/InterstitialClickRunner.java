/*
 * Passes an interstitial ad click to the publisher's listener when run, skipping it once the ad is
 * destroyed. The destroyed check happens at run time, not at construction, so a click queued
 * before destroy is dropped. A Throwable from the listener is logged rather than escaping the
 * runnable.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityInterstitialAdListener;
import io.meltavan.sdk.models.VelocityInterstitialAd;

import kotlin.Unit;

public final class InterstitialClickRunner implements Runnable {

    public final VelocityInterstitialAd ad;
    public final VelocityInterstitialAdListener listener;
    public final VelocityInterstitialAd callbackAd;

    public InterstitialClickRunner(VelocityInterstitialAd ad, VelocityInterstitialAdListener listener, VelocityInterstitialAd callbackAd) {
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
            this.listener.onAdClicked(this.callbackAd);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            SdkLogger.INSTANCE.error(null, "Publisher callback 'onAdClicked' threw an exception", 56, th);
        }
    }
}
