// Stand-in for a CameraX preparer that resolves a completer (camera device, outside).
package unnamed

import androidx.concurrent.futures.CallbackToFutureAdapter

class CameraPreparer {
    fun resolve(completer: CallbackToFutureAdapter.Completer<Any?>) { completer.set(null) }
}
