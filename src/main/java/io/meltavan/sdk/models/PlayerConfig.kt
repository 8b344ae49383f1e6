/*
 * Maps the player JSON with Gson, where each SerializedName fixes the JSON key, so the Kotlin
 * properties can be renamed safely.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

data class PlayerConfig(
    @SerializedName("version")
    val version: String,
    @SerializedName("playerUrl")
    val playerUrl: String,
    @SerializedName("playerSha256")
    val playerSha256: String,
    @SerializedName("bridgeApiVersion")
    val bridgeApiVersion: Int
)
