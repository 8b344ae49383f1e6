/*
 * Turns the recognizer's language tags into "tag:display name" strings and sends them as the
 * channel reply.
 */
package com.csdcorp.speech_to_text

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

/**
 * Replies the supported recognition languages as "tag:display name" strings.
 */
class LanguageDetailsChecker(private val result: MethodChannel.Result, private val logging: Boolean) {
    /**
     * A null list replies an empty list.
     */
    fun b(supportedLanguages: List<String>?) {
        val languages = ArrayList<String>()
        for (lang in supportedLanguages.orEmpty()) {
            val locale = Locale.forLanguageTag(lang)
            // Names come from the default locale; with an English default, "en-US" gives
            // "en-US:English (United States)".
            languages.add("${locale.toLanguageTag()}:${locale.displayName}")
        }
        if (logging) Log.d("LanguageDetailsChecker", "Supported languages: $languages")
        result.success(languages)
    }
}
