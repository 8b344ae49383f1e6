/*
 * Hosts a native ad in a card whose height comes from a view type: the companion maps an integer
 * view type to a height entry, and the measured height later moves from a predicted value to the
 * effective render's value, or to zero on render failure. A player surface can be created,
 * detached for rebinding, adopted back or destroyed. A placeholder backdrop sits under the surface
 * and shows only while a style is set and the surface exists but is not visible. claimBinding and
 * releaseBinding track the owning ad through a weak reference, and a new owner wipes the previous
 * effective render.
 */
package io.meltavan.sdk.ads.nativead

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import io.meltavan.sdk.MeltaVanPluginBridge
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import kotlin.math.min
import unnamed.EffectiveRender
import unnamed.AdInteractionTracker
import unnamed.ImpressionMonitor
import unnamed.SdkLogger
import unnamed.StyleMapper

/**
 * Card host for a native ad.
 *
 * Use [create] to build a view sized for a view type.
 */
class VelocityNativeAdView(
    context: Context,
    attrs: AttributeSet? = null
) : com.google.android.material.card.MaterialCardView(context, attrs) {

    // Tracks the bound ad's impression visibility.
    internal var impressionMonitor: ImpressionMonitor? = null
    /**
     * Non-null only between getOrCreatePlayerSurface or adoptPlayerSurfaceAfterRebind and a later
     * detach or removal; placeholder visibility is derived from it.
     */
    internal var playerSurface: NativeAdHost? = null
    // The ad currently claiming this view.
    private var boundAd: java.lang.ref.WeakReference<VelocityNativeAd>? = null

    /**
     * Invoked by applyEffectiveRender only when the height entry changes, not when only the
     * template or media changes.
     */
    internal var effectiveRenderListener: ((MeltaVanPluginBridge.NativeEffectiveRender) -> Unit)? = null
    /**
     * Invoked last by collapseForRenderFailure, after the view has already collapsed to zero
     * height.
     */
    internal var renderFailureListener: ((MeltaVanError) -> Unit)? = null

    /**
     * Set only by applyEffectiveRender and cleared by clearEffectiveRender; while non-null,
     * applyPredictedHeight is ignored.
     */
    internal var effectiveHeight: VelocityNativeAdViewHeight? = null
        private set
    internal var effectiveTemplateId: String? = null
        private set
    internal var effectiveMedia: String? = null
        private set
    // Height in pixels the view measures to; null until a height is applied.
    private var layoutHeightPx: Int? = null

    // Rounded backdrop shown while the player surface exists but is hidden.
    private val placeholderDrawable = PlaceholderDrawable(resources.displayMetrics.density)
    /**
     * Added as the first child in init, so surfaces added later sit above it in the frame.
     */
    private val placeholderView = View(context).apply {
        background = placeholderDrawable
        visibility = GONE
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    /**
     * Non-null means a placeholder was requested; it gates both the color update and the
     * visibility check.
     */
    private var placeholderStyle: NativeAdPlaceholderStyle? = null

    // Test-only introspection.
    @VisibleForTesting
    internal val isPlaceholderVisibleForTesting: Boolean get() = placeholderView.visibility == VISIBLE
    @VisibleForTesting
    internal val placeholderDrawableForTesting: PlaceholderDrawable get() = placeholderDrawable

    init {
        // Flat, transparent card; the placeholder view fills it.
        setRadius(0f)
        setCardElevation(0f)
        setStrokeWidth(0)
        setCardBackgroundColor(Color.TRANSPARENT)
        setPreventCornerOverlap(false)
        setUseCompatPadding(false)
        // Added before any player surface, so it stays at child index 0 and is drawn beneath the
        // surface.
        addView(placeholderView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun setLayoutHeight(height: VelocityNativeAdViewHeight) {
        val cacheSize = height.heightDp
        // For example, 120dp at density 2.625 gives 315.0, and 100dp gives 262.5, which toInt
        // truncates to 262.
        val densityPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cacheSize.toFloat(), resources.displayMetrics).toInt()
        setLayoutHeightPx(densityPx)
    }

    /**
     * The cached pixel value is what onMeasure enforces, so it is updated before the layout params
     * are touched.
     */
    private fun setLayoutHeightPx(heightPx: Int) {
        val changed = layoutHeightPx != heightPx
        layoutHeightPx = heightPx
        val params = layoutParams
        when {
            // With no params yet, width is MATCH_PARENT and the height is the requested pixels.
            params == null -> layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, heightPx)
            // Reassigning layoutParams is what makes the parent lay the view out again with the
            // new height.
            params.height != heightPx -> { params.height = heightPx; layoutParams = params }
            // The params already hold the height but the cached value changed, so a relayout is
            // needed for onMeasure to use it.
            changed -> requestLayout()
        }
    }

    private fun updatePlaceholderColor() {
        val style = placeholderStyle ?: return
        val appearance = StyleMapper.themeName(context, style.darkTheme)
        // A color from the style map wins; otherwise the fallback depends only on whether the
        // appearance name is "dark".
        val color = style.cardBackgroundByAppearance[appearance]
            ?: if (appearance == "dark") 0xFF1F1F1F.toInt() else 0xFFF2F2F2.toInt()
        val drawable = placeholderDrawable
        // The drawable is only invalidated when the color actually differs, so repeated
        // configuration changes cost nothing.
        if (drawable.paint.color != color) {
            drawable.paint.color = color
            drawable.invalidateSelf()
        }
    }

    internal fun adoptPlayerSurfaceAfterRebind(surface: NativeAdHost) {
        // This destroys whatever surface is currently attached here, so the surface being adopted
        // must already have been detached from this view.
        removePlayerSurface()
        playerSurface = surface
        surface.onVisibilityChangedByPlayer = ::syncPlaceholderVisibility
        addView(surface, FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
        // The watcher stopped on detach restarts only for a web view that is not released, is
        // prepared and has a player.
        surface.webView.let { webView ->
            if (!webView.isReleased && webView.isPrepared && webView.player != null) {
                webView.visibilityWatcher.start()
            }
        }
        surface.updateVisibility()
        syncPlaceholderVisibility()
    }

    internal fun applyEffectiveRender(render: EffectiveRender) {
        // Compared before overwriting, so the first render after clearEffectiveRender always
        // counts as a change because the old height is null.
        val heightChanged = effectiveHeight != render.height
        effectiveHeight = render.height
        effectiveTemplateId = render.effectiveTemplateId
        effectiveMedia = render.media
        // The pixel height is applied on every call, even when only the template or media changed.
        setLayoutHeightPx(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, render.effectiveHeightDp.toFloat(), resources.displayMetrics).toInt()
        )
        if (heightChanged) {
            val listener = effectiveRenderListener ?: return
            // A throwing listener is logged and swallowed, and the height has already been applied
            // by then.
            try {
                listener(MeltaVanPluginBridge.NativeEffectiveRender(render.height, render.media))
            } catch (e: Exception) {
                SdkLogger.logError("VelocityNativeAdView", "Effective render listener threw an exception", 158, e)
            }
        }
    }

    // A predicted height only applies until an effective render is known.
    internal fun applyPredictedHeight(height: VelocityNativeAdViewHeight) {
        if (effectiveHeight != null) return
        setLayoutHeight(height)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlaceholderColor()
    }

    /**
     * Example with 240px cached: a parent AT_MOST 200 gives EXACTLY 200, UNSPECIFIED gives EXACTLY
     * 240, and an EXACTLY 300 spec is passed through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutHeight = layoutHeightPx
        val measuredHeightSpec = if (layoutHeight == null ||
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
        ) {
            heightMeasureSpec
        } else {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val size = if (mode == MeasureSpec.AT_MOST) {
                min(layoutHeight, MeasureSpec.getSize(heightMeasureSpec))
            } else {
                layoutHeight
            }
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, measuredHeightSpec)
    }

    private fun syncPlaceholderVisibility() {
        val surface = playerSurface
        // Example: with a style set and the surface INVISIBLE the backdrop is VISIBLE; with no
        // surface, or a VISIBLE one, it is GONE.
        placeholderView.visibility =
            if (placeholderStyle != null && surface != null && surface.visibility != VISIBLE) VISIBLE else GONE
    }

    internal fun claimBinding(ad: VelocityNativeAd) {
        val previousAd = boundAd?.get()
        // Ads are compared by identity; re-claiming by the same ad keeps its effective render,
        // while a collected weak reference reads as null and counts as a different ad.
        if (previousAd !== ad) {
            // The previous ad's link to this view is cleared only if it still points here, so a
            // link it holds to another view is kept.
            if (previousAd?.currentAdView === this) previousAd.currentAdView = null
            // A different ad takes this view over: drop the previous ad's effective render.
            clearEffectiveRender()
        }
        boundAd = java.lang.ref.WeakReference(ad)
    }

    internal fun clearEffectiveRender() {
        effectiveHeight = null
        effectiveTemplateId = null
        effectiveMedia = null
    }

    internal fun collapseForRenderFailure(error: MeltaVanError) {
        // The effective state, the placeholder and the height are cleared before the publisher
        // callback runs, so the callback sees a collapsed view.
        clearEffectiveRender()
        hidePlaceholder()
        setLayoutHeightPx(0)
        val listener = renderFailureListener ?: return
        try {
            listener(error)
        } catch (t: Throwable) {
            SdkLogger.logError(message = "Publisher callback 'nativeRenderFailure' threw an exception", code = 56, throwable = t)
        }
    }

    /** Detaches (does NOT destroy) the surface for rebind. */
    internal fun detachPlayerSurfaceForRebind(): NativeAdHost? {
        val detached = playerSurface ?: return null
        // The watcher is stopped while the surface is off-screen; adoptPlayerSurfaceAfterRebind
        // restarts it.
        detached.webView.visibilityWatcher.stop()
        // Clear the detached surface's callback so it cannot touch this view's placeholder.
        detached.onVisibilityChangedByPlayer = null
        removeView(detached)
        playerSurface = null
        syncPlaceholderVisibility()
        return detached
    }

    internal fun effectiveRenderOrNull(): MeltaVanPluginBridge.NativeEffectiveRender? {
        // Both height and media must be set; either being null yields null.
        val effectiveHeight = effectiveHeight ?: return null
        val media = effectiveMedia ?: return null
        return MeltaVanPluginBridge.NativeEffectiveRender(effectiveHeight, media)
    }

    internal fun getOrCreatePlayerSurface(): NativeAdHost {
        // Repeated calls return the same surface until it is detached or removed.
        playerSurface?.let { return it }
        val surface = NativeAdHost(context).also {
            playerSurface = it
            it.onVisibilityChangedByPlayer = ::syncPlaceholderVisibility
        }
        addView(surface, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        syncPlaceholderVisibility()
        return surface
    }

    // Clears `boundAd` only when it's still this view's ad.
    internal fun releaseBinding(ad: VelocityNativeAd) {
        // A release from an ad that claimBinding has since replaced leaves the newer binding in
        // place.
        if (boundAd?.get() === ad) boundAd = null
    }

    /** Removes and destroys the player surface, if any. */
    internal fun removePlayerSurface() {
        playerSurface?.apply {
            // The callback is unhooked before destroy so any visibility change during teardown
            // cannot update this view's placeholder.
            onVisibilityChangedByPlayer = null
            destroy()
            this@VelocityNativeAdView.removeView(this)
        }
        playerSurface = null
        syncPlaceholderVisibility()
    }

    internal fun showPlaceholder(style: NativeAdPlaceholderStyle) {
        placeholderStyle = style
        // Converts dp to pixels, for example 12dp at density 2.0 gives 24px.
        val corners = style.cornerRadiusDp * resources.displayMetrics.density
        val drawable = placeholderDrawable
        if (drawable.cornerRadius != corners) { drawable.cornerRadius = corners; drawable.invalidateSelf() }
        // The color is updated before visibility so the backdrop never appears with the previous
        // style's color.
        updatePlaceholderColor()
        syncPlaceholderVisibility()
    }

    internal fun hidePlaceholder() {
        placeholderStyle = null
        syncPlaceholderVisibility()
    }

    internal fun startImpressionMonitor(tracker: AdInteractionTracker?, ratioProvider: (View) -> Float) {
        stopImpressionMonitor()
        impressionMonitor = ImpressionMonitor(this, ratioProvider) { _, _ -> tracker?.trackImpression() }.also { it.start() }
    }

    internal fun stopImpressionMonitor() {
        impressionMonitor?.stop()
        // Nulled so triggerVisibilityCheckForTest returns early afterwards.
        impressionMonitor = null
    }

    internal fun triggerVisibilityCheckForTest() {
        val monitor = impressionMonitor ?: return
        // onVisible runs only when the monitor is active, the visible fraction is at least 0.5 and
        // stop() returns true.
        if (monitor.isActive.get() &&
            !(monitor.visibleFraction(monitor.view).toFloat() < 0.5f) &&
            monitor.stop()
        ) {
            monitor.onVisible()
        }
    }

    companion object {
        /**
         * Creates a [VelocityNativeAdView] sized per [viewType].
         *
         * [viewType] is the value returned by [VelocityNativeAd.getViewType] after load completes; an
         * unknown one falls back to [VelocityNativeAdViewHeight.HEIGHT_120].
         */
        @JvmStatic
        fun create(context: Context, viewType: Int): VelocityNativeAdView =
            VelocityNativeAdView(context).also {
                // Null for any view type outside the height entries' range; the view is still
                // created, with the 120dp fallback.
                val height = heightForViewType(viewType)
                if (height == null) {
                    SdkLogger.logWarning(
                        "VelocityNativeAdView",
                        "create: unknown viewType=$viewType \u2014 falling back to " +
                            "${VelocityNativeAdViewHeight.HEIGHT_120.heightDp}dp; use the value " +
                            "returned by VelocityNativeAd.getViewType()",
                        160,
                    )
                }
                it.setLayoutHeight(height ?: VelocityNativeAdViewHeight.HEIGHT_120)
                SdkLogger.debug("VelocityNativeAdView", "create: created viewType=$viewType height=${(height ?: VelocityNativeAdViewHeight.HEIGHT_120).heightDp}dp")
            }

        /**
         * True exactly for the range heightForViewType maps: 1308891 up to 1308891 plus the number
         * of entries minus one.
         */
        @JvmStatic
        fun isVelocityAdViewType(viewType: Int): Boolean = heightForViewType(viewType) != null

        // View types start at 1308891, one per height entry.
        internal fun heightForViewType(viewType: Int): VelocityNativeAdViewHeight? =
            VelocityNativeAdViewHeight.entries.getOrNull(viewType - 1308891)

        /**
         * The inverse of heightForViewType, so an entry with ordinal 2 gives 1308893, which maps
         * back to that entry. Reordering the entries changes these numbers.
         */
        internal fun viewTypeFor(height: VelocityNativeAdViewHeight): Int =
            1308891 + height.ordinal
    }
}
