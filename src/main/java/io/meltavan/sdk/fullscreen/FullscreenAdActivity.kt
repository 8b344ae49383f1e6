package io.meltavan.sdk.fullscreen

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import player.events.ClickAction
import player.events.EndCardAction
import unnamed.AdCallbackLambda
import unnamed.AdCreative
import unnamed.FullscreenAdController
import unnamed.FullscreenAdController2
import unnamed.FullscreenGuard
import unnamed.Orientation
import unnamed.SdkLogger
import unnamed.SessionRegistry
import unnamed.StaticImageContent

/**
 * The fullscreen ad screen that FullscreenAdPresenter.show2 starts with the guard's session token.
 * It takes the presenting session from SessionRegistry, shows the session's
 * creative (video, html or image content) and hands the content's player events to the session.
 */
class FullscreenAdActivity : ComponentActivity() {
    /** The content controller on screen; window insets are relayed to it. */
    var content: FullscreenAdController? = null
        private set
    private var session: FullscreenAdController2.PresentationSession? = null
    private var sessionToken = 0L
    private var dismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionToken = intent.getLongExtra(EXTRA_SESSION_TOKEN, 0L)
        val host = SessionRegistry.holder.get() as? FullscreenAdController2.PresentationSession
        // The guard moves from the token to its negated form, so the presenter's launch timeout
        // leaves it alone; a stale token or a missing session closes the screen at once.
        if (host == null || sessionToken == 0L ||
            !FullscreenGuard.presentingToken.compareAndSet(sessionToken, -sessionToken)
        ) {
            SdkLogger.logPlain(TAG, "no presenting session for token $sessionToken — closing")
            finish()
            return
        }
        session = host
        val container = FrameLayout(this)
        container.setBackgroundColor(Color.BLACK)
        setContentView(container)
        val loadConfig = host.getController().loadConfig ?: host.getController().createLoadConfig()
        val networkName = host.getCreativeId() ?: ""
        val shown = when (val creative = host.creative) {
            is AdCreative.Video -> FullscreenVideoSurface(this, creative, loadConfig, networkName).also {
                it.onShow = EndCardAction(host, it, 2)
                it.onDismiss = EndCardAction(host, it, 0)
                it.onTimeout = EndCardAction(this, host, it)
                it.keyboardListener = ClickAction(host, 0)
                it.onError = AdCallbackLambda(host, it, this, 7)
                it.onStateChange = { host.onVideoCompleted() }
                it.attachTo(container) { dismissAd() }
            }
            is AdCreative.Html -> HtmlFullscreenContent(this, creative, loadConfig, networkName).also {
                it.onError = AdCallbackLambda(it, host, this, 9)
                wire(it, host, container)
            }
            is AdCreative.Static -> StaticImageContent(this, creative, loadConfig, networkName).also {
                it.onError = AdCallbackLambda(host, it, this, 8)
                wire(it, host, container)
            }
        }
        content = shown
        requestedOrientation = when (shown.adContent) {
            Orientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            Orientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            Orientation.Any -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            content?.setAdData(insets)
            insets
        }
        // Back asks the player to close; the player answers with its dismiss request.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                content?.requestClose()
            }
        })
        shown.onShow()
    }

    /** Hands the html/image content's player events to the session. */
    private fun wire(
        controller: FullscreenController,
        host: FullscreenAdController2.PresentationSession,
        container: FrameLayout,
    ) {
        controller.onShown = {
            host.reportShown(controller.lifecycleState ?: AdSettings.NONE, controller.getFullscreenView(), controller.getTrackingInfo())
        }
        controller.onImpression = { host.bindSettings(controller.lifecycleState ?: AdSettings.NONE, controller.initialState) }
        controller.onClick = ClickAction(host, 0)
        controller.onReward = { host.onVideoCompleted() }
        controller.attachTo(container) { dismissAd() }
    }

    override fun onResume() {
        super.onResume()
        content?.close()
    }

    override fun onPause() {
        content?.setCloseable(false)
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        content?.setMuted(hasFocus)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        content?.onContainerResized()
    }

    /** Tears the content down, tells the session the ad was dismissed, frees the guard and closes. */
    fun dismissAd() = dismiss(null)

    // [fallback] is the dismiss origin reported when the content recorded none.
    private fun dismiss(fallback: DismissOrigin?) {
        if (dismissed) return
        dismissed = true
        content?.skip()
        session?.dismiss(content?.dismissOrigin ?: fallback)
        FullscreenGuard.presentingToken.compareAndSet(-sessionToken, 0L)
        finish()
    }

    override fun onDestroy() {
        // A screen the system destroys counts as dismissed by the host.
        if (session != null) dismiss(DismissOrigin.hostDestroy)
        super.onDestroy()
    }

    private companion object {
        const val TAG = "FullscreenAdActivity"
        const val EXTRA_SESSION_TOKEN = "vlc_fullscreen_session_token"
    }
}
