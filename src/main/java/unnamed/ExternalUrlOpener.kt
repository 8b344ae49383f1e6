/*
 * Opens an http or https link in a Custom Tab and silently ignores blank, unparsable or
 * other-scheme URLs. If launching the tab throws, it hands the raw url to StoreUrlResolver in
 * external mode.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import java.util.Locale

object ExternalUrlOpener {
fun open(context: Context, url: String) {
        if (url.isBlank()) return
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return
        }
        // Lowercasing with Locale.ROOT lets upper-case schemes such as HTTP pass the check.
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "https" && scheme != "http") {
            return
        }

        try {
            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build()

            customTabsIntent.launchUrl(context, uri)
        } catch (e: Exception) {
            StoreUrlResolver.openClickThrough(context, url, OpenMode.EXTERNAL)
        }
    }
}
