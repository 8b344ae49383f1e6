/*
 * Pairs a recommendation variant id with its events; equals passes both fields to DeepEquality,
 * and hashCode hashes the same two-element list.
 */
package app.bridge2

data class NativeRecomEvents(
    val recomVariantId: String,
    val events: List<NativeRecomEvent>
) {
    companion object {}

    // Equality compares the field values deeply
    override fun equals(other: Any?): Boolean {
        if (other !is NativeRecomEvents) {
            return false
        }
        if (this === other) {
            return true
        }
        return DeepEquality.listsEqual(listOf(recomVariantId, events), listOf(other.recomVariantId, other.events))
    }

    /**
     * The hash uses the same fields in the same order as equals, id then events.
     */
    override fun hashCode(): Int = listOf(recomVariantId, events).hashCode()
}
