/*
 * Sends INIT and AUCTION requests to a gateway as JSON POSTs over OkHttp and turns every outcome
 * into an AdResult instead of letting exceptions escape. Each request method serializes its
 * request with Gson, runs the call synchronously and hands the response to a matching handler. The
 * handler checks the status, reads the body once and parses it into InitResponse or AdResponse.
 * Transport failures go through networkError and other exceptions through unexpectedError, and
 * both log before returning an error. The auction path can swap its body for a gzip-labelled one
 * based on a remote config flag.
 */
package unnamed

import com.google.gson.Gson
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.tools.GsonProvider
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Endpoints are appended to baseUrl as "/path", so a baseUrl ending in a slash would produce a
 * double slash in the URL.
 */
class MeltaVanApiClient(
    val baseUrl: String = "https://gw-mobile.vlcapi.net", val httpClient: OkHttpClient
) {
    /**
     * Blocks the calling thread until the call finishes. The inner catches cover sending the
     * request and handling the response. The outer catch takes serialization failures and any
     * exception thrown by the error helpers themselves.
     */
    internal fun requestInit(request: InitRequest): AdResult {
        return try {
            val json = (GsonProvider.typeAdapters.value as Gson).toJson(request)
            val body = json.toRequestBody("application/json".toMediaType())

            try {
                val httpRequest = Request.Builder()
                    .url("$baseUrl/mobile/init")
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build()

                // use closes the response and its body even when the handler returns early or
                // throws.
                httpClient.newCall(httpRequest).execute().use { response ->
                    handleInitResponse(response)
                }
            } catch (e: IOException) {
                // IOException is caught before the generic Exception so that connection and read
                // failures map to code 1001 rather than 2007.
                networkError(e)
            } catch (e: Exception) {
                unexpectedError(e)
            }
        } catch (e: Exception) {
            // Failures while building the body or handling an error are reported without logging
            AdResult.Error(MeltaVanError(2007, "Unexpected error: ${e.message}"))
        }
    }

    /**
     * Follows the same flow as requestInit, but posts to the v3 load endpoint and may relabel the
     * body as gzip.
     */
    fun requestAuction(request: AdRequest): AdResult {
        return try {
            val json = (GsonProvider.typeAdapters.value as Gson).toJson(request)
            val body = json.toRequestBody("application/json".toMediaType())

            // Apply gzip compression if enabled
            val compress = RemoteConfig.getBoolean("compressRequests", false)
            // The flag is read on every call with a default of false, so a missing config value
            // sends plain JSON.
            try {
                // gzipBody does not rethrow its own failures: if wrapping fails it returns the
                // original body with a null encoding, and the request still goes out.
                val (finalBody, contentEncoding) = if (compress) {
                    gzipBody(body)
                } else {
                    body to null
                }

                val httpRequestBuilder = Request.Builder()
                    .url("$baseUrl/v3/mobile/load")
                    .post(finalBody)
                    .addHeader("Content-Type", "application/json")

                // Content-Encoding is set only when gzipBody returned an encoding, which keeps the
                // header in step with the body actually sent.
                if (contentEncoding != null) {
                    httpRequestBuilder.addHeader("Content-Encoding", contentEncoding)
                }

                val httpRequest = httpRequestBuilder.build()

                httpClient.newCall(httpRequest).execute().use { response ->
                    handleAuctionResponse(response)
                }
            } catch (e: IOException) {
                networkError(e)
            } catch (e: Exception) {
                unexpectedError(e)
            }
        } catch (e: Exception) {
            // Failures while building the body or handling an error are reported without logging
            AdResult.Error(MeltaVanError(2007, "Unexpected error: ${e.message}"))
        }
    }

    /**
     * Any non-2xx status becomes a logged 1006 error carrying the raw error body. A 204 is inside
     * the 2xx range, so it passes that check and is rejected separately below, because INIT needs
     * a payload.
     */
    private fun handleInitResponse(response: Response): AdResult {
        if (!response.isSuccessful) {
            val errorBody = response.body?.string()
            val error = buildErrorResult(response.code, "INIT failed", errorBody)
            SdkLogger.log(message = error.message, eventId = 30)
            return AdResult.Error(error)
        }
        // Unlike the auction handler, a 204 here is an error, and it is returned without logging.
        if (response.code == 204) {
            return AdResult.Error(
                buildErrorResult(204, "Unexpected 204 No Content for INIT", null)
            )
        }
        // The body is read as a string exactly once, since an OkHttp body cannot be read again. A
        // null, empty or whitespace-only body returns 1004.
        val body = response.body?.string()
        if (body.isNullOrBlank()) {
            return AdResult.Error(MeltaVanError(1004, "Empty response body"))
        }
        val code = response.code
        val parseResult = if (body.isBlank()) {
            SdkLogger.logPlain("", "INIT response body is empty or blank")
            ParseOutcome.Failure(MeltaVanError(1004, "Empty response body"))
        } else {
            try {
                // Gson returns null for a JSON literal null, which becomes 1003. Malformed JSON or
                // a type mismatch throws and becomes 1002, with the parser message included.
                val parsed = GsonProvider.getGson().fromJson(body, InitResponse::class.java)
                if (parsed == null) {
                    SdkLogger.logPlain("", "INIT response parsed to null")
                    ParseOutcome.Failure(MeltaVanError(1003, "Invalid response"))
                } else {
                    ParseOutcome.Success(parsed)
                }
            } catch (e: Exception) {
                SdkLogger.log(message = "Failed to parse INIT response (HTTP $code): ${e.message}", eventId = 29)
                ParseOutcome.Failure(MeltaVanError(1002, "INIT response parsing failed: ${e.message}"))
            }
        }
        // Each ParseOutcome branch maps one-to-one onto the matching AdResult case.
        return when (parseResult) {
            is ParseOutcome.Success -> AdResult.Success(parseResult.value)
            is ParseOutcome.Failure -> AdResult.Error(parseResult.error)
        }
    }

    /**
     * Mirrors handleInitResponse, except that a 204 is treated as a normal empty result and yields
     * AdResult.Idle after a tagged log line.
     */
    private fun handleAuctionResponse(response: Response): AdResult {
        if (!response.isSuccessful) {
            val errorBody = response.body?.string()
            val error = buildErrorResult(response.code, "AUCTION failed", errorBody)
            SdkLogger.log(message = error.message, eventId = 30)
            return AdResult.Error(error)
        }
        if (response.code == 204) {
            SdkLogger.logTagged("", "AUCTION - received 204 No Content")
            return AdResult.Idle
        }
        val body = response.body?.string()
        if (body.isNullOrBlank()) {
            return AdResult.Error(MeltaVanError(1004, "Empty response body"))
        }
        val code = response.code
        val parseResult = if (body.isBlank()) {
            SdkLogger.logPlain("", "AUCTION response body is empty or blank")
            ParseOutcome.Failure(MeltaVanError(1004, "Empty response body"))
        } else {
            try {
                val parsed = GsonProvider.getGson().fromJson(body, AdResponse::class.java)
                if (parsed == null) {
                    SdkLogger.logPlain("", "AUCTION response parsed to null")
                    ParseOutcome.Failure(MeltaVanError(1003, "Invalid response"))
                } else {
                    ParseOutcome.Success(parsed)
                }
            } catch (e: Exception) {
                SdkLogger.log(message = "Failed to parse AUCTION response (HTTP $code): ${e.message}", eventId = 29)
                ParseOutcome.Failure(MeltaVanError(1002, "AUCTION response parsing failed: ${e.message}"))
            }
        }
        return when (parseResult) {
            is ParseOutcome.Success -> AdResult.Success(parseResult.value)
            is ParseOutcome.Failure -> AdResult.Error(parseResult.error)
        }
    }

    /**
     * Uses the exception message as the error text and falls back to "Network error" when it is
     * null. The failure is logged as a warning with event 31.
     */
    private fun networkError(e: IOException): AdResult {
        val error = MeltaVanError(1001, e.message ?: "Network error")
        SdkLogger.logWarning(
            message = "Ad request failed due to a network error: ${error.message}",
            eventId = 31,
            error = e
        )
        return AdResult.Error(error)
    }

    /**
     * Wraps any non-IO failure as code 2007. The text reads "Unexpected error: null" when the
     * exception carries no message.
     */
    private fun unexpectedError(e: Exception): AdResult {
        val error = MeltaVanError(2007, "Unexpected error: ${e.message}")
        SdkLogger.log(
            message = "Ad request failed due to an unexpected error: ${error.message}",
            eventId = 32,
            error = e
        )
        return AdResult.Error(error)
    }

    companion object {
        /**
         * Builds the 1006 error used for non-2xx responses. For example, (500, "AUCTION failed",
         * "oops") gives "AUCTION failed - HTTP 500 | Response: oops", while a null or empty body
         * drops the suffix.
         */
        @JvmStatic
        fun buildErrorResult(code: Int, label: String, responseBody: String?): MeltaVanError {
            var message = "$label - HTTP $code"
            if (!responseBody.isNullOrEmpty()) {
                message += " | Response: $responseBody"
            }
            return MeltaVanError(1006, message)
        }

        /**
         * Returns the BufferedRequestBody wrapper paired with "gzip". If building the wrapper or
         * the size log throws, it returns the untouched body paired with null. The log line
         * compares the original contentLength with the buffered byte count.
         */
        @JvmStatic
        fun gzipBody(body: RequestBody): Pair<RequestBody, String?> {
            return try {
                val gzipBody = BufferedRequestBody(body)
                SdkLogger.logPlain(
                    "",
                    "AUCTION request body gzipped: ${body.contentLength()} → ${gzipBody.bufferedContent.size} bytes"
                )
                gzipBody to "gzip"
            } catch (e: Exception) {
                SdkLogger.logWarning(
                    message = "AUCTION gzip failed; sending uncompressed body",
                    eventId = 141,
                    error = e
                )
                body to null
            }
        }
    }
}
