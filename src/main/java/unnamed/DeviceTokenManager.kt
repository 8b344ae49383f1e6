/*
 * Builds a snapshot of device, network, consent and environment values and serializes it as JSON
 * with keys in sorted order. Values that rarely change are gathered once by DeviceInfoCollector in
 * init and cached in staticData. collectDeviceData combines them with values read again on every
 * call from system services, shared preferences and caches. Until staticData is set,
 * collectDeviceData returns null and, if a Context is already stored, launches one background init
 * guarded by the initializing flag. Both init and collectDeviceData start a user agent refresh job
 * only when they flip UserAgentProvider.refreshing from false to true.
 */
package unnamed

import com.google.gson.JsonElement
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import io.meltavan.sdk.tools.GsonProvider
import java.util.TreeMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

public object DeviceTokenManager {
    /**
     * Application context stored by init and read by collectDeviceData; it is volatile because
     * init runs on IO threads while callers may read from any thread.
     */
    @Volatile private var appContext: android.content.Context? = null
    private val collector = DeviceInfoCollector()
    /**
     * SupervisorJob keeps one failed init coroutine from cancelling the scope, so later background
     * inits can still be launched on it.
     */
    @Volatile private var scope: kotlinx.coroutines.CoroutineScope =
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)
    /**
     * Set by collectDeviceData before it launches a background init; it is cleared by init's
     * finally block or by the no-Context path, so at most one automatic init is pending.
     */
    private val initializing = java.util.concurrent.atomic.AtomicBoolean(false)
    /**
     * Stays null until a collection succeeds; a failed init does not assign it, so earlier data
     * survives.
     */
    @Volatile var staticData: StaticTokenData? = null

    /**
     * The context is stored before collection, so a later automatic re-init can reuse it even if
     * this attempt throws; reason only changes the log text.
     */
    suspend fun init(context: android.content.Context, reason: String?) {
        appContext = context.applicationContext
        try {
            staticData = collector.collectDeviceInfo(context)
            val suffix = reason?.let { " ($it)" } ?: ""
            SdkLogger.logPlain("", "Device token static data captured successfully$suffix")
            val applicationContext = context.applicationContext
            if (UserAgentProvider.refreshing.compareAndSet(false, true)) {
                UserAgentProvider.scope.launch { UserAgentRefreshJob(applicationContext).run() }
            }
        } catch (e: CancellationException) {
            // CancellationException is an Exception subclass, so it must be rethrown here, before
            // the generic catch swallows the coroutine's cancellation.
            throw e
        } catch (e: Exception) {
            val during = reason?.let { " during $it" } ?: ""
            SdkLogger.logTagged(
                "DeviceTokenManager",
                "Failed to capture static device token data$during: ${e.message} — SDK will continue using the previously cached static data if available.",
            )
        } finally {
            // Runs on success, failure and cancellation alike, so a failed attempt does not block
            // the next automatic retry.
            initializing.set(false)
        }
    }

    /**
     * Returns null when static data or the Context is missing; otherwise it never returns null,
     * because every live read falls back to a default.
     */
    fun collectDeviceData(): TokenData? {
        val st = staticData
        if (st == null) {
            if (initializing.compareAndSet(false, true)) {
                val ctx = appContext ?: run {
                    // The flag is released here because no init will run to clear it, so a call
                    // made after a later init can try again.
                    initializing.set(false)
                    SdkLogger.logTagged("DeviceTokenManager", "DeviceTokenManager auto-reinit skipped: no Context available")
                    return null
                }
                scope.launch {
                    init(ctx, null)
                }
            }
            // A null is returned even when init was just launched; the data only appears on a
            // later call once init finishes.
            return null
        }
        val ctx = appContext ?: return null

        // gdprApplies may be stored as 0/1 or as a Boolean
        val gdprApplies: Boolean? = try {
            // The flag is read raw from the default preferences file, MODE_PRIVATE. For example,
            // Int 1 gives true, Int 0 gives false, Int 2 gives null, and a String "1" gives null.
            when (val raw = ctx.getSharedPreferences(ctx.packageName + "_preferences", 0).all["IABTCF_gdprApplies"]) {
                is Int -> when (raw) {
                    0 -> false
                    1 -> true
                    else -> null
                }
                is Boolean -> raw
                else -> null
            }
        } catch (e: Exception) {
            SdkLogger.logTagged("ConsentDataProvider", "Failed to read GDPR applies flag: ${e.message}")
            null
        }
        val tcString = ConsentDataProvider.readConsentString(ctx, "IABTCF_TCString", "TCF Consent String")
        val tcAdditional = ConsentDataProvider.readConsentString(ctx, "IABTCF_AddtlConsent", "TCF Additional Consent")
        val consent = ConsentDataProvider.ConsentData(gdprApplies, tcString, tcAdditional)

        val applicationContext = ctx.applicationContext
        val refreshHours = RemoteConfig.getLong(168L, "userAgentRefreshHours")
        val cachedUa = PrefsStore.getString("velocity_user_agent")
        // A missing prefs store yields 0, which is passed to isFresh as the fetch time. A stale
        // value is still put in this snapshot; staleness only triggers a background refresh.
        val cachedAt = PrefsStore.prefs?.getLong("velocity_user_agent_fetched_at_ms", 0L) ?: 0L
        if (!UserAgentFreshness.isFresh(refreshHours, cachedAt)) {
            if (UserAgentProvider.refreshing.compareAndSet(false, true)) {
                UserAgentProvider.scope.launch { UserAgentRefreshJob(applicationContext).run() }
            }
        }

        val hasFineLoc = ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED
        val hasCoarseLoc = ctx.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

        val location: Triple<Double, Double, Float>? = if (hasFineLoc || hasCoarseLoc) {
            try {
                val locationManager = ctx.getSystemService(
                    android.content.Context.LOCATION_SERVICE,
                ) as? android.location.LocationManager
                if (locationManager != null) {
                    // With fine permission, GPS is tried first and then the network provider; with
                    // coarse permission only, only the network provider is used. Only the last
                    // cached fix is read, and no new one is requested.
                    val loc = if (hasFineLoc) {
                        locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER)
                            ?: locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)
                    } else {
                        locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)
                    }
                    loc?.let { Triple(it.latitude, it.longitude, it.accuracy) }
                } else null
            } catch (e: Exception) {
                SdkLogger.logTagged("DeviceToken", "getLocation: ${e.message}")
                null
            }
        } else null

        val isVpn = try {
            val cm = ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
                as? android.net.ConnectivityManager
            val network = cm?.activeNetwork
            val caps = cm?.getNetworkCapabilities(network)
            // The active network's VPN transport is checked first; otherwise interface names are
            // scanned, so one called "tun0" or "ppp0" counts as a VPN. Any exception reports
            // false.
            if (caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true) {
                true
            } else {
                val interfaces = java.net.NetworkInterface.getNetworkInterfaces()
                var found = false
                while (interfaces != null && interfaces.hasMoreElements() && !found) {
                    val name = interfaces.nextElement().name.lowercase()
                    if (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp")) {
                        found = true
                    }
                }
                found
            }
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "Error detecting VPN status: ${e.message}")
            false
        }

        val cachedFlag = FlagCache.cachedFlag
        val cachedOverride = FlagCache.cachedOverride

        val volumeLevel = try {
            val audioManager = ctx.getSystemService(
                android.content.Context.AUDIO_SERVICE,
            ) as? android.media.AudioManager
            if (audioManager != null) {
                val current = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                val max = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                // Volume is an integer percentage truncated toward zero: 7 of a 15-step maximum
                // gives 46. A zero maximum gives 0 to avoid dividing by zero.
                if (max > 0) (current.toFloat() / max * 100).toInt() else 0
            } else 0
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getVolumeLevel: ${e.message}")
            0
        }

        val timezone = try {
            java.util.TimeZone.getDefault().id!!
        } catch (_: Exception) {
            "UTC"
        }

        val simOperatorName = try {
            val tm = ctx.getSystemService(
                android.content.Context.TELEPHONY_SERVICE,
            ) as? android.telephony.TelephonyManager
            tm?.simOperatorName?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "SimOperator: ${e.message}")
            null
        }

        val mobileNetworkCode = try {
            val tm = ctx.getSystemService(
                android.content.Context.TELEPHONY_SERVICE,
            ) as? android.telephony.TelephonyManager
            val simOp = tm?.simOperator
            // simOperator is the MCC followed by the MNC. "310260" gives MCC "310" and MNC "260",
            // and "23415" gives MNC "15". MNC needs 5 or 6 characters, while MCC only needs 3 or
            // more.
            if (simOp != null && simOp.length in 5..6) simOp.substring(3) else null
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getMobileNetworkCode: ${e.message}")
            null
        }

        val mobileCountryCode = try {
            val tm = ctx.getSystemService(
                android.content.Context.TELEPHONY_SERVICE,
            ) as? android.telephony.TelephonyManager
            val simOp = tm?.simOperator
            if (simOp != null && simOp.length >= 3) simOp.take(3) else null
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getMobileCountryCode: ${e.message}")
            null
        }

        val make = st.make
        val model = st.model

        val diskFreeSize = try {
            val stat = android.os.StatFs(android.os.Environment.getDataDirectory().path)
            // Free space in bytes on the data partition is the number of available blocks times
            // the block size.
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getDiskFreeSize: ${e.message}")
            0L
        }

        val connectionType = try {
            val cm = ctx.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE,
            ) as? android.net.ConnectivityManager
            val network = cm?.activeNetwork
            val caps = cm?.getNetworkCapabilities(network)
            // The order of the checks matters: a network with both Wi-Fi and cellular transports
            // reports "wifi". No active network or capabilities gives "none".
            when {
                caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
                caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
                caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "ethernet"
                caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH) == true -> "bluetooth"
                else -> "none"
            }
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getConnectionType: ${e.message}")
            "none"
        }

        val cellularNetworkType = try {
            // The cellular data network type is only read when READ_PHONE_STATE is granted, and is
            // null otherwise.
            if (ctx.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                val tm = ctx.getSystemService(
                    android.content.Context.TELEPHONY_SERVICE,
                ) as? android.telephony.TelephonyManager
                tm?.let { DeviceInfoCollector.getNetworkTypeName(it.dataNetworkType) }
            } else null
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getCellularNetworkType: ${e.message}")
            null
        }

        val carrier = try {
            val tm = ctx.getSystemService(
                android.content.Context.TELEPHONY_SERVICE,
            ) as? android.telephony.TelephonyManager
            tm?.networkOperatorName?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getCarrier: ${e.message}")
            null
        }

        val bootTime = st.bootTime
        val appVersion = st.appVersion

        val batteryLevel = try {
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without registering anything.
            val batteryIntent = ctx.registerReceiver(
                null,
                android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED),
            )
            val level = batteryIntent?.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = batteryIntent?.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1) ?: -1
            // Level 45 on scale 100 gives 45; level 1 on scale 3 gives 33. Missing extras give 0.
            if (level >= 0 && scale > 0) (level.toFloat() / scale * 100).toInt() else 0
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getBatteryLevel: ${e.message}")
            0
        }

        val vuid = st.vuid
        val screenWidth = st.screenWidth
        val screenHeight = st.screenHeight
        val latitude = location?.first
        val longitude = location?.second
        val accuracy = location?.third

        val deviceRam = try {
            val am = ctx.getSystemService(
                android.content.Context.ACTIVITY_SERVICE,
            ) as? android.app.ActivityManager
            if (am != null) {
                val memInfo = android.app.ActivityManager.MemoryInfo()
                am.getMemoryInfo(memInfo)
                val threshold = memInfo.threshold
                val avail = memInfo.availMem
                // The value is memory available above the low-memory threshold: 3,000,000,000
                // available with a 216,000,000 threshold gives 2,784,000,000. It is -1 when at or
                // below a usable threshold, and null without an ActivityManager or on error.
                if (threshold >= 0L && avail >= threshold) {
                    avail - threshold
                } else {
                    -1L
                }
            } else {
                null
            }
        } catch (e: Exception) {
            SdkLogger.logTagged("DeviceToken", "getAvailableMemory: ${e.message}")
            null
        }

        // consent takes FlagCache.cachedOverride and doNotSell takes FlagCache.cachedFlag, while
        // the three TCF fields come from the preference reads above.
        return TokenData(
            apiVersion = st.apiVersion,
            appVersion = appVersion,
            appset = st.appset,
            batteryLevel = batteryLevel,
            bootTime = bootTime,
            carrier = carrier,
            cellularNetworkType = cellularNetworkType,
            connectionType = connectionType,
            consent = cachedOverride,
            doNotSell = cachedFlag,
            freeDiskSize = diskFreeSize,
            gaid = st.gaid,
            limitAdTracking = st.limitAdTracking,
            make = make,
            mobileCountryCode = mobileCountryCode,
            mobileNetworkCode = mobileNetworkCode,
            model = model,
            os = st.os,
            osVersion = st.osVersion,
            simOperator = simOperatorName,
            tcfAdditionalConsent = consent.tcAdditional,
            tcfConsentString = consent.tcString,
            tcfGdprApplies = consent.gdprApplies,
            timezone = timezone,
            volume = volumeLevel,
            vpn = isVpn,
            vuid = vuid,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            geoAccuracy = accuracy,
            geoLatitude = latitude,
            geoLongitude = longitude,
            userAgent = cachedUa,
            deviceRam = deviceRam,
        )
    }

    fun getDeviceTokenJson(): String? {
        val data = collectDeviceData() ?: return null
        val gson = GsonProvider.getGson()
        // Copying the Gson tree into a TreeMap orders the keys alphabetically. The JSON key order
        // then stays the same whatever the field order in TokenData.
        val sortedJson = TreeMap<String, JsonElement>()
        for ((key, value) in gson.toJsonTree(data).asJsonObject.entrySet()) {
            sortedJson[key] = value
        }
        return GsonInstrumentation.toJson(gson, sortedJson)
    }
}
