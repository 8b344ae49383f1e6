// Stand-in for a shrunk success-callback lambda (only invoke is called).
package unnamed

fun interface TextHandler {
    fun invoke(result: Any?)
}
