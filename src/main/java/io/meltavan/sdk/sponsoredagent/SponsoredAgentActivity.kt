package io.meltavan.sdk.sponsoredagent

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import kotlin.math.roundToInt
import unnamed.SdkLogger
import java.lang.ref.WeakReference
import unnamed.SponsoredAgentBackHandler
import unnamed.SponsoredAgentRegistry
import unnamed.SponsoredFileChooser
import unnamed.SponsoredAgentWebStore
import unnamed.UrlValidator

/**
 * The sponsored-agent screen a native ad click opens (AdInteractionTracker): the agent page in a full-screen WebView;
 * back closes it.
 */
class SponsoredAgentActivity : ComponentActivity() {
    var webView: WebView? = null
        private set

    /** Answers the page's file inputs (photo picker, camera capture where the app declares CAMERA). */
    private val fileChooser = SponsoredFileChooser(this)

    /** The click's session token (AdInteractionTracker); 0 when started without one. */
    val contextId: Long get() = intent.getLongExtra(EXTRA_SESSION_TOKEN, 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url == null) {
            SdkLogger.logPlain("SponsoredAgentActivity", "no agent URL — closing")
            finish()
            return
        }
        // The screen is up, so the session's launch timeout no longer applies.
        if (contextId != 0L && UrlValidator.activeSessionToken.get() == contextId) {
            UrlValidator.presentedSessionToken.set(contextId)
            UrlValidator.pendingTimeout.getAndSet(null)?.let { UrlValidator.mainHandler.removeCallbacks(it) }
        }
        SponsoredAgentRegistry.activeActivity.set(WeakReference(this))
        // The ad was reset while this screen was starting: it closes at once.
        if (contextId != 0L && SponsoredAgentRegistry.releasedContextId.get() == contextId) {
            finish()
            return
        }
        onBackPressedDispatcher.addCallback(this, SponsoredAgentBackHandler(this))
        val view = WebView(this)
        SponsoredAgentWebStore.attach(view)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                // A request still pending is answered empty before the new one takes its place.
                fileChooser.deliverResult(null)
                fileChooser.filePathCallback = callback
                fileChooser.requestId++
                if (SponsoredFileChooser.hasCameraPermission(this@SponsoredAgentActivity)) {
                    fileChooser.cameraLauncher.launch(Manifest.permission.CAMERA)
                } else {
                    fileChooser.launchChooser(null)
                }
                return true
            }
        }
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // The first finished page reports the time since the tap, once.
                val clickMs = intent.getLongExtra(EXTRA_CLICK_ELAPSED_MS, -1L)
                if (clickMs >= 0L) UrlValidator.loadTimingCallbacks.remove(contextId)?.invoke(SystemClock.elapsedRealtime() - clickMs)
            }
        }
        setContentView(view)
        webView = view
        view.loadUrl(url)
    }

    override fun onDestroy() {
        if (contextId != 0L) UrlValidator.endSession(contextId)
        if (SponsoredAgentRegistry.activeActivity.get()?.get() === this) SponsoredAgentRegistry.activeActivity.set(null)
        SponsoredAgentWebStore.markDirty()
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    /** [dp] in pixels for this screen. */
    fun k(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

    companion object {
        const val EXTRA_URL = "io.meltavan.sdk.extra.SPONSORED_AGENT_URL"
        const val EXTRA_SESSION_TOKEN = "io.meltavan.sdk.extra.SPONSORED_AGENT_SESSION_TOKEN"
        const val EXTRA_CLICK_ELAPSED_MS = "io.meltavan.sdk.extra.SPONSORED_AGENT_CLICK_ELAPSED_MS"
    }
}
