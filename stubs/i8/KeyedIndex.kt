// Stand-in for a shrunk library keyed index entry.
package i8

class KeyedIndex {
    class Entry(val key: Long)
}
