package unnamed

import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.tools.GsonProvider
import java.util.Locale
import java.util.UUID

internal class EventPayloadBuilder {
    /**
     * One random id per builder instance, made on the first payload and reused in every later one.
     */
    private val cachedForever: String by lazy { UUID.randomUUID().toString() }

    /**
     * SdkConfig.current is read once, so every config field in this payload comes from the same
     * snapshot.
     */
    fun buildEventPayload(event: AdEvent, tokenData: TokenData): EventPayload {
        val config = SdkConfig.current
        val baseExtras = event.extras
        val autoExtras = event.loadConfig?.loadResult?.genericParams ?: emptyMap()
        // Sent as null rather than an empty map. When both maps have entries, autoExtras wins on a
        // duplicate key, because the right-hand map of + overrides.
        val effectiveExtras = if (baseExtras.isEmpty() && autoExtras.isEmpty()) {
            null
        } else {
            when {
                baseExtras.isEmpty() -> autoExtras
                autoExtras.isEmpty() -> baseExtras
                else -> baseExtras + autoExtras
            }
        }
        // Screen width, height and density are sent only when both dimensions are positive, and
        // density also only when positive. adUnitDepth is sent only when adUnitId is set.
        return EventPayload(
            data = EventData(
                event.eventType.code,
                System.currentTimeMillis(),
                config?.appKey,
                DeviceIdentity.deviceId,
                SessionIdProvider.getSessionId(),
                tokenData.getOs(),
                tokenData.getOsVersion(),
                tokenData.getApiVersion(),
                tokenData.isVpn(),
                tokenData.getGaid(),
                tokenData.getAppset(),
                tokenData.isLimitAdTracking(),
                tokenData.getVuid(),
                tokenData.getDoNotSell(),
                tokenData.getConsent(),
                tokenData.getTcfConsentString(),
                tokenData.getTcfAdditionalConsent(),
                tokenData.getTcfGdprApplies(),
                tokenData.getFreeDiskSize(),
                tokenData.getCarrier(),
                tokenData.getConnectionType(),
                tokenData.getDeviceType(),
                tokenData.getOrientation(),
                "android",
                MeltaVan.getSdkVersion(),
                safeLanguage(),
                tokenData.getSimOperator(),
                tokenData.getUserAgent(),
                tokenData.getVolume(),
                tokenData.getBrightness(),
                tokenData.getBootTime(),
                tokenData.getAppVersion(),
                tokenData.getApiLevel(),
                cachedForever,
                tokenData.getMake(),
                tokenData.getModel(),
                event.duration,
                event.getErrorCode(),
                event.getErrorReason()?.let { reason ->
                    if (reason.length > MAX_ERROR_REASON_LEN) {
                        // Don't cut a surrogate pair in half.
                        val end = if (Character.isHighSurrogate(reason[MAX_ERROR_REASON_LEN - 1])) {
                            // For example, with 20,000 chars and a high surrogate at index 16,383,
                            // the cut is at 16,383 chars, keeping the pair whole.
                            MAX_ERROR_REASON_LEN - 1
                        } else {
                            MAX_ERROR_REASON_LEN
                        }
                        reason.substring(0, end)
                    } else {
                        reason
                    }
                },
                config?.publisherId,
                config?.mediationName,
                config?.mediationVersion,
                config?.adapterVersion,
                config?.userId,
                event.loadConfig?.adUnitId,
                event.loadConfig?.let { if (it.adUnitId != null) it.adUnitDepth else null },
                event.loadConfig?.adViewHeights?.map { v -> v.wireValue },
                event.loadConfig?.adFormat,
                event.loadConfig?.adType,
                event.loadConfig?.loadResult?.requestId,
                event.networkName,
                tokenData.getTimezone(),
                tokenData.getBatteryLevel(),
                event.loadConfig?.loadResult?.bidId,
                event.loadConfig?.loadResult?.creativeId,
                effectiveExtras,
                WebAssets.version
                    ?: WebAssets.storeHolder.provider.get().file?.parentFile?.name
                    ?: "0.12.0",
                event.fullscreenSession?.id,
                tokenData.getScreenWidth().takeIf { it > 0 && tokenData.getScreenHeight() > 0 },
                tokenData.getScreenHeight().takeIf { it > 0 && tokenData.getScreenWidth() > 0 },
                DisplayMetricsCache.current?.density
                    ?.takeIf { it > 0f }
                    ?.takeIf { tokenData.getScreenWidth() > 0 && tokenData.getScreenHeight() > 0 },
                event.mediaInfo?.let { mediaInfo ->
                    val encoded = try {
                        // If encoding fails, only extra_data is dropped; the rest of the payload
                        // is still built.
                        GsonProvider.gson.toJson(mediaInfo)
                    } catch (e: Exception) {
                        SdkLogger.logFatal("EventPayloadBuilder", 133, "extra_data could not be encoded — dropped", e)
                        null
                    }
                    encoded?.let { s ->
                        val byteLen = s.toByteArray(Charsets.UTF_8).size
                        // The cap is in UTF-8 bytes, not chars. For example, 1,000 three-byte
                        // chars make 3,000 bytes, which exceeds 2,048.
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
     * Falls back to en-US when the default locale is null or reading it throws.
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
