package io.meltavan.sdk.models

import android.content.Context
import io.meltavan.sdk.listeners.VelocityInterstitialAdListener
import unnamed.AdStateMachine
import unnamed.InterstitialAdController

/**
 * Thin wrapper: every call goes to InterstitialAdController, which owns state and lifecycle.
 */
class VelocityInterstitialAd(
    val adRequest: VelocityInterstitialAdRequest
) : VelocityFullscreenAd {
    internal var controller: InterstitialAdController = InterstitialAdController(this)

    /**
     * Cleans up all resources associated with this ad.
     */
    override fun destroy() = controller.destroy()

    /**
     * Read from the controller's state machine without extra locking.
     */
    @get:JvmName("isDestroyed\$velocityadssdk_release")
    internal val isDestroyed: Boolean
        get() = controller.stateMachine.currentState() == AdStateMachine.AdState.DESTROYED

    /**
     * Checks if an ad is loaded and ready to be shown.
     *
     * @return `true` if an ad is loaded and ready; `false` otherwise.
     */
    override fun isReady(): Boolean = controller.isReady()

    /**
     * Loads an interstitial ad.
     */
    fun load(listener: VelocityInterstitialAdListener) = controller.load(listener)

    /**
     * Shows the interstitial ad.
     */
    fun show(context: Context) = controller.show(context)

    override fun toString(): String =
        "VelocityInterstitialAd(adUnitId=${adRequest.adUnitId}, state=${controller.stateMachine.state})"
}
