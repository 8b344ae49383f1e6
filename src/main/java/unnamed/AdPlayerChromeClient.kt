/*
 * Turns the ad player's popup requests into a new WebView that is stored on the player and
 * returned through the platform's transport message. Alert, confirm, prompt and before-unload
 * dialogs are answered at once, so no dialog appears. The player's popup slot is shared state: a
 * new popup replaces and destroys the old one.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Message
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import io.meltavan.sdk.fullscreen.AdPlayerWebView

/** Chrome client for the ad player: hosts user-initiated popups and suppresses JS dialogs. */
class AdPlayerChromeClient(val adPlayer: AdPlayerWebView) : WebChromeClient() {
    // Blank 1x1 poster for video elements.
    override fun getDefaultVideoPoster(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    // Only user-initiated popups are opened; each one replaces the previous popup WebView.
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
    ): Boolean {
        if (isUserGesture && !adPlayer.isDestroyed) {
            val transport = resultMsg.obj as? WebView.WebViewTransport
            if (transport != null) {
                val player = adPlayer
                val previousPopup = player.popupWebView
                if (previousPopup != null) {
                    // Cleared before destroy() so the player never keeps a reference to a
                    // destroyed WebView.
                    player.popupWebView = null
                    previousPopup.destroy()
                }
                val popup = WebView(view.context)
                adPlayer.popupWebView = popup
                popup.webViewClient = CompanionWebViewClient(adPlayer)
                // The popup must be set on the transport before sendToTarget() hands it to the
                // requesting page.
                transport.webView = popup
                resultMsg.sendToTarget()
                return true
            }
        }
        // False means no window was created, for example with no user gesture or a destroyed
        // player.
        return false
    }

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
        SdkLogger.e("AdPlayerWebView", "JS alert suppressed: $message", 87)
        result?.confirm()
        return true
    }

    override fun onJsBeforeUnload(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
        // Confirming lets the page unload without asking the user.
        result?.confirm()
        return true
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
        SdkLogger.e("AdPlayerWebView", "JS confirm suppressed: $message", 87)
        // Cancelling makes the page's confirm() return false.
        result?.cancel()
        return true
    }

    override fun onJsPrompt(
        view: WebView,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?,
    ): Boolean {
        SdkLogger.e("AdPlayerWebView", "JS prompt suppressed: $message", 87)
        // Cancelling makes the page's prompt() return null.
        result?.cancel()
        return true
    }
}
