/*
 * Defines one function object that holds three values and runs one of nine branches chosen by
 * caseId. When invoked with p1, the branch casts the held values and p1 to its types, does its
 * work and returns Unit; case 2 returns s2.f_2 instead, and case 4 returns the result of b. Cases
 * 7, 8 and the else branch report a playback failure for a fullscreen ad, then close its activity.
 */
package unnamed

import android.app.Activity
import io.flutter.plugin.common.MethodChannel
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.fullscreen.FullscreenAdActivity
import io.meltavan.sdk.fullscreen.FullscreenVideoSurface
import io.meltavan.sdk.fullscreen.HtmlFullscreenContent
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd

class AdCallbackLambda(
    private val arg2: Any?,
    private val arg1: Any?,
    private val arg3: Any?,
    private val caseId: Int,
) : (Any?) -> Any? {

    /**
     * Puts holder in arg2 and ad in arg1, matching how case 6 casts them.
     */
    constructor(ad: VelocityNativeAd, holder: NativeAdExtended, view: VelocityNativeAdView) : this(holder, ad, view, 6)

    /**
     * A held value of the wrong type for the branch throws ClassCastException, and any caseId
     * above 8 runs the else branch.
     */
    override operator fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                val u = arg2 as CallbackRouter; val ad = arg1 as VelocityNativeAd; val listener = arg3 as VelocityNativeAdListener
                val e = p1 as MeltaVanError
                // The listener task is posted to MainThread.handler instead of being called
                // directly.
                u.callbackDispatcher; MainThread.handler.post(NativeAdCallbackTask(listener, ad, e))
                return Unit
            }

            1 -> {
                // If c.f is null, the !! throws before result.success runs, so the result gets no
                // answer.
                val c = arg2 as ml.c_2; val e = arg1 as ol.e_2; val result = arg3 as MethodChannel.Result; val j = ml.c_2.j; c.f!!.b(e); result.success(null)
                return Unit
            }

            2 -> {
                val e = arg2 as s2.e_2; val l = arg3 as s2.l_2
                // Throws IllegalArgumentException when e.b.a already reports arg1; otherwise arg1
                // is removed from e.a_4 and stored in e.b with l.
                require(!e.b.a(arg1)) { "Key $arg1 was used multiple times " }
                e.a_4.remove(arg1); e.b.m(arg1, l); return s2.f_2(e, arg1, l)
            }

            3 -> {
                val u = arg1 as ChannelHolder; val eh = arg3 as (Any, Throwable) -> Unit
                val function = arg2 as (Throwable) -> Unit
                val e = p1 as Throwable
                // function runs before u.channel.g. The loop then hands the same throwable to eh
                // with each non-null value it takes from u.channel.k(), and stops at the first
                // null.
                function(e); u.channel.g(e, false)
                while (true) {
                    val t = `as`.r_2.b(u.channel.k()) ?: break; eh(t, e)
                }
                return Unit
            }

            4 -> {
                val u = arg2 as wc.z; val r = arg1 as Activity; val b = arg3 as (Any?, Activity) -> Any?
                if (u.d != r || u.b == null || r.isFinishing || r.isDestroyed) error("Camera activity is no longer available")
                return b(p1, r)
            }

            5 -> {
                val u = arg2 as wc.z; val e = arg1 as wc.u0
                val cb = arg3 as (Result<Boolean>) -> Unit; val p = p1 as List<*>
                // An empty list leaves u.n unchanged and reports false; a non-empty list stores e
                // and reports true.
                if (p.isNotEmpty()) u.n = e; cb(Result.success(p.isNotEmpty())); return Unit
            }

            6 -> {
                val ad = arg1 as VelocityNativeAd; val bid = arg2 as NativeAdExtended
                val v = arg3 as VelocityNativeAdView; val r = p1 as EffectiveRender
                // A bid with video whose render media is "image" gives false; both conditions must
                // hold.
                ad.usesNativeVideoMeasurement = bid.video != null && r.media == "video"
                v.applyEffectiveRender(r)
                return Unit
            }

            7 -> {
                val bids = arg2 as FullscreenAdController2.PresentationSession
                val controller = arg1 as FullscreenVideoSurface
                val msg = p1 as String; val activity = arg3 as FullscreenAdActivity
                val playerBoot = controller.trackingInfo
                // Passes no state; only the HTML branch can pass one.
                bids.reportPlaybackFailure(msg, playerBoot, null)
                if (!activity.isFinishing) activity.dismissAd()
                return Unit
            }

            8 -> {
                val bids = arg2 as FullscreenAdController2.PresentationSession
                val msg = p1 as String; val activity = arg3 as FullscreenAdActivity
                val controller = arg1 as StaticImageContent
                val playerBoot = controller.getTrackingInfo()
                bids.reportPlaybackFailure(msg, playerBoot, null)
                if (!activity.isFinishing) activity.dismissAd()
                return Unit
            }

            else -> {
                val controller = arg2 as HtmlFullscreenContent
                val bids = arg1 as FullscreenAdController2.PresentationSession
                val msg = p1 as String; val activity = arg3 as FullscreenAdActivity
                // The state is passed only when audio is off; with audio on it is null.
                val state = if (!controller.audioEnabled) controller.initialState else null
                val playerBoot = controller.getTrackingInfo()
                bids.reportPlaybackFailure(msg, playerBoot, state)
                if (!activity.isFinishing) activity.dismissAd()
                return Unit
            }
        }
    }
}
