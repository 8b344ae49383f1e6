/*
 * Defers an error report: when invoked, it passes the stored status code, response and cause
 * unchanged to the callback's onError.
 */
package app.recommend

import app.callback.Callback

class NotifyFailureAction(
    private val callback: Callback<*>,
    private val statusCode: Int?,
    private val response: String?,
    private val cause: Throwable?,
) : () -> Unit {
    override fun invoke() {
        callback.onError(statusCode, response, cause)
    }
}
