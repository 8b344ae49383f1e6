// Stand-in for shared_preferences_android's legacy plugin (plugin missing): its shrunk preferences lazy a().
package io.flutter.plugins.sharedpreferences

import android.content.Context
import android.content.SharedPreferences

class LegacySharedPreferencesPlugin(val context: Context) {
    companion object {
        @JvmStatic fun a(plugin: LegacySharedPreferencesPlugin): SharedPreferences =
            plugin.context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }
}
