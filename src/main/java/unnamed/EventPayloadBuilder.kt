/*
 * Builds one EventPayload from an AdEvent and device TokenData. It combines the event's own
 * fields, its load config and load result, the current SdkConfig, device and session IDs, and
 * token values into a single EventData. Event extras and load-result genericParams are merged.
 * error_reason is cut to a char limit without splitting a surrogate pair. mediaInfo is
 * JSON-encoded and dropped if encoding throws or the result exceeds a UTF-8 byte cap.
 */
package unnamed

import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.tools.GsonProvider
import java.util.Locale
import java.util.UUID

class EventPayloadBuilder {
    private val cachedForever: String by lazy { UUID.randomUUID().toString() }

    /**
     * eventTimestamp is read when the payload is built, not when the event happened. A null
     * SdkConfig.current leaves appKey and the plugin and mediation fields null.
     */
    fun buildEventPayload(event: AdEvent, tokenData: TokenData): EventPayload {
        val config = SdkConfig.current
        val baseExtras = event.extras
        // A missing loadConfig or loadResult counts as no auto extras.
        val autoExtras = event.loadConfig?.loadResult?.genericParams ?: emptyMap()
        // When both maps are empty, the field is sent as null rather than an empty map. On a
        // shared key, `+` keeps the autoExtras value: base {a=1} with auto {a=2, b=3} gives {a=2,
        // b=3}.
        val effectiveExtras = if (baseExtras.isEmpty() && autoExtras.isEmpty()) {
            null
        } else {
            when {
                baseExtras.isEmpty() -> autoExtras
                autoExtras.isEmpty() -> baseExtras
                else -> baseExtras + autoExtras
            }
        }
        // adUnitDepth is sent only when adUnitId is non-null. screenWidth, screenHeight and
        // devicePixelRatio are each nulled unless both dimensions are positive, so a half-known
        // size is never sent. The pixel ratio also needs a density above zero.
        return EventPayload(
            data = EventData(
                eventCode = event.eventCode.code,
                eventTimestamp = System.currentTimeMillis(),
                appKey = config?.appKey,
                userId = DeviceIdProvider.appId,
                sessionId = SessionIdProvider.sessionId,
                os = tokenData.os,
                osVersion = tokenData.osVersion,
                apiVersion = tokenData.apiVersion,
                vpn = tokenData.vpn,
                gaid = tokenData.gaid,
                appset = tokenData.appset,
                lat = tokenData.limitAdTracking,
                vuid = tokenData.vuid,
                doNotSell = tokenData.doNotSell,
                consent = tokenData.consent,
                tcfConsentString = tokenData.tcfConsentString,
                tcfAdditionalConsent = tokenData.tcfAdditionalConsent,
                tcfGdprApplies = tokenData.tcfGdprApplies,
                volume = tokenData.volume,
                timezone = tokenData.timezone,
                simOperator = tokenData.simOperator,
                mobileNetworkCode = tokenData.mobileNetworkCode,
                mobileCountryCode = tokenData.mobileCountryCode,
                platform = "android",
                sdkVersion = MeltaVan.sdkVersion,
                userLocale = safeLanguage(),
                deviceMake = tokenData.make,
                deviceModel = tokenData.model,
                freeDiskSize = tokenData.freeDiskSize,
                connectionType = tokenData.connectionType,
                cellularNetworkType = tokenData.cellularNetworkType,
                carrier = tokenData.carrier,
                bootTime = tokenData.bootTime,
                bundleId = DeviceIdProvider.appContext?.packageName ?: "",
                appVersion = tokenData.appVersion,
                batteryLevel = tokenData.batteryLevel,
                duration = event.duration,
                errorCode = event.errorCode,
                errorReason = event.errorReason?.let { reason ->
                    if (reason.length > MAX_ERROR_REASON_LEN) {
                        // Don't cut a surrogate pair in half.
                        val end = if (Character.isHighSurrogate(reason[MAX_ERROR_REASON_LEN - 1])) {
                            // With the 16384-char limit, if index 16383 holds a high surrogate,
                            // cutting at 16384 would strand it without its low surrogate, so only
                            // 16383 chars are kept.
                            MAX_ERROR_REASON_LEN - 1
                        } else {
                            MAX_ERROR_REASON_LEN
                        }
                        reason.substring(0, end)
                    } else {
                        reason
                    }
                },
                pluginType = config?.pluginType,
                pluginVersion = config?.pluginVersion,
                mediationName = config?.mediationName,
                mediationAdapterVersion = config?.mediationAdapterVersion,
                mediationSdkVersion = config?.mediationSdkVersion,
                adUnitId = event.loadConfig?.adUnitId,
                adUnitDepth = event.loadConfig?.let { if (it.adUnitId != null) it.adUnitDepth else null },
                adViewHeights = event.loadConfig?.adViewHeights?.map { v -> v.wireValue },
                adFormat = event.loadConfig?.adFormat,
                adType = event.loadConfig?.adType,
                requestId = event.loadConfig?.loadResult?.requestId,
                networkName = event.name,
                userAgent = tokenData.userAgent,
                deviceRam = tokenData.deviceRam,
                adTemplateId = event.loadConfig?.loadResult?.adTemplateId,
                agentType = event.loadConfig?.loadResult?.agentType,
                genericParams = effectiveExtras,
                adPlayerVersion = PlayerConfig2.playerVersion ?: "0.12.0",
                omidSession = event.omidSession?.name,
                screenWidth = tokenData.screenWidth.takeIf { it > 0 && tokenData.screenHeight > 0 },
                screenHeight = tokenData.screenHeight.takeIf { it > 0 && tokenData.screenWidth > 0 },
                devicePixelRatio = DeviceTokenManager.staticData?.displayDensity
                    ?.takeIf { it > 0f }
                    ?.takeIf { tokenData.screenWidth > 0 && tokenData.screenHeight > 0 },
                extraData = event.mediaInfo?.let { mediaInfo ->
                    val encoded = try {
                        // An encoding failure is logged and only this field is omitted; the rest
                        // of the payload is still built.
                        GsonProvider.getGson().toJson(mediaInfo)
                    } catch (e: Exception) {
                        SdkLogger.logFatal("EventPayloadBuilder", 133, "extra_data could not be encoded — dropped", e)
                        null
                    }
                    encoded?.let { s ->
                        val byteLen = s.toByteArray(Charsets.UTF_8).size
                        // The cap counts UTF-8 bytes, not chars. For example, 1000 characters that
                        // take 3 bytes each come to 3000 bytes, which exceeds the 2048-byte cap,
                        // so the string is dropped.
                        if (byteLen > MAX_EXTRA_DATA_BYTES) {
                            SdkLogger.logError(
                                "EventPayloadBuilder",
                                "extra_data is $byteLen bytes (cap $MAX_EXTRA_DATA_BYTES) — dropped",
                                134,
                            )
                            null
                        } else {
                            s
                        }
                    }
                },
            ),
        )
    }

    /**
     * Falls back to "en-US" if the default locale lookup throws.
     */
    private fun safeLanguage(): String = try {
        Locale.getDefault()?.toLanguageTag() ?: "en-US"
    } catch (e: Exception) {
        "en-US"
    }

    private companion object {
        // Longest error_reason sent, in chars.
        const val MAX_ERROR_REASON_LEN = 16 * 1024
        // extra_data larger than this many UTF-8 bytes is dropped.
        const val MAX_EXTRA_DATA_BYTES = 2 * 1024
    }
}
