package io.meltavan.sdk.models

import android.content.Context
import io.meltavan.sdk.listeners.VelocityRewardedAdListener
import unnamed.AdStateMachine
import unnamed.RewardedAdController

/**
 * Stateful fullscreen rewarded ad object.
 *
 * Create this type from [VelocityRewardedAdRequest]. It owns the SDK-side loading, readiness, show,
 * and destroy lifecycle for one rewarded ad instance.
 */
class VelocityRewardedAd internal constructor(
    val adRequest: VelocityRewardedAdRequest,
) : VelocityFullscreenAd {
    /**
     * Every lifecycle call delegates to this one controller. Its state machine also backs
     * isDestroyed and toString.
     */
    internal var controller = RewardedAdController(this)

    /** Whether the rewarded ad has been destroyed. */
    @get:JvmName("isDestroyed\$velocityadssdk_release")
    internal val isDestroyed: Boolean
        get() = controller.stateMachine.currentState() == AdStateMachine.AdState.DESTROYED

    override fun isReady(): Boolean = controller.isReady()

    /** Loads the rewarded ad and publishes lifecycle updates to [listener]. */
    fun load(listener: VelocityRewardedAdListener) = controller.load(listener)

    fun show(context: Context) = controller.show(context)

    override fun destroy() = controller.destroy()

    override fun toString(): String =
        "VelocityRewardedAd(adUnitId=${adRequest.adUnitId}, state=${controller.stateMachine.currentState()})"
}
