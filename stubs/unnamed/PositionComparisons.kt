// Stand-in for a shrunk library position comparison helper.
package unnamed

object PositionComparisons {
    class Item(val position: Int)
    class Entry(val item: Item)
    @JvmStatic fun compareInts(a: Int, b: Int): Int = a.compareTo(b)
}
