package io.meltavan.sdk

import android.os.Looper
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight
import io.meltavan.sdk.models.MeltaVanError
import unnamed.DeviceIdProvider
import unnamed.MainThread
import unnamed.SdkLogger

/**
 * Entry point for plugin integrations: records plugin info and exposes
 * native effective-render hooks on [VelocityNativeAdView].
 */
public object MeltaVanPluginBridge {

  /**
   * Records the plugin type and version and logs them.
   *
   * @param type Plugin identifier.
   * @param version Plugin version.
   */
  @JvmStatic
  public fun setPluginInfo(type: String, version: String): Unit {
    // Overwrites any earlier plugin info; only the latest call is kept.
    DeviceIdProvider.pluginType = type
    DeviceIdProvider.pluginVersion = version
    SdkLogger.logPlain("", "Plugin info set: type=$type, version=$version")
  }

  /**
   * Effective render of a native ad view: its resolved [height] and [media].
   */
  public data class NativeEffectiveRender(
    val height: VelocityNativeAdViewHeight,
    val media: String,
  )

  /** Latest effective render for [view], or null if there is none yet. */
  @JvmStatic
  public fun nativeEffectiveRender(view: VelocityNativeAdView): NativeEffectiveRender? =
    view.effectiveRenderOrNull()

  /** Sets (or clears, with `null`) the effective-render listener on [view]. */
  @JvmStatic
  public fun bindEffectiveRenderListener(
    view: VelocityNativeAdView,
    listener: ((NativeEffectiveRender) -> Unit)?,
  ): Unit {
    /**
     * Applies on the calling thread with no thread switch; setNativeEffectiveRenderListener posts
     * to the main thread when needed.
     */
    view.effectiveRenderListener = listener
  }

  /** Sets (or clears, with `null`) the render-failure listener on [view]. */
  @JvmStatic
  public fun bindRenderFailureListener(
    view: VelocityNativeAdView,
    listener: ((MeltaVanError) -> Unit)?,
  ): Unit {
    view.renderFailureListener = listener
  }

  /**
   * Sets (or clears, with `null`) the effective-render listener on [view].
   * Off the main thread, the change is posted to the main thread.
   */
  @JvmStatic
  public fun setNativeEffectiveRenderListener(
    view: VelocityNativeAdView,
    listener: ((NativeEffectiveRender) -> Unit)?,
  ): Unit {
    // Off the main thread the change is posted; on it, the change applies before this method
    // returns.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // Runs later, so the listener may not be set yet when this method returns.
      MainThread.handler.post { bindEffectiveRenderListener(view, listener) }
    } else {
      view.effectiveRenderListener = listener
    }
  }

  /**
   * Sets (or clears, with `null`) the render-failure listener on [view].
   * Off the main thread, the change is posted to the main thread.
   */
  @JvmStatic
  public fun setNativeRenderFailureListener(
    view: VelocityNativeAdView,
    listener: ((MeltaVanError) -> Unit)?,
  ): Unit {
    // Same threading rule as setNativeEffectiveRenderListener.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      MainThread.handler.post { bindRenderFailureListener(view, listener) }
    } else {
      view.renderFailureListener = listener
    }
  }
}
