/*
 * Tells the publisher's listener that the user earned a reward, unless the rewarded ad was
 * destroyed before this runnable executed. Any Throwable from the listener is caught and logged
 * with the callback's name, so it never reaches the thread running the task.
 */
package unnamed;

import io.meltavan.sdk.listeners.VelocityRewardedAdListener;
import io.meltavan.sdk.models.VelocityRewardedAd;

import kotlin.Unit;

public final class RewardedAdCallbackRunner implements Runnable {

    public final VelocityRewardedAd ad;
    public final VelocityRewardedAdListener listener;
    public final VelocityRewardedAd callbackAd;

    public RewardedAdCallbackRunner(VelocityRewardedAd ad, VelocityRewardedAdListener listener, VelocityRewardedAd callbackAd) {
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
            this.listener.onUserRewarded(this.callbackAd);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            SdkLogger.INSTANCE.error(null, "Publisher callback 'onUserRewarded' threw an exception", 56, th);
        }
    }
}
