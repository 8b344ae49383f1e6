package unnamed

import android.content.Context

/** IAB TCF consent values the consent platform stores in the app's default preferences. */
object ConsentDataProvider {
    data class ConsentData(val gdprApplies: Boolean?, val tcString: String?, val tcAdditional: String?)

    fun readConsentString(context: Context, key: String, label: String): String? = try {
        context.getSharedPreferences(context.packageName + "_preferences", 0).getString(key, null)
    } catch (e: Exception) {
        SdkLogger.logTagged("ConsentDataProvider", "Failed to read $label: ${e.message}")
        null
    }
}
