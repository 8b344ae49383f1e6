// Stand-in for MapLibre's OfflineRegionError (maps SDK, outside).
package org.maplibre.android.offline

class OfflineRegionError(val reason: String, val message: String)
