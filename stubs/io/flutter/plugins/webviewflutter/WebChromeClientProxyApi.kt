// Stand-in for webview_flutter's WebChromeClientProxyApi (plugin missing): the file-chooser result hand-off.
package io.flutter.plugins.webviewflutter

import android.net.Uri
import android.webkit.ValueCallback

class WebChromeClientProxyApi {
    class WebChromeClientImpl {
        companion object {
            @JvmStatic fun k(client: WebChromeClientImpl, flag: Boolean, callback: ValueCallback<Array<Uri>>, result: ResultCompat<*>): Any? {
                @Suppress("UNCHECKED_CAST") callback.onReceiveValue(result.value as Array<Uri>?)
                return Unit
            }
        }
    }
}
