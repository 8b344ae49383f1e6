package unnamed

import android.graphics.Rect
import android.view.View

internal class AdViewInteractionHandler(
    private val adView: View,
    private val clickableViews: List<View>,
    private val tracker: AdInteractionTracker,
    visibilityRatioProvider: (View) -> Float = { view : View ->
        val visibleBounds = Rect()
        if (!view.getGlobalVisibleRect(visibleBounds)) {
            // A view with no part on screen counts as fully hidden.
            0f
        } else {
            ImpressionMonitor.VisibilityUtils.visibleAreaRatio(
                view.width,
                view.height,
                visibleBounds.width(),
                visibleBounds.height(),
            )
        }
    },
) {
    // Tracks the visibility of the ad view
    internal val visibilityTracker = run {
        ImpressionMonitor(
            adView,
            visibilityRatioProvider,
            visibilityRatioHandler = { measuredRatio, measuredAlpha ->
                SdkLogger.debug("", "ViewInteractionHandler: visible ratio=$measuredRatio alpha=$measuredAlpha")

                tracker.impressionRecorded.set(false)

                tracker.trackImpression()
            })
    }

    init {
        clickableViews.forEach {
            // All clickable views report through the same trackClick(); unregister() removes
            // these listeners again.
            it.setOnClickListener { view -> tracker.trackClick(view.context) }
        }

        // The view is attached for OMID before visibility tracking can report changes.
        tracker.velocityNativeAd.attachOmidView(adView)

        // Start visibility tracking unless the impression was already recorded
        if (!tracker.impressionRecorded.get()) {
            // Only update the shownAt time if it hasn't been set yet.
            tracker.shownAtMs.compareAndSet(0L, System.currentTimeMillis())

            // Start visibility tracking.
            visibilityTracker.start()
        }
    }

    fun unregister() {
        clickableViews.forEach {
            it.setOnClickListener(null)
        }
        visibilityTracker.stop()
        SdkLogger.debug("", "ViewInteractionHandler: unregistered")
    }
}
