// Stand-in for MapLibre's OfflineRegion (maps SDK, outside; shrunk field b = its file source).
package org.maplibre.android.offline

class OfflineRegion(@JvmField val b: FileSource) {
    interface FileSource { fun deactivate() }
    interface OfflineRegionDeleteCallback { fun onDelete() }
    interface OfflineRegionObserver { fun onStatusChanged(status: OfflineRegionStatus); fun onError(error: OfflineRegionError) }
    interface OfflineRegionUpdateMetadataCallback { fun onError(error: String) }
    var released = false
    fun finalize() { released = true }
}
