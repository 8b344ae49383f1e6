/*
 * Runnables that deliver one fullscreen publisher callback each: every subclass only implements
 * notifyListener(), and the shared run() decides whether it fires. The destroyed check happens
 * when the runnable runs, so an ad destroyed after posting but before the main thread reaches the
 * task gets no callback. Subclasses keep the listener, the ad handed to it and, for failures, the
 * error; callbackName serves only the log line.
 */
package unnamed

import io.meltavan.sdk.listeners.VelocityFullscreenAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityFullscreenAd
import io.meltavan.sdk.models.VelocityInterstitialAd
import io.meltavan.sdk.models.VelocityRewardedAd

/**
 * Calls one publisher callback on the main thread unless [ad] was destroyed meanwhile; anything the
 * publisher throws is logged and stays inside [run].
 */
internal abstract class FullscreenCallbackRunner(
    private val ad: VelocityFullscreenAd,
    private val callbackName: String,
) : Runnable {
    /**
     * Called at most once per run, only when the ad is not destroyed; anything it throws is
     * logged, not rethrown.
     */
    abstract fun notifyListener()

    override fun run() {
        // The destroyed flag is read per concrete type; any other VelocityFullscreenAd subtype
        // counts as not destroyed, so its callbacks always fire.
        val destroyed = when (ad) {
            is VelocityInterstitialAd -> ad.isDestroyed
            is VelocityRewardedAd -> ad.isDestroyed
            else -> false
        }
        if (destroyed) return
        try {
            notifyListener()
        } catch (t: Throwable) {
            // Code 56 matches the banner runner; with callbackName "onAdShown" the line reads
            // "Publisher callback 'onAdShown' threw an exception".
            SdkLogger.error(null, "Publisher callback '$callbackName' threw an exception", 56, t)
        }
    }
}

/** onAdLoaded, posted when a load reaches READY. */
internal class CloseRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd) :
    FullscreenCallbackRunner(ad, "onAdLoaded") {
    override fun notifyListener() = listener.onAdLoaded(callbackAd)
}

/**
 * Forwards the error object unchanged as the second argument of onAdFailedToLoad.
 */
internal class LoadFailedRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd, val error: MeltaVanError) :
    FullscreenCallbackRunner(ad, "onAdFailedToLoad") {
    override fun notifyListener() = listener.onAdFailedToLoad(callbackAd, error)
}

/**
 * Same as LoadFailedRunner, but for a failed presentation.
 */
internal class ShowFailedRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd, val error: MeltaVanError) :
    FullscreenCallbackRunner(ad, "onAdFailedToShow") {
    override fun notifyListener() = listener.onAdFailedToShow(callbackAd, error)
}

internal class ShownCompleteRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd) :
    FullscreenCallbackRunner(ad, "onAdShown") {
    override fun notifyListener() = listener.onAdShown(callbackAd)
}

internal class ImpressionRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd) :
    FullscreenCallbackRunner(ad, "onAdImpression") {
    override fun notifyListener() = listener.onAdImpression(callbackAd)
}

/** onAdClicked of a rewarded ad (the interstitial one is InterstitialClickRunner). */
internal class StartRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd) :
    FullscreenCallbackRunner(ad, "onAdClicked") {
    override fun notifyListener() = listener.onAdClicked(callbackAd)
}

/** onAdDismissed; the rewarded controller calls it DismissedRunner. */
internal class DismissRunner(ad: VelocityFullscreenAd, val listener: VelocityFullscreenAdListener, val callbackAd: VelocityFullscreenAd) :
    FullscreenCallbackRunner(ad, "onAdDismissed") {
    override fun notifyListener() = listener.onAdDismissed(callbackAd)
}
