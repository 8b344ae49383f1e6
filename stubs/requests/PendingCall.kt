// Stand-in for a shrunk pending call with its result callback.
package requests

import app.bridge3.TrackingEvent

class PendingCall(val callback: Callback) {
    fun interface Callback { fun onResult(event: TrackingEvent) }
}
