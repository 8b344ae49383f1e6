// Stand-in for a library clean-up task (shrunk internal).
package cleanup

fun interface CleanupTask {
    fun execute()
}
