package app.db

import kotlinx.coroutines.flow.FlowCollector as Sink

/**
 * Collector that keeps the configured names matching any name in the incoming set.
 * Emits them downstream only when at least one matched.
 */
class FilterCollector(
    private val downstream: Sink<Set<String>>,
    private val favorites: Array<String>
) : Sink<Set<String>> {

    /**
     * Keeps a favorite when any incoming name occurs inside it, not only on equality.
     */
    override suspend fun emit(value: Set<String>) {
        val matching = mutableSetOf<String>()
        for (fav in favorites) {
            for (ch in value) {
                if (fav.contains(ch)) {
                    matching.add(fav)
                }
            }
        }
        // Empty matches are never emitted.
        if (matching.isNotEmpty()) {
            downstream.emit(matching)
        }
    }
}
