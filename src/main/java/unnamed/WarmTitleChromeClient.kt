package unnamed

import android.webkit.WebChromeClient
import android.webkit.WebView

/** Forwards the warm-up page's title signals to [SponsoredAgentCacheWarmer] while [session] is the active one. */
class WarmTitleChromeClient(val session: SponsoredAgentCacheWarmer.WarmUpSession) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String?) {
        if (title == null || !title.startsWith("velocity-warm:")) return
        val signal = title.removePrefix("velocity-warm:")
        // Another warm-up may have started since this page loaded. A title from a session that is
        // no longer current is ignored.
        if (SponsoredAgentCacheWarmer.current !== session) return
        if (signal.startsWith("path-")) {
            SponsoredAgentCacheWarmer.finish(session, signal)
        } else {
            // Result of the initial page load.
            session.status = signal
            if (signal == "ok") SponsoredAgentCacheWarmer.warmedKeys.add(session.pageUrl)

            // On a first visit the tracker page loads before the session finishes. Otherwise the
            // load result finishes it.
            if (session.firstVisit) {
                SponsoredAgentCacheWarmer.loadTrackerPage(session)
            } else {
                SponsoredAgentCacheWarmer.finish(session, signal)
            }
        }
    }
}
