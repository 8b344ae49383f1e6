/*
 * Holds the inputs of a native ad request. A mutable Builder collects them through chainable
 * setters, and the constructor copies them once into read-only properties. The ad unit id is
 * trimmed when the builder is created, and other values are stored as given. Conversation history
 * is rebuilt by convertMap and convertValue, which keep only String, Number, Boolean, nested Map
 * and List values and log and drop everything else. Null map values are kept, but null list
 * elements are dropped.
 */
package io.meltavan.sdk.models

import unnamed.SdkLogger

/**
 * Both the class and its Builder are open, so a subclass can add fields while reusing these. The
 * constructor reads the builder only once, so setter calls made after build() do not change an
 * existing request.
 */
open class VelocityNativeAdRequest(builder: Builder) {
    val adUnitId: String = builder.adUnitId
    val prompt: String? = builder.prompt
    val aiResponse: String? = builder.aiResponse
    val conversationHistory: List<Map<String, Any?>>? =
        builder.conversationHistory?.map(::convertMap)
    val additionalContext: String? = builder.additionalContext
    val includePreliminaryText: Boolean = builder.includePreliminaryText

    open class Builder(
        adUnitId: String,
    ) {
        /**
         * The id is trimmed once here, so " unit-1 " becomes "unit-1". A blank id is not rejected.
         */
        internal val adUnitId: String = adUnitId.trim()

        internal var prompt: String? = null

        internal var aiResponse: String? = null

        internal var conversationHistory: List<Map<String, Any?>>? = null

        internal var additionalContext: String? = null

        internal var includePreliminaryText = false

        /**
         * Each setter returns this builder through apply, so calls chain. A later call overwrites
         * an earlier one, and passing null clears the value.
         */
        open fun withPrompt(prompt: String?) = apply {
            this.prompt = prompt
        }

        open fun withAIResponse(aiResponse: String?) = apply {
            this.aiResponse = aiResponse
        }

        open fun withConversationHistory(conversationHistory: List<Map<String, Any?>>?) = apply {
            this.conversationHistory = conversationHistory
        }

        open fun withAdditionalContext(additionalContext: String?) = apply {
            this.additionalContext = additionalContext
        }

        open fun includePreliminaryText(includePreliminaryText: Boolean) = apply {
            this.includePreliminaryText = includePreliminaryText
        }

        /**
         * This can be called repeatedly, and each call yields a new request from the builder's
         * current values.
         */
        open fun build() = VelocityNativeAdRequest(this)
    }

    override fun toString(): String =
        "VelocityNativeAdRequest(" +
            "adUnitId=$adUnitId, " +
            "prompt=$prompt, " +
            "aiResponse=$aiResponse, " +
            "conversationHistory=${conversationHistory?.size ?: "null"} messages, " +
            "additionalContext=$additionalContext, " +
            "includePreliminaryText=$includePreliminaryText)"

    private companion object {
        /**
         * This is a sentinel compared with ===. Because it is a fresh private object, no
         * caller-supplied value can be identical to it.
         */
        private val UNSUPPORTED_VALUE = Any()

        /**
         * Builds an independent copy of a `Map`, dropping entries whose values are not supported
         * instead of mutating caller-owned data. Null values are kept.
         */
        private fun convertMap(map: Map<String, Any?>): Map<String, Any?> {
            // LinkedHashMap keeps the caller's key order in the copy.
            val converted = LinkedHashMap<String, Any?>(map.size)
            map.forEach { (key, rawValue) ->
                if (rawValue == null) {
                    converted[key] = null
                    return@forEach
                }

                val safeValue = convertValue(rawValue)
                // Example: {"role":"user","ts":Date} becomes {"role":"user"}, with one error log
                // for "ts".
                if (safeValue === UNSUPPORTED_VALUE) {
                    SdkLogger.e(
                        "VelocityNativeAdRequest",
                        "Dropping unsupported conversationHistory entry: " +
                            "key=\"$key\", type=${rawValue::class.java.name}. " +
                            "Only String, Number, Boolean, Map, and List values are supported.",
                        44,
                    )
                    return@forEach
                }

                converted[key] = safeValue
            }
            return converted
        }

        /**
         * Recursively converts a value; anything other than String, Number, Boolean, Map or List
         * yields [UNSUPPORTED_VALUE]. Null and unsupported list elements are dropped.
         */
        @Suppress("UNCHECKED_CAST")
        private fun convertValue(value: Any): Any =
            when (value) {
                is Map<*, *> -> convertMap(value as Map<String, Any?>)
                is List<*> -> value.mapNotNull { rawItem ->
                    val item = rawItem ?: return@mapNotNull null
                    val safeItem = convertValue(item)
                    if (safeItem === UNSUPPORTED_VALUE) {
                        SdkLogger.e(
                            "VelocityNativeAdRequest",
                            "Dropping unsupported conversationHistory list element: " +
                                "type=${item::class.java.name}. " +
                                "Only String, Number, Boolean, Map, and List values are supported.",
                            45,
                        )
                        null
                    } else {
                        safeItem
                    }
                }
                is String, is Number, is Boolean -> value
                else -> UNSUPPORTED_VALUE
            }
    }
}
