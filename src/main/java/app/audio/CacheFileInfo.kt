package app.audio

import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpResult
import io.flutter.plugin.common.MethodChannel

/** Answers preparePlotlyWebView once WebView start-up has finished (called on the main thread). */
class CacheFileInfo(private val result: MethodChannel.Result) : WebViewCompat.WebViewStartUpCallback {
    override fun onSuccess(startUpResult: WebViewStartUpResult) {
        result.success(null)
    }
}
