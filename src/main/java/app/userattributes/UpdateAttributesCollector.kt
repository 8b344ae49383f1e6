/*
 * Unpacks an id-and-attributes pair into UserAttributesUpdateAction.processUpdate, where a mutex
 * serializes concurrent updates.
 */
package app.userattributes

import so.UserAttributes

class UpdateAttributesCollector(private val owner: UserAttributesUpdateAction) {
    suspend operator fun invoke(input: Pair<String, UserAttributes?>) {
        owner.processUpdate(input.first, input.second)
    }
}
