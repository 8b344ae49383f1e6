package unnamed

import androidx.webkit.ProfileStore
import androidx.webkit.WebViewFeature

/** Clears the sponsored-agent profile's web storage, then its cookies, and marks [clearState] clean. */
internal class ClearTask(private val clearState: ClearState) : Runnable {
    override fun run() {
        val done = { clearState.phase = ClearState.Phase.CLEAN }
        // Without profiles the screen shares the app's web data, which is not the store's to clear.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) return done()
        val profile = ProfileStore.getInstance().getOrCreateProfile(SponsoredAgentWebStore.PROFILE)
        WebDataClearer(profile, 0).invoke { WebDataClearer(profile, 1).invoke(done) }
    }
}
