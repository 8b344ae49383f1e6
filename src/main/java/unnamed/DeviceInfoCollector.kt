/*
 * Gathers device, OS, app, display and advertising identifiers into one StaticTokenData.
 * collectDeviceInfo drives the work: it awaits the advertising-ID lookup (inside a 1000 ms
 * withTimeout) and the app set ID lookup (on the IO dispatcher), reads screen size through the
 * companion helper, and persists a generated identifier in PrefsStore. Most lookups catch their
 * own exceptions, log them under a tag and substitute a default such as 0, null, an empty string
 * or true, so one failing source does not abort the whole collection.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Device Info Collector — collects all system and device information
 */
class DeviceInfoCollector {

    companion object {
        private const val TAG = "DeviceToken"
        private const val DEFAULT_VALUE = 0

        /** Returns human-readable name for network type constant */
        fun getNetworkTypeName(type: Int): String {
            // Finds the name by reflection: it scans TelephonyManager's declared int fields whose
            // names start with NETWORK_TYPE_ and returns the first whose value equals type; with
            // no match, or if reflection fails, it returns NETWORK_TYPE_UNKNOWN_ followed by the
            // number.
            return try {
                val fields = TelephonyManager::class.java.declaredFields
                for (field in fields) {
                    if (field.name.startsWith("NETWORK_TYPE_") &&
                        field.type == Int::class.javaPrimitiveType
                    ) {
                        try {
                            // getInt(null) reads a static field; a field that cannot be read this
                            // way is skipped rather than ending the scan.
                            if (field.getInt(null) == type) {
                                return field.name
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
                "NETWORK_TYPE_UNKNOWN_$type"
            } catch (e: Exception) {
                SdkLogger.logTagged(TAG, "getNetworkTypeName: ${e.message}")
                "NETWORK_TYPE_UNKNOWN_$type"
            }
        }

        fun getScreenSize(context: Context): Pair<Int, Int> {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            // Prefers the maximum window bounds on API 30 and later, and the default display's
            // real metrics before that; if the window manager is missing or either dimension is
            // zero, it falls back to the resource display metrics.
            windowManager?.let { wm ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val bounds = wm.maximumWindowMetrics.bounds
                    if (bounds.width() > 0 && bounds.height() > 0) {
                        return Pair(bounds.width(), bounds.height())
                    }
                } else {
                    val displayMetrics = DisplayMetrics()
                    @Suppress("DEPRECATION")
                    wm.defaultDisplay.getRealMetrics(displayMetrics)
                    if (displayMetrics.widthPixels > 0 && displayMetrics.heightPixels > 0) {
                        return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    }
                }
            }
            val displayMetrics = context.resources.displayMetrics
            return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
    }

    suspend fun collectDeviceInfo(context: Context): StaticTokenData {
        val adInfo = fetchAdvertisingIdInfo(context)
        val appInfo = AppInfo(context)
        val screenSize = try {
            // Orders the pair as shorter side then longer side, so a 2400 by 1080 reading becomes
            // width 1080, height 2400 whatever the rotation.
            getScreenSize(context).let { Pair(minOf(it.first, it.second), maxOf(it.first, it.second)) }
        } catch (e: Exception) {
            SdkLogger.logTagged(TAG, "getScreenSize: ${e.message}")
            Pair(DEFAULT_VALUE, DEFAULT_VALUE)
        }
        val screenWidth = screenSize.first
        val screenHeight = screenSize.second
        val androidVersion = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        val brand = Build.MANUFACTURER
        val model = Build.MODEL
        val appVersion = try {
            appInfo.packageInfo?.versionName
        } catch (e: Exception) {
            SdkLogger.logTagged("AppInfo", "Failed to get version name: ${e.message}")
            null
        } ?: ""
        val bootTime = try {
            // Derives the boot moment in wall-clock milliseconds as now minus time since boot,
            // e.g. 1,000,000 minus 400,000 gives 600,000.
            System.currentTimeMillis() - SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            SdkLogger.logTagged(TAG, "getBootTime: ${e.message}")
            DEFAULT_VALUE.toLong()
        }
        val gaid = adInfo?.id
        val appSetId = fetchAppSetId(context)
        // Without advertising info, ad tracking is treated as limited.
        val limitAdTracking = adInfo?.isLimitAdTrackingEnabled ?: true
        var vuid = PrefsStore.getString("velocity_vuid")
        // The identifier is generated once and reused from PrefsStore afterwards; an empty stored
        // value is replaced just like a missing one.
        if (vuid.isNullOrEmpty()) {
            vuid = UUID.randomUUID().toString()
            PrefsStore.putString("velocity_vuid", vuid)
        }
        val displayDensity = try {
            context.resources.displayMetrics.density
        } catch (e: Exception) {
            SdkLogger.logTagged(TAG, "getDisplayDensity: ${e.message}")
            0f
        }
        return StaticTokenData(
            os = "android",
            osVersion = androidVersion,
            apiVersion = sdkVersion,
            make = brand,
            model = model,
            appVersion = appVersion,
            bootTime = bootTime,
            gaid = gaid,
            appset = appSetId,
            limitAdTracking = limitAdTracking,
            vuid = vuid,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            displayDensity = displayDensity
        )
    }

    suspend fun fetchAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info? {
        return try {
            withTimeout(1000) {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            }
        } catch (e: Exception) {
            SdkLogger.logTagged(TAG, "getAdvertisingIdInfo: ${e.message}")
            null
        }
    }

    suspend fun fetchAppSetId(context: Context): String? {
        return try {
            withContext(Dispatchers.IO) {
                // The package qualifier calls the top-level fetchAppSetId function rather than
                // recursing into this member.
                unnamed.fetchAppSetId(context)
            }
        } catch (e: Exception) {
            SdkLogger.logTagged(TAG, "getAppSetId: ${e.message}")
            null
        }
    }
}
