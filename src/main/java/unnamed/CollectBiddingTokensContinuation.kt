/*
 * Extension on TokenCollector that asks every cached adapter for a bidding token in parallel and
 * returns the non-null results keyed by adapter name. Each adapter runs in its own async block on
 * the IO dispatcher. It receives the Application via setContext first, then has timeoutMs to
 * produce its token. Failures and timeouts become null entries that are dropped, so the returned
 * map may be empty.
 */
package unnamed

import android.app.Application
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Collects bidding tokens from all registered adapters with timeout.
 *
 * @param context Android context
 * @param params Additional parameters to pass to token collection
 * @return Map of adapter name to token
 */
suspend fun TokenCollector.collectBiddingTokens(
    context: Context,
    params: Map<String, Any?>
): Map<String, String> = coroutineScope {
    val startTime = System.currentTimeMillis()

    SdkLogger.logPlain("", "Collecting bidding tokens from ${cachedAdapters.size} adapters with ${timeoutMs}ms timeout")

    // Because adapters run concurrently, total time is governed by the slowest adapter rather than
    // the sum. With three adapters and a 500 ms timeout, it stays near 500 ms plus any setContext
    // time, which the timeout does not cover.
    val deferredAdapters = cachedAdapters.map { (adapterName, adapter) ->
        async(Dispatchers.IO) {
            try {
                // Hand the Application to the adapter before collecting its token
                (context.applicationContext as? Application)?.let { app ->
                    SdkLogger.logPlain("", "Calling adapter.setContext() for '$adapterName' before token collection")
                    adapter.setContext(app)
                }
                val token = withTimeoutOrNull(timeoutMs) {
                    adapter.collectBiddingToken(context, params)
                }

                if (token != null) {
                    SdkLogger.logPlain("", "✓ Collected valid token for '$adapterName' (${token.length} chars)")
                    adapterName to token
                } else {
                    SdkLogger.logPlain("", "⚠ Adapter '$adapterName' returned null after ${timeoutMs}ms timeout")
                    null
                }
            } catch (e: Exception) {
                // Catching here keeps one adapter's exception from failing the coroutineScope and
                // cancelling the other adapters' collections.
                SdkLogger.log(message = "Failed to collect token from '$adapterName'", level = 6, throwable = e)
                null
            }
        }
    }

    val tokens = deferredAdapters.awaitAll()
        .filterNotNull()
        .toMap()

    SdkLogger.logPlain("", "Collected ${tokens.size} tokens in ${System.currentTimeMillis() - startTime}ms")

    if (tokens.isNotEmpty()) {
        SdkLogger.logPlain("", "Token summary:")
        tokens.forEach { (name, token) ->
            SdkLogger.logPlain("", "  - $name: ${token.length} chars")
        }
    }

    tokens
}
