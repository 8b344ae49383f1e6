package io.meltavan.plugin

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.newrelic.agent.android.instrumentation.LogInstrumentation

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView

import java.util.HashMap

/**
 * Looks up the registered [VelocityNativeAdView] for the given viewId and returns a
 * [PlatformView] containing it, or an empty view if none is registered.
 */
class NativeAdViewFactory(val adViews: HashMap<Int, VelocityNativeAdView>)
    : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as? Map<String?, Any?>
        // A "viewId" entry in the creation params wins over the platform view id when looking up
        // the native ad view.
        val nativeAdViewId = (creationParams?.get("viewId") as? Int) ?: viewId
        // An unknown id yields a blank View instead of failing the platform view creation.
        val view = adViews[nativeAdViewId] ?: run {
            LogInstrumentation.w("MeltaVan", "NativeAdViewFactory: no view found for viewId=$nativeAdViewId, showing empty view")
            View(context)
        }
        (view.parent as? ViewGroup)?.removeView(view)
        return WrappedPlatformView(view)
    }
}
