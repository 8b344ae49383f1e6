/*
 * Maps an ad payload from JSON with Gson. Every property is nullable and defaults to null, so a
 * payload that lacks any key still maps, with that property left null.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName
import unnamed.FlatCreative
import unnamed.FlatTheme

data class AdPayload(
    @SerializedName("id")
    val id: String? = null,
    
    @SerializedName("agentType")
    val agentType: String? = null,
    
    @SerializedName("preliminaryText")
    val preliminaryText: String? = null,
    
    @SerializedName("creativeProtocolVersion")
    val creativeProtocolVersion: Int? = null,
    
    @SerializedName("creative")
    val creative: FlatCreative? = null,
    
    @SerializedName("theme")
    val theme: FlatTheme? = null
)
