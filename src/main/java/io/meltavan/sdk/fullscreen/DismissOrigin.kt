/*
 * Records where the dismissal of a fullscreen ad came from, as a source string plus an optional
 * reason, with Gson field names fixed by SerializedName. The companion holds the known source
 * strings and shared instances without a reason for four of them.
 */
package io.meltavan.sdk.fullscreen

import com.google.gson.annotations.SerializedName

data class DismissOrigin(
    @SerializedName("source") val source: String,
    @SerializedName("reason") val reason: String? = null
) {
    companion object {
        const val SOURCE_PLAYER: String = "player"
        const val SOURCE_EMERGENCY_CLOSE: String = "emergency_close"
        const val SOURCE_FATAL: String = "fatal"
        const val SOURCE_HOST_DESTROY: String = "host_destroy"
        const val SOURCE_EXTERNAL: String = "external"

        @JvmStatic
        val fatal: DismissOrigin = DismissOrigin(SOURCE_FATAL)

        @JvmStatic
        val emergencyClose: DismissOrigin = DismissOrigin(SOURCE_EMERGENCY_CLOSE)

        @JvmStatic
        val hostDestroy: DismissOrigin = DismissOrigin(SOURCE_HOST_DESTROY)

        @JvmStatic
        val external: DismissOrigin = DismissOrigin(SOURCE_EXTERNAL)
    }
}
