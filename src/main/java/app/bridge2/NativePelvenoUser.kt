/*
 * Holds optional user attributes plus subscription keys and included and excluded group names.
 * Both equals and hashCode run over toList, so that list alone decides which fields count.
 */
package app.bridge2

data class NativePelvenoUser(
    val userAttributes: NativeUserAttributes? = null,
    val subscriptionKeys: List<String>? = null,
    val groupNamesInclude: List<String>? = null,
    val groupNamesExclude: List<String>? = null) {
    companion object

    /**
     * A field left out of this list is ignored by both equals and hashCode.
     */
    fun toList(): List<Any?> {
        return listOf(
            userAttributes,
            subscriptionKeys,
            groupNamesInclude,
            groupNamesExclude,
        )
    }

    // Equality compares the field values deeply
    override fun equals(other: Any?): Boolean {
        if (other !is NativePelvenoUser) {
            return false
        }
        if (this === other) {
            return true
        }
        return DeepEquality.listsEqual(toList(), other.toList())
    }

    override fun hashCode(): Int = toList().hashCode()
}
