/*
 * Runnable that tells the publisher's rewarded listener that an ad was shown, skipping the call if
 * the ad is destroyed by the time it runs.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityRewardedAdListener;
import io.meltavan.sdk.models.VelocityRewardedAd;

import kotlin.Unit;

public final class RewardedShownNotifier implements Runnable {
    public final VelocityRewardedAd ad;
    public final VelocityRewardedAdListener listener;
    public final VelocityRewardedAd shownAd;

    public RewardedShownNotifier(VelocityRewardedAd velocityRewardedAd, VelocityRewardedAdListener velocityRewardedAdListener, VelocityRewardedAd velocityRewardedAd2) {
        this.ad = velocityRewardedAd;
        this.listener = velocityRewardedAdListener;
        this.shownAd = velocityRewardedAd2;
    }

    @Override
    public final void run() {
        Unit unit;
        // The destroyed state is read from ad, while the callback receives shownAd.
        if (!this.ad.isDestroyed$velocityadssdk_release()) {
            try {
                this.listener.onAdShown(this.shownAd);
                unit = Unit.INSTANCE;
            } catch (Throwable th) {
                // Publisher exceptions are logged, not rethrown, so a failing callback does not
                // escape run.
                SdkLogger.INSTANCE.logError(null, "Publisher callback 'onAdShown' threw an exception", 56, th);
            }
        }
    }
}
