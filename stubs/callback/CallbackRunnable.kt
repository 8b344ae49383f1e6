// Stand-in for a shrunk success-callback lambda (only invoke is called).
package callback

fun interface CallbackRunnable {
    fun invoke(result: Any?)
}
