package unnamed

import android.content.Context

/** A network adapter that renders the auction winner's payload (phase 2 of [FullscreenAdLoader]). */
interface AdBidder {
    /** What the media precache of the last load reported, if it ran. */
    var mediaCache: MediaPrecacheDiagnostic?

    /** Loads the creative of [rawPayload]; throws [MeltaVanException] when it cannot. */
    suspend fun loadAd(context: Context, rawPayload: String, loadConfig: LoadConfig)
}
