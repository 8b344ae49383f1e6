package io.meltavan.plugin

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.newrelic.agent.android.instrumentation.LogInstrumentation

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.meltavan.sdk.ads.banner.VelocityBannerAdView

import java.util.HashMap

/**
 * Looks up the registered [VelocityBannerAdView] for the given viewId and returns a
 * [PlatformView] containing it, or an empty view if none is registered.
 */
class BannerAdViewFactory(private val bannerViews: HashMap<Int, VelocityBannerAdView>) : PlatformViewFactory(
    StandardMessageCodec.INSTANCE) {
  override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
    val creationParams = args as? Map<String?, Any?>
    // A "viewId" in the creation params overrides the platform view id. Without one, the platform
    // id is the lookup key.
    val bannerId = (creationParams?.get("viewId") as? Int) ?: viewId
    val banner = bannerViews[bannerId] ?: run {
      LogInstrumentation.w("MeltaVan", "BannerAdViewFactory: no banner view for viewId=$bannerId, showing empty view")
      View(context)
    }
    (banner.parent as? ViewGroup)?.removeView(banner)
    // The banner was detached above because a View has one parent, and adding an attached view
    // throws IllegalStateException.
    return ViewPlatformView(banner)
  }
}
