package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import unnamed.FullscreenAdController
import app.tasks.TaskRunnable

/**
 * Hands companion-ad navigations to [ad] instead of loading them in the WebView.
 */
internal class CompanionWebViewClient(val ad: FullscreenAdController) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url?.toString()
        // Null, blank and about:blank URLs load in place; anything else is
        // reported to the ad and intercepted.
        if (url != null && !url.isBlank() && url != "about:blank") {
            // If the ad has no callback, nothing is reported, but the navigation is still
            // intercepted.
            ad.onCompanionExternalNavigation?.invoke(url)
            // Posting to the main looper runs the task after this callback returns rather than
            // inside it.
            Handler(Looper.getMainLooper()).post(TaskRunnable(6, ad, view))
            // Returning true stops the WebView from loading the URL itself.
            return true
        }
        return false
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
