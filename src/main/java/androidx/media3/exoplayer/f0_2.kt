/*
 * Packages one of five deferred calls as a Runnable holding a kind selector, a boolean flag, a
 * target and two arguments, and run() casts them to the types that kind expects. Kind 0 links a
 * metrics session to an event collector and a session holder, kinds 1 and 2 forward to static
 * helpers, kind 3 applies a torch toggle's outcome to the flash button, and any other kind applies
 * a job to a resampler. The first constructor fixes kind at 0, and the others only reorder
 * parameters.
 */
package androidx.media3.exoplayer

import analytics.DefaultEventCollector
import analytics.MetricsSession
import analytics.PlayerIdHolder
import android.content.Context
import android.webkit.WebView
import android.widget.ImageView
import audio.Resampler
import unnamed.CameraSession
import co.fentenor.geniechat.LiveTextTranslationActivity
import co.fentenor.geniechat.R
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.metadata.EventMetadata
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

/**
 * Runnable that performs one of several deferred calls, selected by [kind].
 */
class f0_2 private constructor(
    val kind: Int,
    val flag: Boolean,
    val target: Any?,
    val arg1: Any?,
    val arg2: Any?
) : Runnable {

    /**
     * Fixes kind to 0; flag decides whether the metrics session also listens to wrapped.t.
     */
    constructor(target: Context, flag: Boolean, wrapped: g0_2, arg2: PlayerIdHolder)
            : this(0, flag, target, wrapped, arg2)

    constructor(target: Any?, arg1: Any?, arg2: Any?, flag: Boolean, kind: Int)
            : this(kind, flag, target, arg1, arg2)

    constructor(target: Any?, arg1: Any?, flag: Boolean, arg2: Any?, kind: Int)
            : this(kind, flag, target, arg1, arg2)

    override fun run() {
        when (kind) {
            0 -> {
                val context = target as Context
                val wrapped = arg1 as g0_2
                val sessionLink = arg2 as PlayerIdHolder

                // A null session only logs a warning, and the holder keeps its previous value.
                val metricsSession = MetricsSession.create(context)
                if (metricsSession == null) {
                    androidx.media3.common.util.Log.w("ExoPlayerImpl", "MediaMetricsService unavailable.")
                } else {
                    // Listener registration depends on flag, but the session id is stored either
                    // way.
                    if (flag) {
                        val t = wrapped.t as DefaultEventCollector
                        t.listeners.add(metricsSession)
                    }
                    val logSessionId = metricsSession.sessionId()
                    // The set runs under sessionLink's monitor, so it is serialized with any other
                    // block synchronized on the same holder.
                    synchronized(sessionLink) {
                        val holder = sessionLink.sessionHolder
                        holder.set(logSessionId)
                    }
                }
            }

            1 -> {
                val aTarget = target as SessionReportingCoordinator
                val sessionData = arg1 as CrashlyticsReport.Session.Event
                val eventData = arg2 as EventMetadata
                val p2 = flag
                // Looks up the static method f by its exact parameter list and invokes it with a
                // null receiver; an exception thrown inside f arrives wrapped in
                // InvocationTargetException.
                SessionReportingCoordinator::class.java.getDeclaredMethod("f", SessionReportingCoordinator::class.java, CrashlyticsReport.Session.Event::class.java, EventMetadata::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, aTarget, sessionData, eventData, p2)
            }

            2 -> {
                val aTarget = target as WebViewClientProxyApi.WebViewClientImpl
                val webView = arg1 as WebView
                val url = arg2 as String
                val p2 = flag
                // Forwards all four values to the static j unchanged.
                WebViewClientProxyApi.WebViewClientImpl.j(aTarget, webView, url, p2)
            }

            3 -> {
                val aTarget = target as LiveTextTranslationActivity
                val iVar = arg1 as ListenableFuture<*>
                val PBBrate = arg2 as CameraSession.Active
                val flashBtn: ImageView = aTarget.flashButton
                // The button is re-enabled before the future is examined, so it becomes usable
                // again whether the torch change succeeded or failed.
                flashBtn.isEnabled = true

                try {
                    iVar.get() // Get result or throw exception

                    // flashEnabled takes the requested flag only when get() returns normally.
                    aTarget.flashEnabled = flag
                } catch (e: Exception) {

                    // On failure the state is forced off and the torch is disabled, so the icon
                    // below shows the off image.
                    aTarget.flashEnabled = false
                    PBBrate.camera.control.enableTorch(false)
                }

                // Update the button image and filter
                val flashIconResId = if (aTarget.flashEnabled) R.drawable.ic_camera_flash_on else R.drawable.ic_camera_flash_off
                flashBtn.setImageResource(flashIconResId)
                flashBtn.setColorFilter(-16777216) // Equivalent to Color.BLACK
            }

            else -> {
                val resampler = target as Resampler
                val runnable = arg1 as Resampler.Job
                val instance = arg2 as Resampler.Config
                val resampleProc = resampler.processor

                // Nothing happens when the resampler has no processor.
                if (resampleProc != null) {
                    Resampler.applyJob(resampleProc, runnable)
                    // applyJob has already run, and the processor is flushed, reset and
                    // reconfigured with the config's rate only when the resampler is running and
                    // flag is set.
                    if (resampler.running && flag) {
                        resampleProc.flush()
                        resampleProc.reset()
                        resampleProc.configure(instance.rate)
                    }
                }
            }
        }
    }
}
