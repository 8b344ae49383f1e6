/*
 * Splits an id-and-attributes pair into the two arguments of the repository's processUpdate call.
 */
package app.userattributes

import so.UserAttributes

internal class PendingAttributesUpdate(
    private val repository: UserAttributesUpdater
) {
    suspend operator fun invoke(input: Pair<String, UserAttributes?>) {
        repository.processUpdate(input.first, input.second)
    }
}
