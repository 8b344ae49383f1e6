// Stand-in for camera-view's TextureViewImplementation (next-frame completer).
package preview

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.atomic.AtomicReference

class TextureSurface {
    val nextFrameCompleter = AtomicReference<CallbackToFutureAdapter.Completer<Any?>?>()
}
