/*
 * Picks the click open mode: a non-blank per-ad value first, then a non-blank remote value,
 * otherwise IN_APP.
 */
package unnamed

internal object AdTypeResolver {
    fun resolveAdType(adsConfig: AdsConfig): OpenMode {
        val perAdValue = adsConfig.getClickOpenMode()
        if (perAdValue.isNotBlank()) {
            return OpenMode.fromValue(perAdValue)
        }
        val remoteValue = RemoteConfig.getClickOpenMode()
        if (remoteValue.isNotBlank()) {
            return OpenMode.fromValue(remoteValue)
        }
        return OpenMode.IN_APP
    }
}
