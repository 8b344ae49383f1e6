// Stand-in for a shrunk runnable (merged lambda) (re-posted task result; does nothing here).
package unnamed

class AdTaskRunnable(val kind: Int, val target: Any?, val value: Any?) : Runnable {
    override fun run() {}
}
