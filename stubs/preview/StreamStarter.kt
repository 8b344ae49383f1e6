// Stand-in for a camera-view stream starter (its source's start future).
package preview

import com.google.common.util.concurrent.ListenableFuture

class StreamStarter(val source: Source) {
    fun interface Source { fun start(): ListenableFuture<*> }
}
