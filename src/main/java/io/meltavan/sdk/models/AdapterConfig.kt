package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Configuration for an individual SSP adapter.
 */
data class AdapterConfig(
    /**
     * Unique identifier for the adapter
     */
    @SerializedName("key")
    val key: String,
    
    /**
     * Class name of the adapter implementation
     */
    @SerializedName("className")
    val className: String,
    
    /**
     * Whether this adapter is enabled
     */
    @SerializedName("enabled")
    val enabled: Boolean = true,
    
    /**
     * Priority for waterfall ordering.
     */
    @SerializedName("priority")
    val priority: Int = 0,
    
    /**
     * SSP-specific initialization parameters
     */
    @SerializedName("initParams")
    val initParams: Map<String, Any?> = emptyMap()
)
