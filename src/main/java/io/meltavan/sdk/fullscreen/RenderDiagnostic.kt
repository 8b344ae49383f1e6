package io.meltavan.sdk.fullscreen

import com.google.gson.annotations.SerializedName
import unnamed.RegexPatterns

/**
 * Parsed representation of the readiness canary's `render` payload field.
 *
 * The expected shape is:
 *
 * ```
 * render: {
 *   v: 1,
 *   verdict: string,
 *   elapsedMs: int,
 *   blankTimeoutMs: int,
 *   markupHash?: string,
 *   firstVisibleMs?: int,
 *   stableFrameMs?: int,
 *   runtime?: [int, int],
 *   facts?: {
 *     vp: [w, h],
 *     root: [w, h],
 *     visible: [w, h],
 *     state: [int, int, int],
 *     iframes: [int, int],
 *   },
 * }
 * ```
 *
 * Validation rules:
 *
 *   * If `v != 1`, `verdict` is not a valid identifier, or `elapsedMs` /
 *     `blankTimeoutMs` are absent, out of range, or non-integer, reject.
 *   * Optional integer fields that are absent, out of range, or non-integer
 *     are dropped and the rest of the diagnostic is kept.
 *   * Keep `runtime` only when it is an array of 2 in-range integers whose
 *     first entry is 1 or 2.
 *   * Keep `facts` only when every entry validates; otherwise drop the whole
 *     facts object.
 */
data class RenderDiagnostic(
    @SerializedName("v") val schemaVersion: Int = 1,
    @SerializedName("verdict") val verdict: String,
    @SerializedName("elapsed_ms") val elapsedMs: Int,
    @SerializedName("blank_timeout_ms") val blankTimeoutMs: Int = 3_000,
    @SerializedName("markup_hash") val markupHash: String? = null,
    @SerializedName("first_visible_ms") val firstVisibleMs: Int? = null,
    @SerializedName("stable_frame_ms") val stableFrameMs: Int? = null,
    @SerializedName("runtime") val runtime: List<Int>? = null,
    @SerializedName("facts") val facts: RenderFacts? = null
) {
    data class RenderFacts(
        @SerializedName("vp") val viewport: List<Int>,
        @SerializedName("root") val root: List<Int>,
        @SerializedName("visible") val visible: List<Int>,
        @SerializedName("state") val state: List<Int>,
        @SerializedName("iframes") val iframes: List<Int>
    )

    companion object {
        private const val supportedSchemaVersion = 1

        /** Upper bound for the millisecond timing fields. */
        private const val maxViewportPx = 60 * 1_000

        /** Applied to every relayed viewport / rect value (vp, root, visible). */
        private const val maxViewportDimensionPx = 16 * 1_024

        /**
         * Pure parser. Returns null when the payload carries no valid
         * `render` object.
         */
        fun parse(payload: Map<*, *>): RenderDiagnostic? {
            val render = payload["render"] as? Map<*, *> ?: return null
            // The bound 0..supportedSchemaVersion still admits 0, so the equality check is what
            // rejects every version other than 1.
            val schemaVersion = toBoundedInt(supportedSchemaVersion, render["v"])
                ?.takeIf { it == supportedSchemaVersion }
                ?: return null

            // A verdict must be 1 to 48 characters and match the identifier pattern, or the whole
            // diagnostic is rejected.
            val verdict = (render["verdict"] as? String)
                ?.takeIf { it.length in 1..48 && RegexPatterns.identifierRegex.matches(it) }
                ?: return null

            // elapsedMs must be a whole number in 0..60000; it is required, so anything else
            // rejects the diagnostic.
            val elapsedMs = toBoundedInt(maxViewportPx, render["elapsedMs"])
                ?: return null

            // blankTimeoutMs is required too, and limited to 0..8000.
            val blankTimeoutMs = toBoundedInt(
                8_000,
                render["blankTimeoutMs"]
            ) ?: return null

            // A hash that does not match the hex pattern is dropped, but the diagnostic is kept.
            val markupHash = (render["markupHash"] as? String)
                ?.takeIf { RegexPatterns.defaultIdRegex.matches(it) }

            val firstVisibleMs = toBoundedInt(maxViewportPx, render["firstVisibleMs"])
            val stableFrameMs = toBoundedInt(maxViewportPx, render["stableFrameMs"])

            // Each entry must be in 0..9999. Indexing it[0] is safe because the list has exactly 2
            // entries.
            val runtime = toBoundedIntList(2, 9_999, render["runtime"])
                ?.takeIf { it[0] in 1..2 }

            // A single invalid entry returns null from this block, which drops all facts. A
            // non-map facts value also yields null.
            val facts = (render["facts"] as? Map<*, *>)?.let { rawFacts ->
                val viewport = toBoundedIntList(2, maxViewportDimensionPx, rawFacts["vp"])
                    ?: return@let null
                val root = toBoundedIntList(2, maxViewportDimensionPx, rawFacts["root"])
                    ?: return@let null
                val visible = toBoundedIntList(2, maxViewportDimensionPx, rawFacts["visible"])
                    ?: return@let null
                // The first two state entries must be 0 or 1; the third may go up to 1000.
                val state = toBoundedIntList(3, 1_000, rawFacts["state"])
                    ?.takeIf { it[0] in 0..1 && it[1] in 0..1 }
                    ?: return@let null
                val iframes = toBoundedIntList(2, 255, rawFacts["iframes"])
                    ?: return@let null
                RenderFacts(viewport = viewport, root = root, visible = visible, state = state, iframes = iframes)
            }

            return RenderDiagnostic(
                schemaVersion = schemaVersion,
                verdict = verdict,
                elapsedMs = elapsedMs,
                blankTimeoutMs = blankTimeoutMs,
                markupHash = markupHash,
                firstVisibleMs = firstVisibleMs,
                stableFrameMs = stableFrameMs,
                runtime = runtime,
                facts = facts
            )
        }

        /** Returns [value] as an Int when it is a finite whole number in 0..[max], else null. */
        fun toBoundedInt(max: Int, value: Any?): Int? {
            // Non-numbers, NaN, infinities and values outside 0..max become null here.
            val numeric = (value as? Number)?.toDouble()
                ?.takeIf { it.isFinite() && it in 0.0..max.toDouble() }
                ?: return null
            // This rejects fractions: 1500.0 passes as 1500, while 1500.5 is rejected.
            if (numeric != numeric.toLong().toDouble()) {
                return null
            }
            return numeric.toInt()
        }

        fun toBoundedIntList(exactSize: Int, max: Int, value: Any?): List<Int>? {
            val raw = value as? List<*> ?: return null
            if (raw.size != exactSize) return null
            // mapNotNull shrinks the list when an item is invalid, so the size check rejects it.
            // For example, [1, -3] becomes [1], which returns null.
            return raw.mapNotNull { item -> toBoundedInt(max, item) }
                .takeIf { it.size == exactSize }
        }
    }
}
