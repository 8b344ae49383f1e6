/*
 * Drives an Open Measurement native video ad session. createSession builds and starts the session,
 * registers the ad view and reports the loaded event. Afterwards start, the quartile methods, the
 * buffer methods, volume, pause, resume and complete turn playback into media events. The started,
 * paused, buffering and impressionFired flags gate each event, so calls that come twice or out of
 * order are dropped before they reach the SDK. Every SDK call is wrapped so that a failure is
 * logged and not thrown. finishSession drops the SDK objects at once, but it clears the flags only
 * one second later on the main looper.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.iab.omid.library.velocity.adsession.AdEvents
import com.iab.omid.library.velocity.adsession.AdSession
import com.iab.omid.library.velocity.adsession.AdSessionConfiguration
import com.iab.omid.library.velocity.adsession.AdSessionContext
import com.iab.omid.library.velocity.adsession.CreativeType
import com.iab.omid.library.velocity.adsession.ImpressionType
import com.iab.omid.library.velocity.adsession.Owner
import com.iab.omid.library.velocity.adsession.media.MediaEvents
import com.iab.omid.library.velocity.adsession.media.Position
import com.iab.omid.library.velocity.adsession.media.VastProperties

internal class OmidVideoSession(private val context: Context, private val sdkVersion: String) {
    var adSession: AdSession? = null
    private var adEvents: AdEvents? = null
    var mediaEvents: MediaEvents? = null
    private var impressionFired = false
    private var buffering = false
    /**
     * Set by start and cleared by complete; it gates every media event except start itself, and
     * callers can read and write it.
     */
    var started = false
    private var paused = false
    /**
     * Main-looper handler used only for the delayed flag reset in finishSession.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun createSession(adView: View, jsResources: List<AdVerification>, videoSkipOffset: Int?): Boolean {
        // A session already built counts as success; in that case the new view, verification list
        // and skip offset are ignored.
        if (adSession != null) return true
        val resources = OmidVerificationHelper.createVerificationResources("OmidVideoSession", jsResources)
        // With no verification resources, no session is created and the call reports false.
        if (resources.isEmpty()) return false
        
        val partner = OmidVerificationHelper.createPartner(context, sdkVersion, "OmidVideoSession") ?: return false
        val scriptContent = OmidScriptLoader.loadScript(context) ?: run {
            SdkLogger.log("OmidVideoSession", 125, "omid.js unavailable — native OMID session skipped")
            return false
        }

        var session: AdSession? = null
        return try {
            val config = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.VIDEO, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NATIVE, false
            )
            // The two nulls are passed for the content URL and the custom reference data.
            val ctx = AdSessionContext.createNativeAdSessionContext(partner, scriptContent, resources, null, null)
            val newSession = AdSession.createAdSession(config, ctx)
            
            val events = AdEvents.createAdEvents(newSession)
            val media = MediaEvents.createMediaEvents(newSession)
            newSession.registerAdView(adView)
            newSession.start()
            // Only a started session is finished again if reporting the load fails
            session = newSession
            // The skip offset is converted to float, so 5 becomes 5.0f; both branches report
            // autoplay and a standalone position.
            events.loaded(
                if (videoSkipOffset != null)
                    VastProperties.createVastPropertiesForSkippableMedia(videoSkipOffset.toFloat(), true, Position.STANDALONE)
                else
                    VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE)
            )
            // The fields are assigned only after loaded succeeds, so a failure never leaves a
            // half-built session visible to the other methods.
            this.adSession = newSession
            this.adEvents = events
            this.mediaEvents = media
            true
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 116, "OMID video session create failed — measurement unavailable: ${e.message}")
            // A failing finish during cleanup is swallowed, so the fields are still cleared and
            // false is returned.
            try {
                session?.finish()
            } catch (ignored: Throwable) {}
            this.adSession = null
            this.adEvents = null
            this.mediaEvents = null
            false
        }
    }

    fun start(videoDurationSec: Double, isMuted: Boolean) {
        if (adSession == null) return
        try {
            // The impression is sent at most once until finishSession's delayed reset clears
            // impressionFired, even if start is called again.
            if (!impressionFired) {
                adEvents?.impressionOccurred()
                impressionFired = true
            }
            // Volume is binary: 0 when muted, 1 otherwise. If this call throws, started stays
            // false and all later media events are dropped.
            mediaEvents?.start(videoDurationSec.toFloat(), if (isMuted) 0f else 1f)
            started = true
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'start' failed: ${e.message}")
        }
    }

    fun complete() {
        if (!started || adSession == null) return
        try {
            // Any open bufferStart gets its bufferFinish before completion is reported.
            endBuffer()
            mediaEvents?.complete()
            // Clearing started stops later quartile, volume and pause events; paused is left as it
            // was.
            started = false
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'complete' failed: ${e.message}")
        }
    }

    fun finishSession() {
        val session = adSession ?: return
        // The fields are cleared before finish runs, so repeat calls return early and the other
        // methods see no session even if finish throws.
        adSession = null
        adEvents = null
        mediaEvents = null
        try {
            session.finish()
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID video session finish failed: ${e.message}")
        }
        // The flags keep their old values for one second after the session ends, and are then
        // cleared on the main thread.
        handler.postDelayed({
            impressionFired = false
            buffering = false
            started = false
            paused = false
        }, 1000)
    }

    fun setVolume(isMuted: Boolean) {
        if (!started || adSession == null) return
        try {
            mediaEvents?.volumeChange(if (isMuted) 0f else 1f)
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'volumeChange' failed: ${e.message}")
        }
    }

    fun pause() {
        if (!started || paused) return
        // The buffer span is closed before the session check, so the buffering flag is cleared
        // even after the session is gone.
        endBuffer()
        if (adSession == null) return
        try {
            mediaEvents?.pause()
            paused = true
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'pause' failed: ${e.message}")
        }
    }

    fun resume() {
        if (!started) return
        // Runs even when not paused, so a resume during a stall still ends the buffer span.
        endBuffer()
        if (!paused || adSession == null) return
        try {
            mediaEvents?.resume()
            paused = false
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'resume' failed: ${e.message}")
        }
    }

    /**
     * Nothing here stops repeats, so the caller must report each quartile once and in order.
     */
    fun reportFirstQuartile() {
        if (!started || adSession == null) return
        try {
            mediaEvents?.firstQuartile()
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'firstQuartile' failed: ${e.message}")
        }
    }

    fun reportMidpoint() {
        if (!started || adSession == null) return
        try {
            mediaEvents?.midpoint()
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'midpoint' failed: ${e.message}")
        }
    }

    fun reportThirdQuartile() {
        if (!started || adSession == null) return
        try {
            mediaEvents?.thirdQuartile()
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'thirdQuartile' failed: ${e.message}")
        }
    }

    fun startBuffer() {
        // While a buffer span is open, repeat stall callbacks are ignored, so only one bufferStart
        // is sent.
        if (buffering || !started || adSession == null) return
        try {
            mediaEvents?.bufferStart()
            buffering = true
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'bufferStart' failed: ${e.message}")
        }
    }

    fun endBuffer() {
        if (!buffering) return
        // The flag is cleared before the session check, so a missing session cannot leave
        // buffering stuck at true.
        buffering = false
        if (adSession == null) return
        try {
            mediaEvents?.bufferFinish()
        } catch (e: Exception) {
            SdkLogger.log("OmidVideoSession", 117, "OMID media event 'bufferFinish' failed: ${e.message}")
        }
    }
}
