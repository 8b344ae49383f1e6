// Stand-in for the Facebook SDK's app-info helper: the device language.
package utility

import android.content.Context

object AppInfo {
    @JvmStatic fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language
}
