// Stand-in for webview_flutter's WebViewClientProxyApi (plugin missing): the client's shrunk callbacks.
package io.flutter.plugins.webviewflutter

import android.net.http.SslError
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

class WebViewClientProxyApi {
    class WebViewClientImpl {
        companion object {
            @JvmStatic fun b(client: WebViewClientImpl, view: WebView, dontResend: Message, resend: Message) { dontResend.sendToTarget() }
            @JvmStatic fun n(client: WebViewClientImpl, view: WebView, handler: SslErrorHandler, error: SslError) { handler.cancel() }
            /**
             * These three bodies are empty, unlike the plugin, which forwards these client
             * callbacks to its Dart side.
             */
            @JvmStatic fun i(client: WebViewClientImpl, view: WebView, request: WebResourceRequest, error: WebResourceError) {}
            @JvmStatic fun k(client: WebViewClientImpl, view: WebView, request: WebResourceRequest, response: WebResourceResponse) {}
            @JvmStatic fun j(client: WebViewClientImpl, view: WebView, url: String, isReload: Boolean) {}
        }
    }
}
