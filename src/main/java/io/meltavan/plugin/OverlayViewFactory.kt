package io.meltavan.plugin

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.newrelic.agent.android.instrumentation.LogInstrumentation

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import java.util.HashMap

/**
 * Looks up the stored overlay view for the given overlayId and returns a
 * [PlatformView] wrapping it, or an empty view if none is stored.
 */
class OverlayViewFactory(private val overlayStore: HashMap<Int, View>) :
  PlatformViewFactory(StandardMessageCodec.INSTANCE) {
  override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
    val creationParams = args as? Map<String?, Any?>
    // An "overlayId" creation param takes priority. Without one, the platform view id selects the
    // overlay.
    val overlayId = (creationParams?.get("overlayId") as? Int) ?: viewId
    val overlay = overlayStore[overlayId] ?: run {
      LogInstrumentation.w("MeltaVan", "InteractionOverlayFactory: no overlay found for overlayId=$overlayId, showing empty view")
      View(context)
    }
    (overlay.parent as? ViewGroup)?.removeView(overlay)
    // The overlay was removed from any old parent first, because Android rejects adding a view
    // that already has one.
    return ContainerPlatformView(overlay)
  }
}
