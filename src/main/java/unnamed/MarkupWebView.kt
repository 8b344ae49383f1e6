/*
 * All the work happens in the constructor. The view is built and handed the markup in init, and
 * callers only read webView afterwards.
 */
package unnamed

import android.content.Context
import android.webkit.WebView

/** Creates and preloads an off-screen WebView with the HTML markup. */
internal class MarkupWebView(context: Context, markup: String) {
    val webView: WebView

    init {
        // Building on the application context keeps the WebView from holding onto an Activity
        // passed in as context.
        webView = WebView(context.applicationContext).apply {
            settings.apply {
                // Scripts stay off in the preloaded page, while DOM storage is enabled.
                javaScriptEnabled = false
                blockNetworkImage = false
                domStorageEnabled = true
                allowFileAccess = false
                allowContentAccess = false
                mediaPlaybackRequiresUserGesture = true
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
            }
            // Preload the HTML markup
            loadDataWithBaseURL(
                "about:blank",
                markup,
                "text/html",
                "UTF-8",
                null
            )
        }
    }
}
