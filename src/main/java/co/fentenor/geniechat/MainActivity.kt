/*
 * Hosts the Flutter engine and connects Android features to Dart over named method channels, which
 * are set up in configureFlutterEngine and detached in onDestroy. A lazily built memory snapshot
 * feeds the Dart entrypoint arguments and a device render policy. That policy picks the Impeller
 * flag and the render mode, decides whether AutofillManager is hidden, and decides whether the
 * native splash overlay gets a video surface or only a static logo. Intent extras that look
 * credit-related become codec-friendly maps pushed to Dart, and scanner results return through
 * onActivityResult to the Dart call held in pendingScanResult.
 */
package co.fentenor.geniechat

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.WindowCompat
import com.appsflyer.AppsFlyerLib
import com.appsflyer.api.PurchaseClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import app.bridge2.PluginHandler
import app.audio.AppsFlyerBridge
import app.audio.BillingManager
import app.audio.CameraTranslationHandler
import app.audio.DeviceMemoryPolicy
import app.audio.HideSplashTask
import app.audio.ImageCompressionChannel
import app.audio.MetaDeferredLinkHandler
import app.audio.MethodChannelHandler
import app.audio.ReadAloudPlayer
import app.audio.SplashController
import app.audio.SplashTextureListener
import app.audio.StartupDeviceMemory
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex

@Instrumented
class MainActivity : FlutterActivity() {
  companion object {
    /**
     * Because they sit in the companion initializer, these properties are set once per process,
     * when MainActivity is first loaded and before any instance or engine exists.
     */
    init {
      System.setProperty("androidx.work.impl.workers.max", "2")
      System.setProperty("androidx.work.impl.background.systemjob.MAX_PARALLEL_JOBS", "2")
      System.setProperty("firebase.crashlytics.internal.diagnostic.concurrency", "1")
    }

    @Volatile var purchaseClient: PurchaseClient? = null
    val autofillStartupGuard = AtomicBoolean(false)

    // Converts intent extras into values the Flutter codec can send (nested bundles and arrays included)
    fun Bundle.toDartMap(): HashMap<String, Any?> {
      val map = HashMap<String, Any?>()
      // Each value is read through the untyped, deprecated Bundle.get, so any type comes back and
      // toDartValue chooses its conversion; a key holding null maps to null.
      for (key in keySet()) {
        @Suppress("DEPRECATION")
        map[key] = toDartValue(get(key))
      }
      return map
    }

    /**
     * Recurses so nested bundles become maps and object arrays or ArrayLists become Lists.
     * Array<*> matches only object arrays, so an IntArray or ByteArray falls to else and passes
     * through unchanged.
     */
    fun toDartValue(value: Any?): Any? =
        when (value) {
          is Bundle -> value.toDartMap()
          is Array<*> -> value.map { toDartValue(it) }
          is ArrayList<*> -> value.map { toDartValue(it) }
          else -> value
        }

    /**
     * Scans for the first MemTotal line and converts kB to bytes. For example, "MemTotal:
     * 3841236 kB" is trimmed to "3841236", parsed, and multiplied by 1024 to give 3933425664. A
     * missing line or a non-numeric value gives 0.
     */
    fun readTotalRamBytes(): Long =
        try {
          val memTotalLine =
              File("/proc/meminfo").bufferedReader().use { reader ->
                reader.lineSequence().firstOrNull { it.startsWith("MemTotal:") }
              }
          // The value is reported in kB
          memTotalLine
              ?.substringAfter("MemTotal:")
              ?.trim()
              ?.substringBefore(' ')
              ?.toLongOrNull()
              ?.let { it * 1024L } ?: 0L
        } catch (e: Exception) {
          // Any read failure is logged and turned into 0, so callers get 0 instead of an
          // exception.
          LogInstrumentation.w("ANR_PERF", "Failed to read total RAM from /proc/meminfo", e)
          0L
        }
  }

  /**
   * Released and cleared at the end of onDestroy.
   */
  @Volatile var splashCoordinator: ReadAloudPlayer? = null
  var channel: MethodChannel? = null
  var nativeBridge: MetaDeferredLinkHandler? = null
  var pingChannel: ImageCompressionChannel? = null
  var eventChannelHandler: CameraTranslationHandler? = null
  /**
   * Holds the Dart call waiting for a scanner result; onActivityResult consumes and clears both
   * fields for request code 6103.
   */
  var pendingScanResult: MethodChannel.Result? = null
  var pendingTranslation: Boolean = false
  var splashOverlay: SplashController? = null
  var billingManager: BillingManager? = null
  /**
   * Together with cachedGmsInfoAt, this caches collectPlayServicesInfo. The timestamp is in
   * elapsedRealtime milliseconds, so it is not affected by wall-clock changes.
   */
  @Volatile var cachedGmsInfo: Map<String, Any?>? = null
  @Volatile var cachedGmsInfoAt: Long = 0L

  val mainChannelName = "co.fentenor.geniechat"
  val readAloudChannelName = "co.fentenor.geniechat/readaloud"
  val billingChannelName = "co.fentenor.devkit.billing"
  /**
   * SupervisorJob keeps one failed child from cancelling its siblings; onDestroy cancels the whole
   * scope.
   */
  val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
  val mutex = Mutex()

  val creditDebugTag: String = "CREDIT_PUSH_DEBUG"

  val purchaseDebugTag: String = "PURCHASE_CONNECTOR"

  val autofillBypassTag: String = "AUTOFILL_BYPASS"

  val impellerGuardTag: String = "IMPELLER_GUARD"

  /**
   * Built on first read with no locking (NONE mode), and reused by getFlutterShellArgs,
   * getRenderMode, getSystemService and onCreate.
   */
  val renderPolicy = lazy(LazyThreadSafetyMode.NONE) {
    val startedAt = SystemClock.elapsedRealtime()
    try {
      // Seven build fields joined by spaces; below API 31 the two SoC entries are empty, so the
      // string ends in two extra spaces.
      val signature = listOf(
          Build.MODEL,
          Build.DEVICE,
          Build.PRODUCT,
          Build.BOARD,
          Build.HARDWARE,
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MANUFACTURER else "",
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MODEL else ""
      ).joinToString(" ")
      // Reading memoryInfo here also forces that lazy, so the first policy build may read
      // /proc/meminfo and query ActivityManager.
      val isLowRamDevice = memoryInfo.value.isLowRamDevice
      val totalRamBytes = memoryInfo.value.totalRamBytes
      val is64BitProcess = Process.is64Bit()
      // True for a single manufacturer and model pair, and only on API 30.
      val isTcl303AndroidR = Build.MANUFACTURER.equals("TCL", ignoreCase = true) &&
          Build.MODEL.equals("5131G", ignoreCase = true) &&
          Build.VERSION.SDK_INT == Build.VERSION_CODES.R
      // Logged only when enableVideo is set, which is the same flag getFlutterShellArgs uses to
      // switch Impeller off.
      DeviceMemoryPolicy(signature, isLowRamDevice, totalRamBytes, is64BitProcess, isTcl303AndroidR).also { policy ->
        if (policy.enableVideo) {
          LogInstrumentation.w(
              impellerGuardTag,
              "Disabling Impeller: lowRam=${isLowRamDevice}, totalRamBytes=$totalRamBytes, " +
                  "is64BitProcess=$is64BitProcess, textureView=${policy.useStaticImage}, " +
                  "maliSurfaceWorkaround=${policy.lowEndChipset}, tcl303SurfaceView=${policy.useSplashImage}, " +
                  "identity=$signature"
          )
        }
      }
    } finally {
      // Runs in finally, so a slow build is reported even if it throws. For example, start 1000
      // and end 1180 gives 180 ms, which is at least 150 and is logged.
      val elapsed = SystemClock.elapsedRealtime() - startedAt
      if (elapsed >= 150L) {
        LogInstrumentation.w("ANR_PERF", "readRenderPolicy completed in ${elapsed}ms (${describeDevice()})")
      }
    }
  }
  val memoryInfo = lazy(LazyThreadSafetyMode.NONE) {
    val totalRamBytes = readTotalRamBytes()
    // This goes through the getSystemService override, which tests the name before touching
    // renderPolicy. Swapping those operands would re-enter renderPolicy's initializer while it is
    // still running. A failed cast counts as not low-RAM.
    val activityManager = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
    StartupDeviceMemory(totalRamBytes, activityManager?.isLowRamDevice ?: false)
  }

  /**
   * Ensures the autofill bypass warning is logged once per activity instance.
   */
  val autofillBypassLogged = AtomicBoolean(false)

  /**
   * Captured when the instance is constructed; it is the zero point for startup marks and for the
   * autofill time window.
   */
  val startTimeMs = SystemClock.elapsedRealtime()

  fun describeDevice(): String =
      "model=${Build.MODEL},device=${Build.DEVICE},sdk=${Build.VERSION.SDK_INT},is32Bit=${!Process.is64Bit()}"

  /**
   * Blocks the calling thread in Tasks.await, which throws if called on the main thread. A missing
   * file throws IllegalArgumentException before any recognizer is created.
   */
  fun recognizeImageText(imagePath: String): String {
    val file = File(imagePath)
    if (!file.exists()) {
      throw IllegalArgumentException("Image file not found: $imagePath")
    }
    val image = InputImage.fromFilePath(applicationContext, Uri.fromFile(file))
    val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    try {
      return Tasks.await(recognizer.process(image)).text
    } finally {
      // Closes the recognizer on success and on failure alike.
      recognizer.close()
    }
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    logStartupMark("android_configure_flutter_engine_start")
    super.configureFlutterEngine(flutterEngine)
    val messenger = flutterEngine.dartExecutor.binaryMessenger
    // Reset before the startup channel is replaced, so tracking state starts over with each engine
    // configuration.
    AppsFlyerBridge.trackingStarted = false
    val startupAppsFlyerChannel = MethodChannel(messenger, "co.fentenor.geniechat/appsflyer_startup")
    startupAppsFlyerChannel.setMethodCallHandler(PluginHandler(16))
    AppsFlyerBridge.channel = startupAppsFlyerChannel
    // On reconfiguration, the previous handler is detached. It is sent a disposed status only if
    // its lastPayload is still null.
    nativeBridge?.let { bridge ->
      bridge.channel.setMethodCallHandler(null)
      if (bridge.lastPayload == null) {
        bridge.deliver(mapOf("status" to "disposed"))
      }
    }
    nativeBridge = MetaDeferredLinkHandler(applicationContext, flutterEngine.dartExecutor.binaryMessenger)
    logStartupMark("android_configure_flutter_engine_after_super")
    MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "flutter/processtext")
        .setMethodCallHandler(PluginHandler(14))
    val methodChannel =
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, mainChannelName)
    channel = methodChannel
    // Three channels share MethodChannelHandler and differ only in the integer passed along with
    // this activity.
    methodChannel.setMethodCallHandler(MethodChannelHandler(this, 0))

    // Register the camera translation handler
    eventChannelHandler = CameraTranslationHandler(applicationContext).also {
      // Keeps the handler so onDestroy can clear its stream handler, sink and scope.
      it.register(flutterEngine.dartExecutor.binaryMessenger)
    }

    // Detaches the old channel's handler before creating a replacement on the new messenger.
    pingChannel?.let { it.channel.setMethodCallHandler(null) }
    pingChannel = ImageCompressionChannel(flutterEngine.dartExecutor.binaryMessenger)
    // Must follow the assignment of channel above; otherwise the credit push is skipped silently
    // by the null-safe invoke.
    forwardCreditIntent(intent)
    // Uses a background task queue, so read-aloud calls are handled off the platform thread.
    MethodChannel(flutterEngine.dartExecutor.binaryMessenger, readAloudChannelName, StandardMethodCodec.INSTANCE,
            flutterEngine.dartExecutor.binaryMessenger.makeBackgroundTaskQueue())
        .setMethodCallHandler(MethodChannelHandler(this, 1))
    MethodChannel(flutterEngine.dartExecutor.binaryMessenger, billingChannelName)
        .setMethodCallHandler(MethodChannelHandler(this, 2))
    logStartupMark("android_configure_flutter_engine_end")
  }

  /**
   * Prefixes every key with name, so "gms" yields gms_installed, gms_enabled, gms_version_name and
   * gms_version_code. API 33 and above use the flag-object overloads. A missing package returns
   * false for installed and enabled, and null for both version fields.
   */
  fun getPackageState(name: String, packageName: String): Map<String, Any?> {
    val packageManager = applicationContext.packageManager
    return try {
      val packageInfo =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
          } else {
            @Suppress("DEPRECATION") packageManager.getPackageInfo(packageName, 0)
          }
      val applicationInfo =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0))
          } else {
            @Suppress("DEPRECATION") packageManager.getApplicationInfo(packageName, 0)
          }
      mapOf(
          "${name}_installed" to true,
          "${name}_enabled" to applicationInfo.enabled,
          "${name}_version_name" to packageInfo.versionName,
          "${name}_version_code" to
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
              else packageInfo.versionCode.toLong())
    } catch (e: PackageManager.NameNotFoundException) {
      mapOf(
          "${name}_installed" to false,
          "${name}_enabled" to false,
          "${name}_version_name" to null,
          "${name}_version_code" to null)
    }
  }

  fun collectPlayServicesInfo(): Map<String, Any?> {
    val now = SystemClock.elapsedRealtime()
    val cached = cachedGmsInfo
    // Returns the cached map for ten minutes (600,000 ms). For example, a cache stored at 5,000 ms
    // is reused until 604,999 ms.
    if (cached != null && now - cachedGmsInfoAt < 600_000L) return cached
    val info = mutableMapOf<String, Any?>()
    info.putAll(getPackageState("play_store", "com.android.vending"))
    info.putAll(getPackageState("gms", "com.google.android.gms"))
    val availability =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
    info["gms_availability_code"] = availability
    info["gms_availability_name"] = when (availability) {
      ConnectionResult.SUCCESS -> "SUCCESS"
      ConnectionResult.SERVICE_MISSING -> "SERVICE_MISSING"
      ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> "SERVICE_VERSION_UPDATE_REQUIRED"
      ConnectionResult.SERVICE_DISABLED -> "SERVICE_DISABLED"
      ConnectionResult.SIGN_IN_REQUIRED -> "SIGN_IN_REQUIRED"
      ConnectionResult.INVALID_ACCOUNT -> "INVALID_ACCOUNT"
      ConnectionResult.RESOLUTION_REQUIRED -> "RESOLUTION_REQUIRED"
      ConnectionResult.NETWORK_ERROR -> "NETWORK_ERROR"
      ConnectionResult.INTERNAL_ERROR -> "INTERNAL_ERROR"
      ConnectionResult.SERVICE_INVALID -> "SERVICE_INVALID"
      ConnectionResult.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
      ConnectionResult.LICENSE_CHECK_FAILED -> "LICENSE_CHECK_FAILED"
      ConnectionResult.CANCELED -> "CANCELED"
      ConnectionResult.TIMEOUT -> "TIMEOUT"
      ConnectionResult.INTERRUPTED -> "INTERRUPTED"
      ConnectionResult.API_UNAVAILABLE -> "API_UNAVAILABLE"
      ConnectionResult.SIGN_IN_FAILED -> "SIGN_IN_FAILED"
      ConnectionResult.SERVICE_UPDATING -> "SERVICE_UPDATING"
      ConnectionResult.SERVICE_MISSING_PERMISSION -> "SERVICE_MISSING_PERMISSION"
      ConnectionResult.RESTRICTED_PROFILE -> "RESTRICTED_PROFILE"
      else -> "UNKNOWN_$availability"
    }
    // Looks up the installer of this app's own package, through InstallSourceInfo on API 30 and
    // above. Any exception becomes null and is then reported as unknown.
    val installerPackage =
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
              packageManager.getInstallSourceInfo(packageName).installingPackageName
          else @Suppress("DEPRECATION") packageManager.getInstallerPackageName(packageName)
        } catch (e: Exception) {
          null
        }
    info["installer_package_name"] = installerPackage
    info["install_source"] = when (installerPackage) {
      "com.android.vending" -> "google_play"
      "com.amazon.venezia" -> "amazon_appstore"
      "com.google.android.packageinstaller", "com.android.packageinstaller" -> "package_installer"
      // A null installer and an empty string are both reported as unknown.
      null, "" -> "unknown"
      else -> "other"
    }
    val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
    val network = connectivityManager?.activeNetwork
    // A missing manager, network or capabilities object makes the three network flags below false.
    val capabilities = if (connectivityManager != null && network != null) connectivityManager.getNetworkCapabilities(network) else null
    val defaultProxy = connectivityManager?.defaultProxy
    info["network_has_internet"] = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    info["network_validated"] = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
    info["vpn_active"] = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
    // True whenever a default proxy object exists, whatever its settings.
    info["proxy_enabled"] = defaultProxy != null
    val activityManager = applicationContext.getSystemService(ACTIVITY_SERVICE) as? ActivityManager
    info["android_sdk_int"] = Build.VERSION.SDK_INT
    info["device_manufacturer"] = Build.MANUFACTURER
    info["device_model"] = Build.MODEL
    info["is_low_ram_device"] = activityManager?.isLowRamDevice ?: false
    // toMap copies the builder into a new map, which is both cached and returned, along with the
    // time it was collected.
    return info.toMap().also { cachedGmsInfo = it; cachedGmsInfoAt = now }
  }

  /**
   * Forwards the extras when notificationKey is creditUpdate, or when any key or stringified value
   * contains "credit" in any case. For example, a key creditBalance or a nested value
   * "CREDIT_ADDED" qualifies. Nothing is sent while channel is still null.
   */
  fun forwardCreditIntent(intent: Intent?) {
    if (intent == null) return
    val extras = intent.extras ?: return
    val payload = extras.toDartMap()
    val notificationKey = payload["notificationKey"]?.toString()
    val hasCreditMarker =
        payload.keys.any { key ->
          key.contains("credit", ignoreCase = true)
        } ||
            payload.values.any { value ->
              value?.toString()?.contains("credit", ignoreCase = true) == true
            }
    if (notificationKey == "creditUpdate" || hasCreditMarker) {
      LogInstrumentation.d(
          creditDebugTag,
          "Forwarding Android intent payload to Dart. notificationKey=$notificationKey, keys=${payload.keys}"
      )
      channel?.invokeMethod("creditPushUpdate", payload)
    }
  }

  /**
   * The total is measured in milliseconds since this instance was constructed.
   */
  fun logStartupMark(name: String) {
    LogInstrumentation.i(
        "STARTUP_PERF",
        "STARTUP_PERF | $name | total=${SystemClock.elapsedRealtime() - startTimeMs}ms"
    )
  }

  /**
   * super may return null, which is treated as empty. A 4 GiB non-low-RAM device adds
   * --genie-total-ram-bytes=4294967296 and --genie-low-ram-device=false.
   */
  override fun getDartEntrypointArgs(): List<String> {
    val memory = memoryInfo.value
    return (super.getDartEntrypointArgs() ?: emptyList()) + listOf("--genie-total-ram-bytes=${memory.totalRamBytes}", "--genie-low-ram-device=${memory.isLowRamDevice}")
  }

  /**
   * Removing the opposite flag first leaves at most one Impeller flag when it is disabled.
   * Otherwise only the false flag is removed, and the default applies unless the list already
   * holds the true flag.
   */
  override fun getFlutterShellArgs(): FlutterShellArgs {
    val args = super.getFlutterShellArgs()

    // Impeller is only disabled on the specific risky devices detected above.
    if (renderPolicy.value.enableVideo) {
      args.remove("--enable-impeller=true")
      args.add("--enable-impeller=false")
    } else {
      args.remove("--enable-impeller=false")
    }

    return args
  }

  override fun getRenderMode(): RenderMode {
    return when {
      // useSplashImage is checked first, so it wins over useStaticImage when both are set.
      renderPolicy.value.useSplashImage -> RenderMode.surface
      renderPolicy.value.useStaticImage -> RenderMode.texture
      else -> super.getRenderMode()
    }
  }

  override fun getSystemService(name: String): Any? {
    // Returns null when the policy sets enableVideo, or on API 34 and above within 20,000 ms of
    // construction. For example, a lookup at 19,999 ms gets null and one at 20,001 ms gets the
    // real manager. Other service names go straight to super without touching renderPolicy.
    return if (name == AUTOFILL_MANAGER_SERVICE &&
        (renderPolicy.value.enableVideo ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                SystemClock.elapsedRealtime() - startTimeMs <= 20_000L))) {
      if (autofillBypassLogged.compareAndSet(false, true)) {
        LogInstrumentation.w(autofillBypassTag, "Bypassing AutofillManager for startup stability on this device/profile")
      }
      null
    } else {
      super.getSystemService(name)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == 6103) {
      // Both fields are cleared before anything else, so a later result can never answer the same
      // Dart call twice.
      val scanResult = pendingScanResult
      val translation = pendingTranslation
      pendingScanResult = null
      pendingTranslation = false
      if (scanResult == null) return
      val error = data?.getStringExtra("scanner_error")
      // A scanner_error extra is reported even when resultCode is RESULT_OK.
      if (error != null) {
        scanResult.error("SCANNER_ERROR", error, null)
        return
      }
      if (resultCode == RESULT_OK) {
        val recognizedText = data?.getStringExtra("recognized_text")
        val sourceLanguage = data?.getStringExtra("source_language")
        val targetLanguage = data?.getStringExtra("target_language")
        // Translation mode needs all three extras and answers with a map; plain mode answers with
        // the text, which may be null.
        if (translation) {
          if (recognizedText != null && sourceLanguage != null && targetLanguage != null) {
            scanResult.success(
                mapOf(
                    "text" to recognizedText,
                    "sourceLanguage" to sourceLanguage,
                    "targetLanguage" to targetLanguage))
          } else {
            scanResult.error(
                "INVALID_SCANNER_RESULT",
                "Translation camera did not return language codes.",
                null)
          }
        } else scanResult.success(recognizedText)
      } else scanResult.success(null)
      return
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    logStartupMark("android_on_create_start")
    super.onCreate(savedInstanceState)
    logStartupMark("android_on_create_after_super")
    AppsFlyerBridge.handleDeepLink(intent, this)
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // Native splash overlay: a video placeholder, or only the static logo when the render policy asks for it
    val splash = SplashController(this) { mark: String -> logStartupMark(mark) }
    // A low-end chipset gets only the static logo, with no TextureView.
    val staticLogo = renderPolicy.value.lowEndChipset
    // The overlay is installed only when no splash view exists yet and the content view is found;
    // otherwise the controller is kept without an overlay.
    if (splash.splashView == null) {
      val activity = splash.activity
      val content = activity.findViewById<ViewGroup>(android.R.id.content)
      if (content != null) {
        val logMark = splash.logMarker
        logMark("android_native_splash_overlay_install_start")
        val overlay = FrameLayout(activity)
        overlay.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay.setBackgroundColor(Color.BLACK)
        overlay.isClickable = false
        overlay.isFocusable = false
        val textureView: TextureView?
        if (!staticLogo) {
          textureView = TextureView(activity)
          // Starts fully transparent and non-opaque, so only the logo shows until
          // SplashTextureListener reacts to the surface.
          textureView.alpha = 0.0f
          textureView.setOpaque(false)
          overlay.addView(textureView, splash.buildLayoutParams())
        } else {
          textureView = null
        }
        val logoView = ImageView(activity)
        logoView.setImageResource(R.drawable.splash_genie_logo_new)
        logoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // Added after the TextureView, so the logo is drawn above the video surface.
        overlay.addView(logoView, splash.buildLayoutParams())
        content.addView(overlay)
        splash.splashView = overlay
        splash.videoView = textureView
        splash.imageView = logoView
        splash.startTime = SystemClock.elapsedRealtime()
        splash.videoStarted = false
        splash.staticLogo = staticLogo
        splash.dismissed = false
        splash.readyPhase = "flutter_ready"
        logMark(
            if (!staticLogo) "android_native_splash_video_placeholder_installed"
            else "android_native_splash_static_logo_installed")
        textureView?.surfaceTextureListener = SplashTextureListener(splash, overlay)
        val timeoutTask = HideSplashTask(splash)
        splash.scheduledHideTask = timeoutTask
        // Fallback removal of the overlay if Flutter does not report readiness in time
        splash.handler.postDelayed(timeoutTask, 3000L)
        logMark("android_native_splash_overlay_install_end")
      }
    }
    splashOverlay = splash
    billingManager = BillingManager(applicationContext)
    logStartupMark("android_on_create_end")
  }

  override fun onDestroy() {
    // Mirrors the teardown in configureFlutterEngine: a bridge that never delivered gets a
    // disposed status.
    nativeBridge?.let { bridge ->
      bridge.channel.setMethodCallHandler(null)
      if (bridge.lastPayload == null) {
        bridge.deliver(mapOf("status" to "disposed"))
      }
    }
    nativeBridge = null
    billingManager?.let { manager ->
      manager.replyResult("ERROR", null)
      manager.billingClient.endConnection()
    }
    // Completes a waiting scan call with null so Dart is not left awaiting it.
    pendingScanResult?.success(null)
    pendingScanResult = null
    pendingTranslation = false
    pingChannel?.let { it.channel.setMethodCallHandler(null) }
    pingChannel = null
    eventChannelHandler?.let { handler ->
      handler.eventChannel?.setStreamHandler(null)
      handler.eventChannel = null
      handler.eventSink = null
      handler.scope.cancel()
    }
    eventChannelHandler = null
    super.onDestroy()
    // Read after super.onDestroy; for a configuration change, the conversion listener is not
    // registered here.
    val changingConfigurations = isChangingConfigurations
    AppsFlyerBridge.trackingStarted = false
    AppsFlyerBridge.channel?.setMethodCallHandler(null)
    AppsFlyerBridge.channel = null
    if (AppsFlyerBridge.deepLinkEnabled && !changingConfigurations) {
      AppsFlyerBridge.pendingSend = true
      // Registers the conversion listener on the application context at once, and clears
      // pendingSend again.
      if (AppsFlyerBridge.deepLinkEnabled && AppsFlyerBridge.pendingSend) {
        AppsFlyerLib.getInstance().registerConversionListener(applicationContext, AppsFlyerBridge.conversionListener)
        AppsFlyerBridge.pendingSend = false
      }
    }
    // Removes the splash overlay before the coroutine scope is cancelled and the read-aloud player
    // is released.
    splashOverlay?.removeSplash()
    splashOverlay = null
    scope.cancel()
    splashCoordinator?.release()
    splashCoordinator = null
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent, so later reads of intent see the new one.
    setIntent(intent)
    // Process AppsFlyer deep links from new intents
    AppsFlyerBridge.handleDeepLink(intent, this)
    forwardCreditIntent(intent)
  }

  override fun onResume() {
    super.onResume()
    // Register the pending AppsFlyer conversion listener
    if (AppsFlyerBridge.deepLinkEnabled && AppsFlyerBridge.pendingSend) {
      AppsFlyerLib.getInstance().registerConversionListener(applicationContext, AppsFlyerBridge.conversionListener)
      AppsFlyerBridge.pendingSend = false
    }
  }

  /**
   * Wraps a MethodChannel result so that only the first reply reaches Dart.
   */
  class ResultReplier(
      val delegate: MethodChannel.Result,
      val methodName: String
  ) {
    val replied = AtomicBoolean(false)
    fun replySuccess(value: Any?) {
      // compareAndSet lets exactly one reply through across threads; later successes or errors are
      // only logged under methodName.
      if (replied.compareAndSet(false, true)) delegate.success(value)
      else LogInstrumentation.w("ANR_PERF", "Ignored duplicate success callback for $methodName")
    }
    fun replyError(errorCode: String, message: String?) {
      if (replied.compareAndSet(false, true)) delegate.error(errorCode, message, null)
      else LogInstrumentation.w("ANR_PERF", "Ignored duplicate error callback for $methodName")
    }
  }

}
