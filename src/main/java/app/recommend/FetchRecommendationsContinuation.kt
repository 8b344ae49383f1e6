package app.recommend

import app.operationqueue.OperationQueue
import http.HttpClient2
import http.HttpRequest
import http.Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

// Runs a request on the repository's HTTP client and suspends until the response handler resumes the continuation.
internal fun fetchRecommendations(repository: RecommendationRepository, url: Url): suspend CoroutineScope.() -> Any? = {
    suspendCancellableCoroutine<Any?> { continuation ->
        val httpClient = repository.httpClient
        // The handler holds the continuation and is what resumes it with the response.
        val responseHandler = ResponseHandler(continuation)
        // The repository's client must be an HttpClient2, or this cast throws.
        OperationQueue.addOperation(HttpRequest(httpClient as HttpClient2, url, null, responseHandler))
    }
}
