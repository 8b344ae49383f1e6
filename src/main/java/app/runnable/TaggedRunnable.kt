/*
 * TaggedRunnable packs many deferred actions into one Runnable: the constructor stores a target
 * and an integer kind, and run() switches on kind, casts target to that branch's type and acts on
 * it. Kinds 0 to 28 each pick one target type, and every other value falls to the final branch.
 * Most branches forward to a single method of the target. A few hold their own logic: releasing a
 * video view's surface, lifecycle pause and stop dispatch, resetting a bandwidth estimator on a
 * network change, audio capture state steps, and loading emoji font metadata through
 * loadEmojiMetadata. A target of the wrong type, or null, makes the cast throw when run()
 * executes.
 */
package app.runnable

import android.media.ImageReader
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.d0_2
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.common.util.e0_2
import androidx.media3.exoplayer.audio.p0
import androidx.media3.exoplayer.g0_2
import androidx.media3.ui.PlayerView

import com.adapty.internal.crossplatform.ui.PaywallView
import com.adapty.internal.utils.LifecycleManager
import com.adapty.ui.internal.cache.CacheCleanupService
import com.appsflyer.api.AFActivityLifecycleCallbacksImpl
import com.valsaza.webrtc.record.FrameCapturer
import com.google.firebase.appcheck.internal.DefaultTokenRefresher
import com.google.firebase.installations.FirebaseInstallations
import com.newrelic.agent.android.harvest.HarvestTimer
import com.newrelic.agent.android.sessionReplay.compose.ComposeImageThingy

import analytics.PlaybackAnalytics

import app.trace.UserAttributes

import audio.AudioCapture
import audio.AudioTask

import bandwidth.NetworkTypeListener

import emoji.EmojiMetadata

import io.flutter.plugin.common.EventChannel
import io.meltavan.sdk.listeners.MeltaVanInitListener

import java.util.Locale

import logging.Logger2

import recording.RecordingTask

import text.AsciiCase

import unnamed.CameraPipeline
import unnamed.FontFileMapper
import unnamed.SdkLogger
import unnamed.TaggedEvent
import unnamed.TypefaceLoader

/** Runs one of several posted actions on [target], chosen by [kind]. */
class TaggedRunnable(
  @JvmField val target: Any?,
  @JvmField val kind: Int,
) : Runnable {
  /**
   * With kind fixed at 16, run() performs only that branch's cast on the task.
   */
  constructor(task: RecordingTask, flag: Boolean) : this(task, 16)

  /**
   * Builds emoji metadata from a fetched font and passes either the metadata or any Throwable to
   * loader.h under the loader.d lock, then calls loader.b() on both the success and the failure
   * path.
   */
  private fun loadEmojiMetadata() {
    val loader = target as androidx.emoji2.text.f_2.b_2

    synchronized(loader.d) {
      // If loader.h is null, nothing is fetched; the check is made while holding the lock.
      if (loader.h == null) return
    }
    try {
      val fontResult = loader.c()
      val resultCode = fontResult.resultCode
      if (resultCode == 2) {
        synchronized(loader.d) {}
      }
      // Any non-zero result code throws, and the catch block below routes it to the failure path.
      if (resultCode != 0) {
        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
      }
      val metadata = try {
        // Each beginSection pairs with an endSection in a finally block, so both trace sections
        // close even when typeface or buffer loading throws.
        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
        val context = loader.a
        val fonts = arrayOf(fontResult)
        Trace.beginSection(UserAttributes.sectionName("TypefaceCompat.createFromFontInfo"))
        val typeface = try {
          TypefaceLoader.impl.createFromFontInfo(context, fonts, 0)
        } finally {
          Trace.endSection()
        }
        val buffer = FontFileMapper.mmap(loader.a, fontResult.uri)
        // Both the typeface and the mapped buffer are required; either being null ends in the
        // catch block.
        if (buffer == null || typeface == null) throw RuntimeException("Unable to open file.")
        EmojiMetadata.create(typeface, buffer)
      } finally {
        Trace.endSection()
      }
      synchronized(loader.d) {
        // loader.h is read again inside the lock instead of reusing the early check.
        val h = loader.h
        h?.b(metadata)
      }
      loader.b()
    } catch (t: Throwable) {
      synchronized(loader.d) {
        val h = loader.h
        h?.a(t)
      }
      loader.b()
    }
  }

  override fun run() {
    when (kind) {
      0 -> {
        // Listeners get b0(null) only when a surface exists, and before it is released; nulling
        // both fields afterwards means a second run releases nothing.
        val view = target as VideoSurfaceView
        val surface = view.surface
        if (surface != null) {
          for (listener in view.surfaceListeners) {
            val player = (listener as g0_2.b_2).`this$0`
            player.b0(null)
          }
        }
        val surfaceTexture = view.surfaceTexture
        surfaceTexture?.release()
        surface?.release()
        view.surfaceTexture = null
        view.surface = null
      }

      1 -> {
        val listener = target as MeltaVanInitListener
        try {
          listener.onInitSuccess()
        } catch (e: Throwable) {
          // A throwing publisher callback is logged here, so the exception does not escape run().
          SdkLogger.log(SdkLogger.instance, null, "Publisher callback 'onInitSuccess' threw an exception", 56, e, 1)
        }
      }

      2 -> {
        val listener = target as CameraPipeline.OpenAvailabilityListener
        // A posted callback whose camera state has already moved past PENDING_OPEN does nothing.
        if (listener.`this$0`.state == CameraPipeline.State.PENDING_OPEN) {
          listener.`this$0`.tryOpen(false)
        }
      }

      3 -> {
        val listener = target as CameraPipeline.ConfigureAvailabilityListener
        // openSession runs only while the state is still OPENED.
        if (listener.`this$0`.state == CameraPipeline.State.OPENED) {
          listener.`this$0`.openSession()
        }
      }

      4 -> (target as androidx.concurrent.futures.c_2.c_3).cancel(true)

      5 -> (target as ImageReader).close()

      6 -> {
        val owner = target as d0_2
        val registry = owner.f
        // ON_PAUSE is sent when owner.b is 0. ON_STOP also needs owner.c, so it follows only after
        // a pause has been flagged, in this run or an earlier one.
        if (owner.b == 0) {
          owner.c = true
          registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
        if (owner.a_4 == 0 && owner.c) {
          registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
          owner.d = true
        }
      }

      7 -> {
        val holder = target as NetworkTypeObserver.b_2
        val listener = holder.a.get() as e0_2?
        if (listener != null) {
          val networkType = holder.`this$0`.b()
          val estimator = (listener as NetworkTypeListener).estimator
          synchronized(estimator) {
            val previousType = estimator.networkType
            // Example: with previous type 0, any new type passes the first test. With previous 3
            // and no reset flag, nothing changes. With reset on, an unchanged type and a country
            // code already set, nothing changes either.
            if ((previousType == 0 || estimator.resetOnNetworkTypeChange) &&
              (previousType != networkType || estimator.countryCode == null)
            ) {
              estimator.networkType = networkType
              // Types 0, 1 and 8 only record networkType; every other type restarts estimation.
              if (networkType != 1 && networkType != 0 && networkType != 8) {
                if (estimator.countryCode == null) {
                  val context = estimator.context
                  val telephonyManager = context?.getSystemService("phone") as TelephonyManager?
                  val networkCountryIso = telephonyManager?.networkCountryIso
                  // The code is taken from the telephony network ISO, or from the default locale's
                  // country when that is empty, and is uppercased; it is filled in only while
                  // null.
                  estimator.countryCode =
                    if (!TextUtils.isEmpty(networkCountryIso)) {
                      AsciiCase.toUpperCase(networkCountryIso)
                    } else {
                      AsciiCase.toUpperCase(Locale.getDefault().country)
                    }
                }
                estimator.bitrateEstimate = estimator.initialBitrate(networkType)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Example: 2 streams, now 12000 and sample start 9500 report 2500 ms; with no
                // streams the reported time is 0.
                estimator.notifyBandwidthSample(
                  if (estimator.streamCount > 0) (elapsedRealtime - estimator.sampleStartTimeMs).toInt() else 0,
                  estimator.sampleBytesTransferred,
                  estimator.bitrateEstimate,
                )
                // Clears counters and the sliding window so samples from the previous network
                // don't mix into new estimates.
                estimator.sampleStartTimeMs = elapsedRealtime
                estimator.sampleBytesTransferred = 0L
                estimator.totalBytesTransferred = 0L
                estimator.totalElapsedTimeMs = 0L
                val bitrateWindow = estimator.bitrateWindow
                bitrateWindow.samples.clear()
                bitrateWindow.sortOrder = -1
                bitrateWindow.nextSampleIndex = 0
                bitrateWindow.totalWeight = 0
              }
            }
          }
        }
      }

      8 -> (target as androidx.media3.common.util.v_2).f(-1, TaggedEvent(15))

      9 -> {
        val sink = target as p0
        // Only at or above 300000 are the flag set and a0 reset to 0; smaller values leave both
        // unchanged.
        if (sink.a0 >= 300000L) {
          sink.n.`this$0`.S0 = true
          sink.a0 = 0L
        }
      }

      10 -> (target as androidx.media3.ui.g_2).d(false)

      11 -> (target as androidx.media3.ui.l_2).s()

      12 -> (target as PlayerView).invalidate()

      13 -> loadEmojiMetadata()

      14 -> {
        val dispatcher = target as PlaybackAnalytics
        dispatcher.thumb(dispatcher.obtainPlayer(), 1028, TaggedEvent(29))
        dispatcher.listeners.e()
      }

      15 -> {
        val capture = target as AudioCapture
        // Branching on the enum's ordinal depends on the declaration order of State.
        val ordinal = capture.state.ordinal
        if (ordinal != 1) {
          if (ordinal == 2) {
            Logger2.warn("AudioSource", "AudioSource is released. Calling stop() is a no-op.")
          }
        } else {
          // From ordinal 1 the capture returns to CONFIGURED and stops sending; ordinal 2 only
          // warns; other ordinals do nothing.
          capture.appendAudio(AudioCapture.State.CONFIGURED)
          capture.stopSending()
        }
      }

      // Only the type and null checks run for this kind.
      16 -> target as AudioTask

      17 -> {
        val capture = (target as AudioCapture.StreamCallback).`this$0`
        // conch is set before the state check, so it is set even when sending does not resume.
        capture.conch = true
        // Sending restarts only if the capture is in STARTED.
        if (capture.state == AudioCapture.State.STARTED) capture.startSending()
      }

      18 -> PaywallView.a(target as PaywallView)

      19 -> LifecycleManager.a(target as LifecycleManager)

      20 -> CacheCleanupService.a(target as CacheCleanupService)

      21 -> AFActivityLifecycleCallbacksImpl.a(target as AFActivityLifecycleCallbacksImpl)

      22 -> FrameCapturer.a(target as FrameCapturer)

      23 -> (target as EventChannel.EventSink).endOfStream()

      24 -> (target as com.facebook.g_2).a()

      25 -> (target as com.google.android.material.timepicker.d_2).d()

      26 -> DefaultTokenRefresher.b(target as DefaultTokenRefresher)

      27 -> FirebaseInstallations.d(target as FirebaseInstallations)

      28 -> HarvestTimer.a(target as HarvestTimer)

      else -> ComposeImageThingy.a(target as ComposeImageThingy)
    }
  }
}
