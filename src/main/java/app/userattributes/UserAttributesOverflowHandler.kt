/*
 * Logs an attributes update that attributesChannel, which registers this as its
 * undelivered-element callback, failed to deliver.
 */
package app.userattributes

import so.UserAttributes
import yo.Logger

object UserAttributesOverflowHandler : (Pair<String, UserAttributes?>) -> Unit {
    override fun invoke(it: Pair<String, UserAttributes?>) {
        Logger.log(
            "UserAttributesUpdateAction",
            "Too much user attributes update requested, ignoring update: id = ${it.first}, user = ${it.second}"
        )
    }
}
