// Stand-in for a shrunk settable-future holder (completer of a pending future).
package surface

import androidx.concurrent.futures.CallbackToFutureAdapter

class ErrorCallback {
    class Pending {
        var completer: CallbackToFutureAdapter.Completer<Any?>? = null
    }
}
