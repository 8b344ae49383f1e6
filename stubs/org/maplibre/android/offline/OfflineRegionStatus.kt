// Stand-in for MapLibre's OfflineRegionStatus (maps SDK, outside).
package org.maplibre.android.offline

class OfflineRegionStatus(val completedResourceCount: Long, val requiredResourceCount: Long)
