/*
 * Routes Flutter method-channel calls to the hosting MainActivity, with kind choosing one of three
 * method sets: general utilities, the read-aloud audio stream, and in-app billing messages. Some
 * branches reply at once, while others hand the Result to a coroutine, callback or started
 * activity that replies later. Several branches share state kept on the activity, such as
 * pendingScanResult, pendingTranslation, splashCoordinator and billingManager.pendingResult. Any
 * method a branch does not know is answered with notImplemented.
 */
package app.audio

import android.content.Intent
import co.fentenor.geniechat.LiveTextTranslationActivity
import co.fentenor.geniechat.MainActivity
import co.fentenor.geniechat.MainActivity.ResultReplier
import co.fentenor.geniechat.ProxyInfoAction
import co.fentenor.geniechat.PurchaseObserverAction
import co.fentenor.geniechat.deviceInfoCoroutine
import co.fentenor.geniechat.memoryInfoCoroutine
import co.fentenor.geniechat.resolvePathCoroutine
import co.fentenor.geniechat.storageInfoCoroutine
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewStartUpConfig
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * kind 0 serves the general calls, kind 1 the audio stream, and any other value the billing
 * messages.
 */
class MethodChannelHandler(val activity: MainActivity, val kind: Int) :
	MethodChannel.MethodCallHandler {
	override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
		when (kind) {
			0 -> with(activity) {
				if (call.method == "setTikTokExternalId") {
					val map = call.arguments as? Map<*, *>
					var linked = false
					// linked stays false when the arguments are not a map, lack externalId, or
					// hold a value that is neither null nor a valid hash; in that case the stored
					// id is left unchanged and false is returned.
					if (map != null && map.containsKey("externalId")) {
						val value = map["externalId"]
						when {
							// An explicit null clears the stored id and syncs again, so the caller
							// can unlink.
							value == null -> {
								TikTokIdentity.userId = null
								linked = TikTokIdentity.syncIdentity()
							}

							// Only a 64-character lowercase hex hash is accepted
							value is String && Regex("[a-f0-9]{64}").matches(value) -> {
								TikTokIdentity.userId = value
								linked = TikTokIdentity.syncIdentity()
							}
						}
					}
					result.success(linked)
				} else if (call.method == "hideNativeStartupSplash") {
					val map = call.arguments as? HashMap<*, *>
					val trigger = map?.get("trigger") as? String ?: "dart"
					val overlay = splashOverlay
					// The overlay is updated only while it still has a splash view, but the call
					// succeeds with null either way, so Dart is not left waiting.
					if (overlay != null && overlay.splashView != null) {
						overlay.flutterReady = true
						overlay.readyPhase = trigger
						overlay.logMarker("android_native_splash_flutter_ready")
						overlay.hideWhenReady()
					}
					result.success(null)
				} else if (call.method == "preparePlotlyWebView") {
					// Starts WebView up on a background executor
					val executor = Dispatchers.IO.asExecutor()
					val startUpConfig = WebViewStartUpConfig.Builder(executor).build()
					try {
						val context = applicationContext
						// CacheFileInfo receives the startup callback along with result, so
						// success is reported from there; only a RuntimeException thrown
						// synchronously is reported here.
						val callback = CacheFileInfo(result)
						WebViewCompat.startUpWebView(context, startUpConfig, callback)
					} catch (error: RuntimeException) {
						result.error("WEBVIEW_STARTUP_FAILED", error.message, null)
					}
				} else if (call.method == "extractHtmlTags") {
					// extractHtmlText replies on its own from the Default dispatcher; this branch
					// sends no reply.
					CoroutineScope(Dispatchers.Default).launch { extractHtmlText(call, result) }
				} else if (call.method == "setupPurchaseConnector") {
					// The static compareAndSet guard lets the connector start only once. Later
					// calls answer "initializing" while purchaseClient is still null and
					// "already_started" after that.
					if (!MainActivity.autofillStartupGuard.compareAndSet(false, true)) {
						result.success(if (MainActivity.purchaseClient == null) "initializing" else "already_started")
						return
					}

					// The reply goes out before the IO work begins, so outcomes of
					// PurchaseObserverAction never reach this result.
					result.success("starting")
					val context = applicationContext
					CoroutineScope(Dispatchers.IO).launch { PurchaseObserverAction(context, activity).invoke() }
				} else if (call.method == "getProxySettings") {
					// ResultReplier bundles result with the method name, and the IO coroutine
					// replies through it.
					val replier = ResultReplier(result, call.method)
					CoroutineScope(Dispatchers.IO).launch {
						ProxyInfoAction(
							emitter = activity,
							call = call,
							replier = replier
						).invoke()
					}
				} else if (call.method == "getDeviceMemoryInfo") {
					val replier = ResultReplier(result, call.method)
					CoroutineScope(Dispatchers.IO).launch {
						memoryInfoCoroutine(call, replier)
					}
				} else if (call.method == "getBillingEnvironmentInfo") {
					val replier = ResultReplier(result, call.method)
					CoroutineScope(Dispatchers.IO).launch {
						deviceInfoCoroutine(call, replier)
					}
				} else if (call.method == "getAvailableDiskSpace") {
					val replier = ResultReplier(result, call.method)
					CoroutineScope(Dispatchers.IO).launch {
						storageInfoCoroutine(call, replier)
					}
				} else if (call.method == "presentTextScanner" || call.method == "presentTranslationCamera") {
					// Only one scanner may be open, because the single pendingScanResult holds the
					// caller's Result until the activity started with request code 6103 returns.
					if (pendingScanResult != null) {
						result.error(
							"SCANNER_ALREADY_PRESENTED",
							"The text scanner is already open.",
							null
						)
					} else {
						val arguments = call.arguments
						val map = arguments as? HashMap<*, *>
						val availableLanguages = map?.get("availableLanguages") as? List<*>

						val parsedLanguages = availableLanguages.orEmpty().filterIsInstance<Map<*, *>>()
						val codes = ArrayList<String>()
						val names = ArrayList<String>()
						// An entry missing either field, or with a blank field, adds to neither
						// list, which keeps the two lists aligned by index. For example,
						// [{code:"en",name:"English"},{code:"fr"}] gives codes [en] and names
						// [English].
						parsedLanguages.forEach { entry ->
							val code = entry["code"] as? String
							val name = entry["name"] as? String
							if (!code.isNullOrBlank() && !name.isNullOrBlank()) {
								codes += code
								names += name
							}
						}
						val intent = Intent(activity, LiveTextTranslationActivity::class.java).apply {
							// When no picker configuration is given, it is serialized as an empty
							// JSON object.
							val pickerConfig = JSONObjectInstrumentation.toString(
								JSONObject(map?.get("languagePickerConfiguration") as? Map<*, *> ?: emptyMap<Any?, Any?>())
							)
							putExtra("language_picker_configuration", pickerConfig)

							putExtra(
								"persists_language_selection",
								call.method == "presentTranslationCamera",
							)
							putExtra("is_dark_mode", map?.get("isDarkMode") as? Boolean ?: false)
							putExtra(
								"insert_title",
								map?.get("insertTitle") as? String ?: "Translate",
							)

							val sourceLanguage = map?.get("sourceLanguage") as? String
							if (sourceLanguage != null) {
								putExtra("source_language", sourceLanguage)
							}
							val targetLanguage = map?.get("targetLanguage") as? String
							if (targetLanguage != null) {
								putExtra("target_language", targetLanguage)
							}
							val sourceLanguageName = map?.get("sourceLanguageName") as? String
							if (sourceLanguageName != null) {
								putExtra("source_language_name", sourceLanguageName)
							}
							val targetLanguageName = map?.get("targetLanguageName") as? String
							if (targetLanguageName != null) {
								putExtra("target_language_name", targetLanguageName)
							}
							putStringArrayListExtra("available_language_codes", codes)
							putStringArrayListExtra("available_language_names", names)
						}
						// Both fields are set before the launch so the result handler can find
						// them. The catch clears them so that a failed launch does not block later
						// calls with SCANNER_ALREADY_PRESENTED.
						pendingScanResult = result
						pendingTranslation = call.method == "presentTranslationCamera"
						try {
							startActivityForResult(intent, 6103)
						} catch (error: Exception) {
							pendingScanResult = null
							pendingTranslation = false
							result.error(
								"SCANNER_PRESENTATION_ERROR",
								error.message,
								null
							)
						}
					}
				} else if (call.method == "recognizeTextFromImagePath") {
					val replier = ResultReplier(result, call.method)
					val imagePath =
						(call.arguments as? HashMap<*, *>)?.get("imagePath") as? String
					// A null or blank path fails at once, without starting a coroutine.
					if (imagePath.isNullOrBlank()) {
						replier.replyError("INVALID_ARGUMENTS", "Missing imagePath")
					} else {
						CoroutineScope(Dispatchers.IO).launch {
							resolvePathCoroutine(call, imagePath, replier)
						}
					}
				} else {
					result.notImplemented()
				}
			}

			1 -> with(activity) {
				when (call.method) {
					"start" -> {
						scope.launch { StartReadAloudTask(activity, result).run() }
					}

					"writeChunk" -> {
						// An argument that is not a ByteArray becomes null and is still passed on.
						// The coordinator is read here, before the launch, and that captured value
						// is handed to the task.
						val chunk = call.arguments as? ByteArray
						val coordinator = splashCoordinator
						scope.launch {
							FeedAudioTask(chunk, coordinator, result).run()
						}
					}

					"streamCompleted" -> {
						try {
							val splashCoordinator =
								splashCoordinator
							// With no coordinator there is no stream to finish, so the call
							// succeeds at once.
							if (splashCoordinator != null) {
								scope.launch { splashCoordinator.sendResult(result) }
							} else {
								result.success(null)
							}
						} catch (error: Exception) {
							result.error(
								"STREAM_COMPLETED_ERROR",
								error.message,
								null
							)
						}
					}

					"stop" -> {
						scope.launch { stopPlayback(result) }
					}

					else -> result.notImplemented()
				}
			}

			else -> with(activity) {
				if (call.method == "showInAppMessages") {
					val billingManager = activity.billingManager!!
					val client = billingManager.billingClient
					// A stored result means an earlier request is still waiting for its reply, so
					// a second caller gets NO_ACTION_NEEDED instead of replacing it.
					if (billingManager.pendingResult != null) {
						result.success(mapOf("responseCode" to "NO_ACTION_NEEDED"))
					} else {
						billingManager.pendingResult = result
						// A ready client shows the message now. Otherwise the connection is
						// started only once, guarded by billingConnected. If a connection is
						// already underway, nothing more happens here and the stored result keeps
						// waiting.
						if (client.isReady) {
							billingManager.showInAppMessage(activity)
						} else if (!billingManager.billingConnected) {
							billingManager.billingConnected = true
							client.startConnection(BillingSetupListener(billingManager, activity))
						}
					}
				} else {
					result.notImplemented()
				}
			}
		}
	}
}
