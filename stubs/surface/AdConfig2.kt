// Stand-in for CameraX's SurfaceOutput (close-future completer), as named by the shrunk code.
package surface

import androidx.concurrent.futures.CallbackToFutureAdapter

class AdConfig2 {
    var closeCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
}
