/*
 * Turns a failed recommendation request into a Result.failure and passes it to the owner's
 * app-inbox callback.
 */
package app.recommend

import app.bridge2.AppInboxMapCallback
import uo.RecommendationOwner

internal class RecommendationErrorLambda(private val owner: RecommendationOwner, private val statusCode: Int?, private val responseBody: String?, private val error: Throwable?) : () -> Unit {

    override fun invoke() {
        // The cast throws ClassCastException if the owner does not implement AppInboxMapCallback.
        val appInbox: AppInboxMapCallback = owner as AppInboxMapCallback
        val errorMessage = StringBuilder("Recommendation request failed")
        
        if (statusCode != null) {
            errorMessage.append(" with status code: $statusCode")
        }
        if (responseBody != null) {
            errorMessage.append(", response: $responseBody")
        }
        if (error != null) {
            errorMessage.append(", error: ${error.message}")
        }
        
        // A given throwable passes through unchanged; only without one does the built text become
        // the message, e.g. status 404 with body "x" gives "Recommendation request failed with
        // status code: 404, response: x".
        val exception = error ?: Exception(errorMessage.toString())
        appInbox.callback.invoke(Result.failure<Map<String, Any?>>(exception))
    }
}
