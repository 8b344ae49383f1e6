package unnamed

import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Posts native-ad listener callbacks as [NativeAdCallbackTask] onto the
 * main-thread [MainThread].
 */
internal open class CallbackDispatcher {

    /**
     * Delivers a native-ad failure to [listener] on the main thread.
     */
    open fun dispatchNativeAdError(
        listener: VelocityNativeAdListener,
        velocityNativeAd: VelocityNativeAd,
        error: MeltaVanError
    ) {
        // Posting rather than calling the listener directly means the callback always runs on the
        // main thread, even when this is invoked from a background coroutine.
        MainThread.handler.post(
            NativeAdCallbackTask(
                listener = listener,
                velocityNativeAd = velocityNativeAd,
                error = error
            )
        )
    }

}
