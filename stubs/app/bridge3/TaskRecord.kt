// Stand-in for a shrunk credentials-style result record.
package app.bridge3

class TaskRecord(val value: Any?) {
    @JvmField var result: Any? = null

    fun onResult(result: Any?) { this.result = result }
}
