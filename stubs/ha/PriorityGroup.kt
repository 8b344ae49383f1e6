// Stand-in for a shrunk library priority group entry.
package ha

class PriorityGroup {
    class Item(val priority: Int)
    class Entry(val item: Item)
}
