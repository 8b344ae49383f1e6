/*
 * Wraps one shared SharedPreferences for string reads and for string or long writes; until prefs
 * is set, reads return null and writes do nothing.
 */
package unnamed

import android.content.SharedPreferences

object PrefsStore {
    @Volatile
    @JvmField
    var prefs: SharedPreferences? = null
    fun getString(key: String): String? = prefs?.getString(key, null)
    fun putString(key: String, value: String?) {
        prefs?.edit()?.putString(key, value)?.apply()
    }
    fun putLong(key: String, value: Long) {
        prefs?.edit()?.putLong(key, value)?.apply()
    }
}
