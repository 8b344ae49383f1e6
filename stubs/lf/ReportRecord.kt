// Stand-in for the Facebook SDK's shrunk instrument report record (timestamp may be missing).
package lf

class ReportRecord(val timestamp: Long?)
