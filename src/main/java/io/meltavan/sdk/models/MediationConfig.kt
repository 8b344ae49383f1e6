package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Mediation configuration for SSP adapter management.
 */
data class MediationConfig(
    /**
     * Whether mediation/waterfall is enabled
     */
    @SerializedName("enabled")
    val enabled: Boolean = false,
    
    /**
     * List of SSP adapter configurations
     */
    @SerializedName("adapters")
    val adapters: List<AdapterConfig> = emptyList(),
    
    /**
     * Timeout (ms) for bid tokens
     */
    @SerializedName("tokenTimeoutMs")
    val tokenTimeoutMs: Long = 200L
)
