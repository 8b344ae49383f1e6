// Stand-in for a shrunk library entry with time and key.
package d8

class TimedEntry(val time: Long, val key: String)
