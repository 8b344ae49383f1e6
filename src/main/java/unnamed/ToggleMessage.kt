/*
 * Wraps an optional enable flag in a value type whose equality and hash depend only on that flag,
 * null included.
 */
package unnamed

data class ToggleMessage(val enable: Boolean? = null) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (other !is ToggleMessage) {
            return false
        }
        if (this === other) {
            return true
        }
        return enable == other.enable
    }

    /**
     * Equal flags give equal one-element lists, so the hash agrees with equals.
     */
    override fun hashCode(): Int = listOf(enable).hashCode()
}
