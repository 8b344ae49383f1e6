package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.MediationAdapter
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Collects tokens from mediation adapters, each call bounded by a timeout.
 */
internal class TokenCollector(
    private val cachedAdapters: Map<String, MediationAdapter<*>>,
    private val sdkInitialized: Map<String, Boolean>,
    private val timeoutMs: Long
) {
    /**
     * Collects a token from a single adapter.
     *
     * @param adapterName Network name
     * @param mediationAdapter Adapter to request the token from
     * @param context Android context
     * @param extras Extras map passed to the adapter
     * @return Pair of (network name, token) or null on failure
     */
    suspend fun collectToken(
        adapterName: String,
        mediationAdapter: MediationAdapter<*>,
        context: Context,
        extras: Map<Any?, Any?>
    ): Pair<String, String>? {
        return try {
            // A missing map entry counts as not initialized, so only adapters explicitly flagged
            // true are asked for a token.
            if (sdkInitialized[adapterName] != true) {
                SdkLogger.i("", "⚠️ Skipping $adapterName - not initialized")
                return null
            }
            val token = withTimeoutOrNull(timeoutMs) {
                @Suppress("UNCHECKED_CAST")
                mediationAdapter.getToken(context, extras as Map<String, Any>)
            }

            // A null result is logged as a timeout.
            if (token == null) {
                SdkLogger.i("", "⚠️ Token timeout for $adapterName (${timeoutMs}ms)")
                null
            } else if (token.isEmpty()) {
                SdkLogger.i("", "⚠️ Empty token from $adapterName")
                null
            } else {
                // The log shows at most the first 50 characters, with "..." appended when the
                // token is longer.
                SdkLogger.i("", "✅ Token collected from $adapterName: ${token.take(50)}${if (token.length > 50) "..." else ""}")
                adapterName to token
            }
        } catch (e: Exception) {
            // Any exception from the adapter is logged and becomes null, like a timeout or empty
            // token, so callers get one failure shape.
            SdkLogger.log("", 22, "Failed to get token from $adapterName: ${e.message}", e)
            null
        }
    }
}
