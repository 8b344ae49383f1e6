/*
 * Turns Callback's success and error calls into one Result that is passed to onResult.
 */
package app.bridge2

import app.callback.Callback

class AppInboxCountCallback2(val onResult: (Result<Unit>) -> Unit) : Callback<Unit> {
    override fun onSuccess(result: Unit) {
        onResult(Result.success(result))
    }

    override fun onError(statusCode: Int?, response: String?, error: Throwable?) {
        // Without a Throwable, a new Exception records the status code and response text, and
        // either may print as null.
        onResult(
            Result.failure(
                error ?: Exception(
                    "Failed to get AppInbox messages count. Status: $statusCode, Response: $response"
                )
            )
        )
    }
}
