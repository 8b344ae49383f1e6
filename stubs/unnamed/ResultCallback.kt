// Stand-in for a shrunk success-callback lambda (only invoke is called).
package unnamed

fun interface ResultCallback {
    fun invoke(result: Any?)
}
