/*
 * Names a recommendation filter with its string values; equals and hashCode both work on the
 * name-then-values list, with the comparison done by DeepEquality.
 */
package app.bridge2

data class NativeRecomFilter(
    val name: String,
    val values: List<String>
) {
    companion object {}

    // Equality compares the field values deeply
    override fun equals(other: Any?): Boolean {
        if (other !is NativeRecomFilter) {
            return false
        }
        if (this === other) {
            return true
        }
        return DeepEquality.listsEqual(listOf(name, values), listOf(other.name, other.values))
    }

    override fun hashCode(): Int = listOf(name, values).hashCode()
}
