// Stand-in for CameraX's Preconditions as named by the shrunk code.
package checks

object StateChecks {
    @JvmStatic fun checkState(condition: Boolean, message: String) = check(condition) { message }
}
