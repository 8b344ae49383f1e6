// Stand-in for a shrunk library record with a time.
package m8

class TimedRecord(val time: Long)
