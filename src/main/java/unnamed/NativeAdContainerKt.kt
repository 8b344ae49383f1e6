package unnamed

import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import io.meltavan.sdk.models.VelocityNativeAd
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Composable container that wires impression and click tracking around native ad content.
 *
 * Content is rendered without tracking when the ad data is not initialized yet or when no
 * tracker is available because the ad was destroyed.
 *
 * @param velocityNativeAd The native ad to render.
 * @param modifier Modifier applied to the container.
 * @param content Composable lambda receiving `onClickRequested`, the callback that reports a
 *   click on the ad.
 */
@Composable
fun NativeAdContainer(
    velocityNativeAd: VelocityNativeAd,
    modifier: Modifier = Modifier,
    content: @Composable (onClickRequested: () -> Unit) -> Unit,
) {
    val context = LocalContext.current
    // The click lambda is remembered per tracker only, so it reads the context through this state
    // to use the current one.
    val latestContext by rememberUpdatedState(context)

    // Without initialized ad data, render content without tracking.
    if (!velocityNativeAd.isDataInitialized()) {
        SdkLogger.e(
            null,
            "registerViewForInteraction called before ad data was initialized — " +
                "rendering content without tracking.",
            50,
        )
        // Clicks in this mode do nothing.
        content {}
        return
    }

    // Tracker, fence and warm-up are keyed on the ad's extended id.
    val adId = velocityNativeAd.nativeAdExtended.id
    // A null tracker means the ad was destroyed; render content without tracking.
    val tracker =
        remember(adId) {
            // Created once per ad id; recompositions reuse the same tracker.
            velocityNativeAd.getOrCreateTracker()
        } ?: run {
            SdkLogger.e(
                null,
                "VelocityNativeAdContainer composed for adId=${velocityNativeAd.data.adId} after destroy() — " +
                    "rendering content without tracking. Do not compose a VelocityNativeAd after calling destroy().",
                51,
            )
            content {}
            return
        }
    // Per-ad fence handed to the tracker's measurement; reset on a new ad id.
    val istMeasuredFence = remember(adId) { AtomicBoolean(false) }
    // Coroutines started on this scope by measurement are cancelled when the container leaves the
    // composition.
    val scope = rememberCoroutineScope()

    // Runs once per ad id.
    LaunchedEffect(adId) {
        // Cancelled if the container leaves the composition, and restarted when the ad id changes.
        tracker.prepare()
    }
    // Keyed on the tracker so the callback keeps its identity across recompositions.
    val onClickRequested: () -> Unit =
        remember(tracker) {
            {
                tracker.trackClick(latestContext)
            }
        }

    // Hands the container's layout to the tracker for impression measurement.
    val measuredModifier =
        modifier.onGloballyPositioned { coordinates ->
            tracker.initMeasurement(coordinates, velocityNativeAd, istMeasuredFence, scope)
        }
    Box(
        modifier =
            measuredModifier
                .clickable { onClickRequested() },
    ) {
        // Invisible view covering the container, added only when the ad lists impression URLs.
        val impressionUrls = velocityNativeAd.nativeAdExtended.impressionUrls
        if (impressionUrls.isNotEmpty()) {
            AndroidView(
                factory = { ctx ->
                    android.view.View(ctx).apply {
                        // Zero size and GONE so it never draws or takes touches; it only supplies
                        // a View context for preloading.
                        layoutParams = ViewGroup.LayoutParams(0, 0)
                        visibility = android.view.View.GONE
                    }
                },
                modifier =
                    Modifier.matchParentSize(),
                update = { view ->
                    tracker.preloadImagePixel(view.context)
                    tracker.preloadVideoPixel(view.context)
                },
            )
        }
        // Clicks reach the tracker both through the Box's clickable and through content calling
        // onClickRequested.
        content(onClickRequested)
    }
}
