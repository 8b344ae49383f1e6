/*
 * Builds one ordered map per rendition for the player, keeping input order. When the rendition's
 * local file exists, the file and its original URL are registered on the player view under the
 * file name, and the map gets a virtual media URL with that name. Otherwise the map carries the
 * network URL, which may be null.
 */
package unnamed

import io.meltavan.sdk.fullscreen.AdPlayerWebView
import java.io.File

internal object PlayerRenditionResolver {
    private const val TAG = "PlayerRenditionResolver"

    fun resolveRenditions(renditions: List<MediaRendition>,
        playerView: AdPlayerWebView,
        fileExists: (File) -> Boolean = { it.exists() }
    ): ArrayList<Map<String, Any?>>{
        return renditions.mapTo(ArrayList(renditions.size)) { rendition ->
            val resolved: File? = rendition.localPath
                ?.let { File(it) }
                ?.takeIf(fileExists)

            val rendMap = linkedMapOf<String, Any?>()

            if (resolved != null) {
                // Cached: map the local file into the player's virtual media path.
                playerView.cachedMediaFiles[resolved.name] = resolved
                rendition.url?.let { rawUrl ->
                    playerView.originalUrls[resolved.name] = rawUrl
                }
                val virtualUrl = "https://appassets.androidplatform.net/media/${resolved.name}"
                SdkLogger.logPlain(TAG, "player rendition URL: $virtualUrl (intercepted from cache)")
                rendMap["url"] = virtualUrl
                rendMap["cached"] = true
            } else {
                // Not cached locally: hand the player the network URL to stream from.
                if (rendition.localPath != null) {
                    SdkLogger.warn(TAG, "pre-cached media missing at show time — streaming from network", 139)
                }
                rendMap["url"] = rendition.url
            }

            // Optional fields are added only when non-null, so missing values are absent keys
            // rather than null entries.
            rendition.bitrateKbps?.let { rendMap["bitrateKbps"] = it }
            rendition.width?.let { rendMap["width"] = it }
            rendition.height?.let { rendMap["height"] = it }
            rendition.fps?.let { rendMap["fps"] = it }
            rendition.codec?.let { rendMap["codec"] = it }

            rendMap
        }
    }
}
