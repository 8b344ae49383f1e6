// Stand-in for CameraX's Preconditions.
package checks

object Preconditions {
    @JvmStatic fun checkState(condition: Boolean, message: String?) = check(condition) { message ?: "" }
}
