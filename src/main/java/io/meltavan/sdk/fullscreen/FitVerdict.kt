/*
 * Models a template's report that a placement does not fit as a Gson-mapped pair of strings, and
 * rebuilds it from a loosely typed payload map, giving null rather than a partial verdict when any
 * field is absent.
 */
package io.meltavan.sdk.fullscreen

import com.google.gson.annotations.SerializedName

/**
 * What's wrong with the placement, as a template reported it: the kind of
 * misfit in [issue] and the explanation in [detail].
 */
data class FitVerdict(
    @SerializedName("issue")
    val issue: String,

    /** The human-readable reason. */
    @SerializedName("detail")
    val detail: String,
) {
    companion object {
        /**
         * Reads `fit` out of a template's payload.
         *
         * `null` when there is no `fit` map, when `issue` or `detail` is
         * missing or not a string, or when `issue` is empty.
         */
        fun fromPayload(payload: Map<String, Any?>): FitVerdict? {
            // Generic type arguments are erased, so any Map passes this cast; the string-key
            // lookups below still behave, returning null for absent keys.
            val fit = payload["fit"] as? Map<String, Any?> ?: return null
            val issue = fit["issue"] as? String ?: return null
            val detail = fit["detail"] as? String ?: return null
            if (issue.isEmpty()) return null
            return FitVerdict(issue, detail)
        }
    }
}
