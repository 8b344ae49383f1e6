/*
 * Opens a URL in a Custom Tab on the Activity found behind the given Context. It returns false
 * when no Activity is found or the launch throws, so the caller can open the URL another way.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

internal object InAppBrowserLauncher {
    fun launch(context: Context, url: String): Boolean {
        val activity = ContextUtils.findActivity(context) ?: run {
            SdkLogger.logPlain(
                "InAppBrowserLauncher",
                "InAppBrowserLauncher: no Activity context — falling back to external browser",
            )
            return false
        }
        return try {
            // A default builder with no toolbar or color settings.
            val intent = CustomTabsIntent.Builder().build()
            intent.launchUrl(activity, Uri.parse(url))
            true
        } catch (e: Exception) {
            SdkLogger.logWithError(
                "InAppBrowserLauncher",
                106,
                "InAppBrowserLauncher: CustomTabsIntent.launchUrl failed — falling back",
                e,
            )
            false
        }
    }
}
