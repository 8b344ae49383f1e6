/*
 * Bridges an adapter's init callback to a suspended coroutine, resuming it with true on success,
 * or with false after logging the error with the adapter key.
 */
package unnamed

import io.meltavan.sdk.mediation.AdapterInitCallback
import io.meltavan.sdk.models.AdapterConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AdapterInitResultCallback(
    private val continuation: Continuation<Boolean>,
    private val config: AdapterConfig,
) : AdapterInitCallback {
    override fun onSuccess() =
        continuation.resume(true)

    override fun onFailure(error: String) {
        SdkLogger.log(message = "${config.key} init failed: ${error}", eventId = 13)
        continuation.resume(false)
    }
}
