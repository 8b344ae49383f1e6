/*
 * Posts one event payload as JSON to baseUrl/events over a shared OkHttp client with 10-second
 * connect, read and write timeouts, and returns whether the server accepted it. send runs the call
 * synchronously, so it blocks the calling thread until a response arrives or a timeout expires.
 * Every failure is logged and reported as false instead of being thrown.
 */
package unnamed

import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class EventSender(
    private val baseUrl: String = "https://events.sdk.example"
) {
    // Reused across all send() calls
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    fun send(payload: EventPayload): Boolean {
        try {
            val json = GsonProvider.getGson().toJson(payload)
            SdkLogger.logPlain("", "Sending event: ${payload.data.eventCode}, $json")

            val requestBody = json.toRequestBody("application/json".toMediaType())
            val request = Request.Builder()
                .url("$baseUrl/events")
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build()

            // execute() is synchronous, so a network error or timeout throws here and is caught
            // below as false.
            val response: Response = httpClient.newCall(request).execute()
            // use closes the response on every path, including the early return inside the block.
            response.use {
                if (!it.isSuccessful) {
                    SdkLogger.logPlain("", "Event ${payload.data.eventCode} rejected: HTTP ${it.code}")
                }
                // True only for 2xx status codes; a rejected event is logged with its HTTP code
                // and is not retried.
                return it.isSuccessful
            }
        } catch (e: Exception) {
            SdkLogger.logPlain("", "Failed to send event ${payload.data.eventCode}: ${e.message}")
            return false
        }
    }
}
