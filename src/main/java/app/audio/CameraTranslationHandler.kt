/*
 * Connects a Flutter method channel and a Flutter event channel for translation language models.
 * register runs each method call in its own coroutine on the IO dispatcher through
 * handleMethodCall. It sends the result or error back on the main thread. It also registers this
 * object as the event channel's stream handler. onListen and onCancel set and clear the sink that
 * downloadModel uses to push progress maps; ensureModelDownloaded sends 0.0 before a download and
 * 1.0 after it, or a single 1.0 when the model is already present.
 */
package app.audio

import android.content.Context
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Tasks
import com.google.firebase.inject.Provider
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraTranslationHandler(context: Context) : EventChannel.StreamHandler {
  private val appContext = context.applicationContext
  /**
   * SupervisorJob keeps one failed call from cancelling the scope for later calls, and the IO
   * dispatcher keeps the blocking Tasks.await calls off the main thread.
   */
  val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
  var eventChannel: EventChannel? = null
  /**
   * Set by onListen and cleared by onCancel; while it is null, downloadModel drops progress
   * events.
   */
  @JvmField var eventSink: EventChannel.EventSink? = null

  fun register(messenger: BinaryMessenger) {
    MethodChannel(messenger, METHOD_CHANNEL)
      .setMethodCallHandler { call, result ->
        scope.launch {
          try {
            val response = handleMethodCall(call)
            // Channel replies are made on the main thread, so the coroutine switches there only to
            // reply.
            withContext(Dispatchers.Main) { result.success(response) }
          } catch (e: Exception) {
            // Any exception becomes a Flutter error coded with its simple class name, e.g.
            // "IllegalArgumentException" with message "Missing languageCode".
            withContext(Dispatchers.Main) { result.error(e.javaClass.simpleName, e.message, null) }
          }
        }
      }
    val channel = EventChannel(messenger, MODEL_PROGRESS_CHANNEL)
    // This object receives onListen and onCancel for the progress stream.
    channel.setStreamHandler(this)
    eventChannel = channel
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  /**
   * Returns the value sent back to Flutter: null for commands, and it throws
   * UnsupportedOperationException for unknown method names.
   */
  suspend fun handleMethodCall(call: MethodCall): Any? {
    val context = appContext
    return when (call.method) {
      "getDownloadedModels" -> {
        // Each element is mapped through e into a linked set, and "en" is added, so duplicates
        // collapse and English is always listed; the result is sorted, e.g. mapped codes "fr" and
        // "en" give ["en", "fr"].
        @Suppress("UNCHECKED_CAST")
        val models =
          Tasks.await(
            ik.d_2.b().a()
          )!! as Set<kk.b_2>
        (models.mapTo(linkedSetOf(), kk.b_2::e)
          .apply { add("en") })
          .toList()
          .sorted()
      }

      "downloadModel" -> {
        ensureModelDownloaded(
          call.requireArgument("languageCode"),
          call.argument<Boolean>("wifiOnly") ?: true,
        )
        null
      }

      "saveLanguagePair" -> {
        TranslationPrefs.saveLanguagePreferences(
          context,
          call.requireArgument("sourceLanguageCode"),
          call.requireArgument("targetLanguageCode"),
        )
        null
      }

      "getSavedLanguagePair" -> {
        val preferences =
          context.getSharedPreferences(
            "translation_camera_preferences",
            Context.MODE_PRIVATE,
          )
        val source = preferences.getString("source_language_code", null)
          ?.takeIf(String::isNotBlank)
        val target = preferences.getString("target_language_code", null)
          ?.takeIf(String::isNotBlank)
        // A pair is returned only when both stored codes exist and are not blank; otherwise
        // Flutter receives null.
        if (source != null && target != null) {
          mapOf(
            "sourceLanguageCode" to source,
            "targetLanguageCode" to target,
          )
        } else {
          null
        }
      }

      else -> throw UnsupportedOperationException("Unknown method: ${call.method}")
    }
  }

  /**
   * Trims and lowercases the code, so " FR " becomes "fr". A missing or blank value throws
   * "Missing …". The code is then passed to kk.a.a, whose null result is rejected as unsupported.
   */
  private fun MethodCall.requireArgument(name: String): String {
    val code =
      argument<String>(name)
        ?.trim()
        ?.lowercase()
        ?.takeIf(String::isNotEmpty)
        ?: throw IllegalArgumentException("Missing $name")
    return kk.a.a(code) ?: throw IllegalArgumentException("Unsupported language: $code")
  }

  private suspend fun ensureModelDownloaded(
    languageCode: String,
    wifiOnly: Boolean,
  ) {
    // "en" counts as present without any query, in line with the "en" that getDownloadedModels
    // always adds.
    val isDownloaded =
      languageCode == "en" ||
        run {
          val manager = ik.d_2.b()
          val model = kk.b_2(kk.b_2.a(languageCode).a, null)
          Preconditions.checkNotNull(model, "RemoteModel cannot be null")
          Tasks.await(
            (Preconditions.checkNotNull(manager.a[kk.b_2::class.java] as Provider<*>?).get()
              as com.google.mlkit.common.sdkinternal.model.i_2).c(model)
          ) as Boolean
        }
    // An already present model gets one 1.0 event and no download.
    if (isDownloaded) {
      downloadModel(languageCode, 1.0)
      return
    }

    val conditionsBuilder = ik.b_2.a()
    // With wifiOnly false, the builder's default flag is left as is; the flag is copied into the
    // conditions below.
    if (wifiOnly) {
      conditionsBuilder.a = true
    }
    // The 0.0 event goes out before the blocking wait, so Flutter sees the download start.
    downloadModel(languageCode, 0.0)
    val manager = ik.d_2.b()
    val model = kk.b_2(kk.b_2.a(languageCode).a, null)
    val conditions = ik.b_2(false, conditionsBuilder.a, null)
    val managers = manager.a
    Preconditions.checkNotNull(model, "RemoteModel cannot be null")
    Preconditions.checkNotNull(conditions, "DownloadConditions cannot be null")
    // If the task fails, Tasks.await throws, and the exception reaches the catch in register, so
    // the final 1.0 event is not sent.
    Tasks.await(
      if (managers.containsKey(kk.b_2::class.java)) {
        (Preconditions.checkNotNull(managers[kk.b_2::class.java] as Provider<*>?).get()
          as com.google.mlkit.common.sdkinternal.model.i_2).b(model, conditions)
      } else {
        // With no provider registered for the model class, an already failed task is awaited, so
        // this case fails the same way as a failed download.
        Tasks.forException(
          fk.a(
            "Feature model '${kk.b_2::class.java.simpleName}' doesn't have a corresponding modelmanager registered.",
            13,
          )
        )
      }
    )
    downloadModel(languageCode, 1.0)
  }

  /**
   * Sends one progress map to the event sink on the main thread, or nothing when no listener is
   * attached.
   */
  private suspend fun downloadModel(languageCode: String, progress: Double) {
    withContext(Dispatchers.Main) {
      eventSink?.success(
        mapOf("languageCode" to languageCode, "progress" to progress)
      )
    }
  }

  private companion object {
    const val METHOD_CHANNEL = "co.fentenor.geniechat/camera_translation_models"
    const val MODEL_PROGRESS_CHANNEL = "co.fentenor.geniechat/camera_translation_model_progress"
  }
}
