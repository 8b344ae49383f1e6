/*
 * Pairs a numeric error code with a message, and toString puts the message in quotes.
 */
package io.meltavan.sdk.models

public data class MeltaVanError(
    val code: Int,
    val message: String,
) {
    override fun toString(): String = "MeltaVanError(code: $code, message: \"$message\")"
}
