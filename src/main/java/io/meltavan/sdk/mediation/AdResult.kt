package io.meltavan.sdk.mediation

import io.meltavan.sdk.models.MeltaVanError
import unnamed.LoadConfig

/**
 * Result types for mediation ad operations.
 * Loaded ad with adapterName and loadConfig; failed with error and optional rejection.
 */
sealed class AdResult {
    /**
     * ad is untyped and may be null, so callers cast it and check for null themselves.
     */
    data class AdLoaded(
        val ad: Any?,
        val adapterName: String,
        val loadConfig: LoadConfig
    ) : AdResult()

    data class AdFailed(
        val error: String,
        val rejection: MeltaVanError? = null
    ) : AdResult()
}
