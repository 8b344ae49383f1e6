// Stand-in for Compose's snapshot observer list with scatter-set change records (shrunk internal).
package snapshots

class Observers(val entries: Entries, val drain: () -> Boolean) {
    class Entries(val content: Array<Any?>, val size: Int)
    class Changed(val elements: Array<Any?>, val metadata: LongArray) {
        fun clear() { metadata.fill(-9187201950435737472L); elements.fill(null) }
    }
    class Entry(val changed: Changed, val onChanged: (Any?) -> Unit)

    val lock = Any()
    var dispatching = false
    fun drainChanges(): Boolean = drain()
}
