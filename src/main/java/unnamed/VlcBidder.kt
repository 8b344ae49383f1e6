/*
 * Holds the bidder name and a nullable factory that builds a MediaFileCache from a Context.
 */
package unnamed

import android.content.Context

internal class VlcBidder(
    val contextFactory: ((Context) -> MediaFileCache)? = { context -> MediaFileCache(context) },
) {
    val bidderName: String = "vlcBidder"
}
