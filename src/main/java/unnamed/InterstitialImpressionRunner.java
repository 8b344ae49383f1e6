/*
 * Notifies the publisher's listener of an interstitial impression when run, unless the ad was
 * destroyed before execution. Destruction is checked on the executing thread right before the
 * callback. Anything the listener throws is caught and logged with the callback's name, so the
 * task never fails outward.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityInterstitialAdListener;
import io.meltavan.sdk.models.VelocityInterstitialAd;

import kotlin.Unit;

public final class InterstitialImpressionRunner implements Runnable {

    public final VelocityInterstitialAd ad;
    public final VelocityInterstitialAdListener listener;
    public final VelocityInterstitialAd callbackAd;

    public InterstitialImpressionRunner(VelocityInterstitialAd ad, VelocityInterstitialAdListener listener, VelocityInterstitialAd callbackAd) {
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
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            SdkLogger.INSTANCE.error(null, "Publisher callback 'onAdImpression' threw an exception", 56, th);
        }
    }
}
