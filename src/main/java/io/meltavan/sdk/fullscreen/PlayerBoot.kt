/*
 * Gson-mapped report of the player page's boot progress: a stage name, optional millisecond
 * timings, and two nested diagnostics describing the activity and the renderer process at that
 * point. isHandshakePlausible rejects only a handshake stage whose handshake time is below 1000
 * ms. For example, stage handshake with 400 or with no value is implausible, while 1500, or any
 * other stage, passes.
 */
package io.meltavan.sdk.fullscreen

import com.google.gson.annotations.SerializedName

/**
 * The player page's load timing, as reported at a boot [stage].
 */
data class PlayerBoot(
    @SerializedName("stage")
    val stage: String,

    @SerializedName("page_started_ms")
    val pageStartedMs: Long? = null,

    @SerializedName("handshake_ms")
    val handshakeMs: Long? = null,

    @SerializedName("player_response_end_ms")
    val playerResponseEndMs: Long? = null,

    @SerializedName("player_handshake_ms")
    val playerHandshakeMs: Long? = null,

    @SerializedName("activity_watchdog")
    val activityWatchdog: ActivityWatchdogDiagnostic? = null,

    @SerializedName("renderer_process")
    val rendererProcess: RendererProcessDiagnostic? = null,
) {
    /**
     * False when a `handshake` stage reports a handshake under one second
     * (a missing value counts as zero); true otherwise.
     */
    fun isHandshakePlausible(): Boolean =
        !(stage == "handshake" && (handshakeMs ?: 0L) < 1000L)

    companion object

    /**
     * Unlike the report fields, both timings here are required and carry no serialized names.
     */
    data class PlayerTiming(val responseEndMs: Long, val handshakeMs: Long)

    data class ActivityWatchdogDiagnostic(
        @SerializedName("visibility")
        val visibility: String? = null,

        @SerializedName("focus")
        val focus: Boolean? = null,

        @SerializedName("foreground")
        val foreground: Boolean? = null,

        /** The last bridge message handled. */
        @SerializedName("last_bridge_message")
        val lastBridgeMessage: String? = null,

        /** How long ago that was, in milliseconds. */
        @SerializedName("elapsed_since_last_message_ms")
        val elapsedSinceLastMessageMs: Long? = null,
    )

    /**
     * foreground is the only field with no default and a non-null type, so Kotlin callers must
     * always supply it.
     */
    data class RendererProcessDiagnostic(
        /** Whether the renderer actually crashed. */
        @SerializedName("did_crash")
        val didCrash: Boolean? = null,

        @SerializedName("foreground")
        val foreground: Boolean,

        /** The last bridge message handled. */
        @SerializedName("last_bridge_message")
        val lastBridgeMessage: String? = null,

        /** How long ago that was, in milliseconds. */
        @SerializedName("elapsed_since_last_message_ms")
        val elapsedSinceLastMessageMs: Long? = null,
    )
}
