/*
 * Stores the chosen source and target language codes in the private
 * "translation_camera_preferences" SharedPreferences file. apply() writes asynchronously, so the
 * call returns before the values reach disk.
 */
package app.audio

import android.content.Context

/** SharedPreferences persistence for the language selection. */
object TranslationPrefs {
    @JvmStatic
    fun saveLanguagePreferences(context: Context, sourceLanguageCode: String, targetLanguageCode: String) {
        val prefs = context.getSharedPreferences("translation_camera_preferences", Context.MODE_PRIVATE)
        prefs.edit()
            .putString("source_language_code", sourceLanguageCode)
            .putString("target_language_code", targetLanguageCode)
            .apply()
    }
}
