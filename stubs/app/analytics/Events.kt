// Stand-in for a shrunk analytics retry list (its library is not in the tree).
package app.analytics

object Events {
    @JvmField val ignoredEvents = HashSet<Int>()
    @JvmField val trackedEvents = HashSet<Int>()
    @JvmField var retryCount = 0
    private val pending = ArrayList<Int>()

    @JvmStatic fun pendingEvents(): MutableList<Int> = pending
}
