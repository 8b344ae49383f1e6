/*
 * Builds the request payloads for SDK initialisation, banner ads and native ads by copying the app
 * key, session id and caller fields into InitRequest or AdRequest. All three builders call
 * createDeviceInfo. As a result, each request carries a fresh RequestMetadata with platform,
 * versions, locale, timezone, a timestamp and the app's package details. The native builder also
 * reads a remote history cap and trims the conversation history before it goes out.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.models.VelocityBannerAdRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import java.util.Locale
import java.util.TimeZone

object AdRequestFactory {

    /**
     * appId is placed in the userId field of the init request, and deviceTokenJson goes unchanged
     * into the mobile metadata.
     */
    internal fun createLoadRequest(
        context: Context,
        config: SdkConfig,
        appId: String?,
        sessionId: String,
        deviceTokenJson: String?
    ): InitRequest {
        return InitRequest(
            appKey = config.appKey,
            userId = appId,
            sessionId = sessionId,
            metadata = createDeviceInfo(context, config, deviceTokenJson)
        )
    }

    /**
     * Called once per request, so timestamp records when that particular request was built.
     */
    fun createDeviceInfo(context: Context, sdkConfig: SdkConfig, deviceTokenJson: String?): RequestMetadata {
        return RequestMetadata(
            platform = "android",
            sdkVersion = "0.12.0",
            // The cached player lives in a folder named after its version
            playerVersion = PlayerConfig2.playerVersion ?: "0.12.0",
            userLocale = run {
                // If the default locale cannot produce a language tag, the request falls back to
                // en-US instead of failing.
                try {
                    Locale.getDefault().toLanguageTag()!!
                } catch (e: Exception) {
                    "en-US"
                }
            },
            timestamp = System.currentTimeMillis(),
            timezone = try {
                // Same fallback pattern: an unavailable default timezone id becomes UTC.
                TimeZone.getDefault().id!!
            } catch (e: Exception) {
                "UTC"
            },
            mobileMetadata = MobileMetadata(
                bundleId = context.packageName,
                deviceToken = deviceTokenJson,
                pluginType = sdkConfig.pluginType,
                pluginVersion = sdkConfig.pluginVersion,
                mediationName = sdkConfig.mediationName,
                mediationAdapterVersion = sdkConfig.mediationAdapterVersion,
                mediationSdkVersion = sdkConfig.mediationSdkVersion
            )
        )
    }

    /**
     * Create a banner ad request.
     */
    fun createBannerRequest(
        context: Context,
        adRequest: VelocityBannerAdRequest,
        sdkConfig: SdkConfig,
        placementId: String?,
        sessionId: String,
        appTag: String?
    ): AdRequest {
        // Banner size and type come from adRequest.adSize, and appTag is passed to
        // createDeviceInfo as its deviceTokenJson argument.
        return AdRequest(
            appKey = sdkConfig.appKey,
            userId = placementId,
            sessionId = sessionId,
            additionalContext = adRequest.additionalContext,
            adUnitId = adRequest.adUnitId,
            adFormat = AdFormat.Banner,
            adType = adRequest.adSize.adType,
            adWidth = adRequest.adSize.widthDp,
            adHeight = adRequest.adSize.heightDp,
            metadata = createDeviceInfo(context, sdkConfig, appTag)
        )
    }

    /**
     * Create a native ad request with the given bidding tokens.
     */
    fun createNativeRequest(
        context: Context,
        velocityNativeAd: VelocityNativeAd,
        sdkConfig: SdkConfig,
        placementId: String?,
        sessionId: String,
        appTag: String?,
        adType: AdType,
        biddingTokens: Map<String, String>
    ): AdRequest {
        val adRequest = velocityNativeAd.adRequest

        // Cap history entries sent to server
        val maxHistory = RemoteConfig.getLong(10L, "historyMaxLength")
        // A negative cap disables trimming; otherwise takeLast keeps the newest entries, with the
        // cap clamped to Int range before conversion. Example: 15 entries with a cap of 10 keep
        // the last 10, a cap of 0 sends an empty list, and a null history stays null.
        val trimmedHistory = if (maxHistory >= 0) {
            adRequest.conversationHistory?.takeLast(maxHistory.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        } else {
            adRequest.conversationHistory
        }

        // adHeights is filled only when the request is a VelocityNativeAdViewRequest, and
        // includePreliminaryText becomes null when false, so the field is either true or null.
        return AdRequest(
            appKey = sdkConfig.appKey,
            userId = placementId,
            sessionId = sessionId,
            prompt = adRequest.prompt,
            aiResponse = adRequest.aiResponse,
            conversationHistory = trimmedHistory,
            additionalContext = adRequest.additionalContext,
            adUnitId = adRequest.adUnitId,
            adUnitDepth = velocityNativeAd.adUnitDepth,
            adHeights = (adRequest as? VelocityNativeAdViewRequest)?.adViewHeights?.map { it.wireValue },
            adFormat = AdFormat.NativeAd,
            adType = adType,
            biddingTokens = biddingTokens,
            metadata = createDeviceInfo(context, sdkConfig, appTag),
            includePreliminaryText = adRequest.includePreliminaryText.takeIf { it }
        )
    }
}
