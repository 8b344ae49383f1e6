/*
 * Plays a bundled raw video onto a SurfaceTexture on its own handler thread and reports events to
 * a listener on the main thread. When its looper is ready, the worker thread stores workHandler
 * under lock. It then posts release if the player was already cancelled, or prepare if
 * pendingStart is set. release frees the player and surface, then on the main thread marks
 * playerReleased and runs any pending texture release.
 */
package app.audio

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Surface
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.util.concurrent.atomic.AtomicBoolean

class NativeSplashVideo(
  private val createPlayer: () -> InAppInteractionManager,
  onEvent: (Event) -> Unit
) {
  enum class Event { CONFIGURED, RENDERING_STARTED, COMPLETED, FAILED, MISSING }

  /**
   * Cleared by cancel and by release, so no events reach the caller after either.
   */
  private var eventListener: ((Event) -> Unit)? = onEvent
  private val mainHandler = Handler(Looper.getMainLooper())
  val cancelled = AtomicBoolean(false)
  private val thread =
    object : HandlerThread("native-startup-splash-video") {
      override fun onLooperPrepared() {
        val handler = Handler(Looper.myLooper()!!)
        // Holding lock while setting workHandler and reading cancelled means a concurrent cancel
        // is never lost: either cancel sees the handler, or this code sees the flag.
        synchronized(lock) {
          workHandler = handler
          if (cancelled.get()) handler.post(::release) else if (pendingStart) handler.post(::prepare)
        }
      }
    }
  var workHandler: Handler? = null
  var pendingStart = false
  val lock = Any()
  private var player: InAppInteractionManager? = null
  var done = false
  // Set on the main thread once the player let go of the texture; a texture release that came
  // earlier waits in pendingTextureRelease until then.
  var playerReleased = false
  var pendingTextureRelease: (() -> Any?)? = null

  init {
    thread.start()
  }

  fun cancel() {
    eventListener = null
    synchronized(lock) {
      // Only the first cancel posts release; if the worker handler is not ready yet,
      // onLooperPrepared posts it instead.
      if (cancelled.compareAndSet(false, true)) workHandler?.post(::release)
    }
  }

  // Events are delivered on the main thread.
  fun emit(event: Event) {
    if (cancelled.get()) return
    // cancelled is checked again on the main thread, because cancel may run between posting and
    // delivery.
    mainHandler.post { if (!cancelled.get() && !done) eventListener?.invoke(event) }
  }

  private fun release() {
    val handlerThread = thread
    val callbackHandler = mainHandler
    // The finally block makes sure the main-thread cleanup and the thread quit happen even if
    // releasePlayer throws.
    try { releasePlayer() } finally {
      callbackHandler.post {
        eventListener = null
        playerReleased = true
        pendingTextureRelease?.invoke()
        pendingTextureRelease = null
      }
      // quitSafely lets messages already posted to the worker run before its looper stops.
      handlerThread.quitSafely()
    }
  }

  fun prepare() {
    if (cancelled.get()) return
    try {
      val activePlayer = createPlayer()
      player = activePlayer
      // Any other InAppInteractionManager fails this cast and reports FAILED. The prepared
      // callback starts playback only while this player is still current, so a player that was
      // released in the meantime is not started.
      val splashPlayer = activePlayer as SplashPlayer
      // Starts playback once the media player is prepared.
      splashPlayer.prepare(
        { if (player === activePlayer) splashPlayer.mediaPlayer?.start() },
        EventEmitReference(this)
      )
    } catch (e: Exception) {
      LogInstrumentation.w("NativeStartupSplash", "Video preparation failed", e)
      emit(Event.FAILED)
      releasePlayer()
    }
  }

  private fun releasePlayer() {
    // Does nothing when no player is held, so a second call is harmless.
    val activePlayer = player ?: return
    player = null
    try {
      val splashPlayer = activePlayer as SplashPlayer
      val mediaPlayer = splashPlayer.mediaPlayer
      splashPlayer.mediaPlayer = null
      try {
        mediaPlayer?.release()
      } finally {
        // The surface is released even if MediaPlayer.release throws.
        splashPlayer.surface?.release()
        splashPlayer.surface = null
      }
    } catch (e: Exception) {
      LogInstrumentation.w("NativeStartupSplash", "Video cleanup failed", e)
    }
  }

  internal class SplashPlayer(
    private val context: Context,
    private val texture: SurfaceTexture
  ) : InAppInteractionManager {
    var mediaPlayer: MediaPlayer? = null
    var surface: Surface? = null

    fun prepare(onPrepared: () -> Unit, onEvent: (Event) -> Unit) {
      val resourceId =
        context.resources.getIdentifier(VIDEO_RESOURCE, "raw", context.packageName)
      // getIdentifier returns 0 when no raw resource has that name, so MISSING is reported without
      // creating a player.
      if (resourceId == 0) {
        onEvent(Event.MISSING)
        return
      }
      val player = MediaPlayer()
      mediaPlayer = player
      val descriptor: AssetFileDescriptor? = context.resources.openRawResourceFd(resourceId)
      if (descriptor == null) {
        onEvent(Event.MISSING)
        return
      }
      descriptor.use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
      surface = Surface(texture)
      player.apply {
        setSurface(surface)
        setVolume(0f, 0f)
        isLooping = false
        setOnPreparedListener { onPrepared() }
        setOnCompletionListener { onEvent(Event.COMPLETED) }
        // Returns true, meaning handled, only for the video rendering start.
        setOnInfoListener { _, what, _ -> if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { onEvent(Event.RENDERING_STARTED); true } else false }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        setOnErrorListener { _, _, _ -> onEvent(Event.FAILED); true }
        prepareAsync()
      }
      // CONFIGURED is sent as soon as asynchronous preparation begins, before the prepared
      // callback fires.
      onEvent(Event.CONFIGURED)
    }

    private companion object { const val VIDEO_RESOURCE = "native_startup_splash_reversed" }
  }

  companion object
}
