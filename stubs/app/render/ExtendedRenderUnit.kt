// Stand-in for a shrunk render unit with pending listeners (its library is not in the tree).
package app.render

import java.util.concurrent.Semaphore

class ExtendedRenderUnit {
    @JvmField var permits: Semaphore? = null
    @JvmField var activeIndex = -1
    @JvmField var closed = false
    @JvmField val listeners = ArrayList<Listener>()

    fun dispatch() { listeners.forEach { it.onDispatch(activeIndex) } }

    fun interface Listener {
        fun onDispatch(index: Int)
    }
}
