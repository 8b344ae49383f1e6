/*
 * Carries the app key, which can only be set through Builder.
 */
package io.meltavan.sdk.models

public class MeltaVanInitRequest private constructor(builder: Builder) {
    public val appKey: String = builder.appKey

    public class Builder public constructor(
        internal val appKey: String,
    ) {
        public fun build(): MeltaVanInitRequest {
            // require throws IllegalArgumentException for an empty key or one made only of
            // whitespace.
            require(appKey.isNotBlank()) { "appKey must not be empty or blank" }
            return MeltaVanInitRequest(this)
        }
    }
}
