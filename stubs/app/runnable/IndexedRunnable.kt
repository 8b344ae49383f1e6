// Stand-in for a shrunk merged-lambda runnable (index selects the posted listener call; plain here).
package app.runnable

class IndexedRunnable(val index: Int, val target: Any?, val value: Any?) : Runnable {
    override fun run() {}
}
