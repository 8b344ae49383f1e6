package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.meltavan.sdk.fullscreen.AdPlayerWebView
import app.tasks.TaskRunnable

/**
 * Hands companion-ad navigations to [ad] instead of loading them in the WebView.
 */
internal class CompanionWebViewClient(val ad: AdPlayerWebView) : WebViewClient() {

    /** The popup the player records; TaskRunnable kind 6 destroys a view only while it is still this one. */
    var previousWebView: WebView?
        get() = ad.popupWebView
        set(value) { ad.popupWebView = value }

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
            Handler(Looper.getMainLooper()).post(TaskRunnable(type = 6, arg1 = this, arg2 = view))
            // Returning true stops the WebView from loading the URL itself.
            return true
        }
        return false
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
