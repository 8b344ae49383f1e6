package io.meltavan.sdk.sponsoredagent

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import kotlin.math.roundToInt
import unnamed.SdkLogger
import unnamed.SponsoredAgentBackHandler

/**
 * The sponsored-agent screen a native ad click opens (AdInteractionTracker): the agent page in a full-screen WebView;
 * back closes it.
 */
class SponsoredAgentActivity : ComponentActivity() {
    var webView: WebView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url == null) {
            SdkLogger.logPlain("SponsoredAgentActivity", "no agent URL — closing")
            finish()
            return
        }
        onBackPressedDispatcher.addCallback(this, SponsoredAgentBackHandler(this))
        val view = WebView(this)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = WebViewClient()
        setContentView(view)
        webView = view
        view.loadUrl(url)
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    /** [dp] in pixels for this screen. */
    fun k(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

    companion object {
        const val EXTRA_URL = "io.meltavan.sdk.extra.SPONSORED_AGENT_URL"
    }
}
