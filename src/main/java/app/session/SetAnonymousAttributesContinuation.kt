/*
 * Waits for the connection monitor, checks any marketId, then forwards user attributes to
 * messageHub, logging update failures instead of rethrowing them.
 */
package app.session

import so.UserAttributes
import yo.Logger
import yo.ThreadChecks

suspend fun SessionController.setAnonymousAttributes(userAttributes: UserAttributes) {
    connectionMonitor.await()
    ThreadChecks.assertDispatcherIsValid()
    Logger.log(SessionController.TAG, "setAnonymousUserAttributes(): ", "userAttributes = [", userAttributes, "]")
    userAttributes.marketId?.let {
        // A marketId of up to 64 letters, digits, '-' or '_' passes; a 65-character id throws
        // IllegalArgumentException.
        require(
            it.all { c ->
                c.isDigit() || c.isLetter() || c in listOf('-', '_')
            } && it.length <= 64,
        ) { "Invalid marketId, max length must be less than 64, allowed symbols: latin characters, digits, '-', '_' " }
    }
    // Only failures from updateUserAttributes are caught here; a failed marketId check still
    // reaches the caller.
    try {
        messageHub.updateUserAttributes(userAttributes)
    } catch (e: Throwable) {
        Logger.logError(SessionController.TAG, "setAnonymousUserAttributes(): userAttributes = [$userAttributes]", e)
    }
}
