// Stand-in for a shrunk success-callback lambda (only invoke is called).
package handlers

fun interface CompletionHandler {
    fun invoke(result: Any?)
}
