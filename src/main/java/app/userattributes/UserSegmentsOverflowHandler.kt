/*
 * Logs a dropped segments refresh signal; segmentsChannel registers it as its undelivered-element
 * callback.
 */
package app.userattributes

import yo.Logger

object UserSegmentsOverflowHandler : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        Logger.log(
            "UserAttributesUpdateAction",
            "Too much user segment update requested, ignoring"
        )
    }
}
