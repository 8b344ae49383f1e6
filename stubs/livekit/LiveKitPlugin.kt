// Stand-in for the LiveKit plugin (plugin missing): its main-thread handler.
package livekit

import android.os.Handler
import android.os.Looper

class LiveKitPlugin {
    val mainHandler = Handler(Looper.getMainLooper())
}
