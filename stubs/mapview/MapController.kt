// Stand-in for the MapLibre Flutter plugin's map controller (plugin missing).
package mapview

import android.util.LongSparseArray

class MapController {
    object MapControllerHelper {
        @JvmStatic fun dispatchUpdates(controller: MapController, updates: LongSparseArray<*>?) {}
    }
}
