package unnamed

import android.view.View

/**
 * Takes a native ad host's click-through from its player page: the ad's tracker reports the click
 * and opens the ad's destination.
 */
internal class HostState(private val tracker: AdInteractionTracker?, private val view: View) {
    fun openClickThrough(url: String, transition: String?) {
        SdkLogger.logPlain("NativeAdHost", "click-through from the player ($transition): $url")
        tracker?.trackClick(view.context)
    }
}
