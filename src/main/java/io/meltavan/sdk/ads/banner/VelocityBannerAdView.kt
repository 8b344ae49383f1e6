package io.meltavan.sdk.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import io.meltavan.sdk.models.VelocityBannerAdSize
import kotlin.math.roundToInt
import unnamed.BackgroundPauseHandler
import unnamed.LifecycleListener

/**
 * Banner ad view. When an ad size is bound, the view measures itself to
 * that size; playback is paused or resumed as the banner's visibility changes.
 */
public class VelocityBannerAdView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
): FrameLayout(context, attrs) {
  internal var boundAdSize: VelocityBannerAdSize? = null
  internal var lifecycleListener: LifecycleListener? = null

  override fun onAttachedToWindow(): Unit {
    super.onAttachedToWindow()
    // Re-evaluate visibility now that the view is in a window.
    updateVisibility()
  }

  override fun onDetachedFromWindow(): Unit {
    super.onDetachedFromWindow()
    // Detaching always reports background, whatever the visibility was.
    lifecycleListener?.onBackground()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Unit {
    // Read once into a local so the null check and the measurement use the same size.
    val size = boundAdSize
    if (size != null) {
      // Convert dp to px and measure at exactly the bound size.
      val density = resources.displayMetrics.density
      // Example: 320 x 50 dp at density 2.0 gives exactly 640 x 100 px.
      val widthPx = (size.widthDp * density).roundToInt()
      val heightPx = (size.heightDp * density).roundToInt()
      super.onMeasure(
        MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY),
      )
      return
    }
    // With no bound size, the parent's specs apply unchanged.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int): Unit {
    super.onVisibilityChanged(changedView, visibility)
    updateVisibility()
  }

  override fun onWindowVisibilityChanged(visibility: Int): Unit {
    super.onWindowVisibilityChanged(visibility)
    updateVisibility()
  }

  /**
   * Pauses playback while the banner is not shown; when it is shown, resumes
   * paused playback and tells the player it is visible.
   */
  public fun updateVisibility(): Unit {
    val listener = lifecycleListener ?: return
    // Runs on every attach and visibility change, so a hidden banner may report background
    // repeatedly.
    if (!isBannerVisible()) {
      listener.onBackground()
      return
    }
    // The listener is the ad's BackgroundPauseHandler; its controller holds the surface and tracker.
    val controller = (listener as BackgroundPauseHandler).context
    val player = controller.presenter?.player
    if (player != null) {
      if (!player.isReleased) {
        // Only a player paused by going to background is sent resume; its page restarts its own
        // media and timers.
        if (player.isBackgrounded) {
          player.sendEvent("resume", null)
        }
        player.sendEvent("setVisible", mapOf("visible" to true))
      }
    }
    // Starts even when there is no player or it is released.
    controller.visibilityTracker?.start()
  }

  /**
   * True only when the banner is attached, its window is visible, and the
   * view and all its ancestors are shown.
   */
  internal fun isBannerVisible(): Boolean {
    return isAttachedToWindow &&
      windowVisibility == VISIBLE &&
      isShown
  }
}
