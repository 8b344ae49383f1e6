/*
 * Loads a native ad in two stages: an auction request, then a waterfall over the networks the
 * auction returns. Bidding tokens are collected only when mediation is enabled, then the request
 * is built, an AuctionRequest event is reported, and the result is branched on. Events use the
 * caller's loadConfig until the auction succeeds, then the config merged with the auction result,
 * and after a waterfall fill the winner's config. Every non-cancelled path ends by calling
 * onLoaded or onError. Cancellation ends the load on the ad and is rethrown without a callback.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.AdResult
import io.meltavan.sdk.mediation.WaterfallAdRequest
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import unnamed.AdResponse as AuctionResponse
import unnamed.AdResult as AuctionResult

/**
 * loadStartTime is a millisecond clock value from System.currentTimeMillis. Every LoadCallback
 * event measures its duration from it.
 */
internal class LoadAdCoroutine(
    private val context: Context,
    private val nativeAd: VelocityNativeAd,
    private val sdkConfig: SdkConfig,
    private val adType: AdType,
    private val loadConfig: LoadConfig,
    private val auctionClient: MeltaVanApiClient,
    private val loadStartTime: Long,
    private val onLoaded: (Any?, AdsConfig) -> Unit,
    private val onError: (MeltaVanError) -> Unit
) {
    suspend fun CoroutineScope.load() {
        try {
            // Collect bidding tokens only if mediation is enabled
            val mediationConfig = MediationInitializer2.config
            // A null config or disabled mediation yields an empty token map, and the auction
            // request is still sent.
            val biddingTokens = if (mediationConfig != null && mediationConfig.enabled) {
                MediationInitializer2.collectTokens(context)
            } else {
                emptyMap()
            }
            
            SdkLogger.debug("", "Collected ${biddingTokens.size} bidding tokens: ${biddingTokens.keys}")
            
            // Create load request with bidding tokens
            val deviceId = DeviceIdProvider.appId
            val sessionId = SessionIdProvider.sessionId
            val deviceToken = DeviceTokenManager.getDeviceTokenJson()
            
            // placementId is filled from DeviceIdProvider.appId and appTag from the device token
            // JSON.
            val auctionRequest = AdRequestFactory.createNativeRequest(
                context = context,
                velocityNativeAd = nativeAd,
                sdkConfig = sdkConfig,
                placementId = deviceId,
                sessionId = sessionId,
                appTag = deviceToken,
                adType = adType,
                biddingTokens = biddingTokens
            )
            
            // The timestamp is taken before the AuctionRequest event is reported, so auction
            // durations include the time spent reporting.
            val auctionStartTime = System.currentTimeMillis()
            EventReporter.report(
                AdEventFactory.createEvent(
                    EventType.AuctionRequest,
                    loadConfig
                )
            )

            val result = auctionClient.requestAuction(auctionRequest)

            handleAuctionResult(result, auctionStartTime)

        } catch (e: CancellationException) {
            SdkLogger.log(
                message = "Ad loading cancelled",
                eventId = 7,
                error = e
            )
            nativeAd.endLoad()
            throw e
        } catch (e: Exception) {
            SdkLogger.log(
                message = "Error in ad loading flow: ${e.message}",
                eventId = 6,
                error = e
            )
            val error = MeltaVanError(2007, "Ad loading failed: ${e.message}")
            EventReporter.report(
                AdEventFactory.createLoadCallbackFailed(
                    loadConfig,
                    System.currentTimeMillis() - loadStartTime,
                    null,
                    e.message
                )
            )
            onError(error)
        }
    }

    private suspend fun CoroutineScope.handleAuctionResult(
        result: AuctionResult,
        auctionStartTime: Long
    ) {
        when (result) {
            is AuctionResult.Success -> {
                // The cast is unchecked at compile time. A response of another type throws
                // ClassCastException, which load turns into error 2007.
                val data = result.response as AuctionResponse
                // Update shared load config with auction request ID and auctioneer metadata
                val updatedLoadConfig = loadConfig.mergeLoadResult(
                    LoadConfig.LoadResult(
                        data.requestId,
                        genericParams = data.genericParams ?: emptyMap()
                    )
                )

                // With hasAds false, no fill is reported twice, as AuctionNoFill and as
                // LoadCallbackFailed, both with code 2006.
                if (!data.hasAds) {
                    val error = MeltaVanError(2006, "No ads available (no fill).")
                    SdkLogger.log(
                        message = error.message,
                        eventId = 9
                    )
                    EventReporter.report(
                        AdEventFactory.createEvent(
                            EventType.AuctionNoFill,
                            updatedLoadConfig,
                            duration = System.currentTimeMillis() - auctionStartTime,
                            errorCode = error.code,
                            errorReason = error.message
                        )
                    )
                    EventReporter.report(
                        AdEventFactory.createLoadCallbackFailed(
                            updatedLoadConfig,
                            System.currentTimeMillis() - loadStartTime,
                            null,
                            error.message
                        )
                    )
                    onError(error)
                    return
                }
                
                // A null ad list is treated as no fill and reports no events.
                val ads = data.ads ?: run {
                    val error = MeltaVanError(2006, "No ads available (no fill).")
                    SdkLogger.log(
                        message = error.message,
                        eventId = 9
                    )
                    onError(error)
                    return
                }

                // AuctionSuccess is reported only once the ad list is known to be present.
                EventReporter.report(
                    AdEventFactory.createEvent(
                        EventType.AuctionSuccess,
                        updatedLoadConfig,
                        duration = System.currentTimeMillis() - auctionStartTime
                    )
                )

                // The waterfall tries networks in the auction's list order. If a network name
                // repeats, networkOrder keeps both entries but the map below keeps only the last
                // payload. For example, [a, b, a] maps a to the third entry's payload.
                val networkOrder = ads.map { it.network }
                
                // Map each network name to its ad line serialized as JSON
                val adapterConfigMap = ads.associate { networkAd ->
                    networkAd.network to
                        GsonProvider.getGson().toJson(networkAd.adPayload)
                }

                SdkLogger.debug("", "Received waterfall: ${networkOrder.joinToString(", ")}")
                SdkLogger.debug("", "Auction metadata: ${data.auctionMetadata}")
                val waterfallAdRequest = WaterfallAdRequest(networkOrder, adapterConfigMap)

                runWaterfall(waterfallAdRequest, updatedLoadConfig, data)
            }

            is AuctionResult.Idle -> {
                // Idle carries no response, so the original loadConfig is used. Both events report
                // code 204, while onError receives 2006.
                val error = MeltaVanError(2006, "No ads available (no fill).")
                SdkLogger.log(message = error.message)
                EventReporter.report(
                    AdEventFactory.createEvent(
                        EventType.AuctionNoFill,
                        loadConfig,
                        duration = System.currentTimeMillis() - auctionStartTime,
                        errorCode = 204,
                        errorReason = error.message
                    )
                )
                EventReporter.report(AdEventFactory.createLoadCallbackFailed(
                    loadConfig,
                    System.currentTimeMillis() - loadStartTime,
                    204,
                    error.message
                )
                )
                onError(error)
            }

            is AuctionResult.Error -> {
                // The auction's own error is passed through unchanged, and its code and message go
                // into both events.
                val error = result.error
                SdkLogger.log(
                    message = "Failed to load ad from auctioneer: $error",
                    eventId = 11
                )
                
                EventReporter.report(
                    AdEventFactory.createEvent(
                        EventType.AuctionFailed,
                        loadConfig,
                        duration = System.currentTimeMillis() - auctionStartTime,
                        errorCode = error.code,
                        errorReason = error.message
                    )
                )

                EventReporter.report(
                    AdEventFactory.createLoadCallbackFailed(
                        loadConfig,
                        System.currentTimeMillis() - loadStartTime,
                        error.code,
                        error.message
                    )
                )

                onError(error)
            }
        }
    }

    private suspend fun CoroutineScope.runWaterfall(
        waterfallAdRequest: WaterfallAdRequest,
        updatedLoadConfig: LoadConfig,
        auctionResponse: AuctionResponse
    ) {
        try {
            // The waterfall runs with the merged config, and its result decides which callback
            // fires.
            when (val result = waterfallAdRequest.loadAd(context, updatedLoadConfig)) {
                is AdResult.AdLoaded -> {
                    // The winner's config from the result, not updatedLoadConfig, is stored on the
                    // ad and used for the success event.
                    val winningConfig = result.loadConfig
                    val adNetworkHandler = result.adapterName
                    
                    // Store the winning adapter's info on the ad
                    nativeAd.adNetworkHandler = AdapterInfo(winningConfig, adNetworkHandler)
                    
                    EventReporter.report(AdEventFactory.createEvent(
                        EventType.LoadCallbackSuccess,
                        result.loadConfig,
                        duration = System.currentTimeMillis() - loadStartTime
                    ))
                    // A null adsConfig in the auction response becomes an empty map.
                    onLoaded(result.ad, AdsConfig(auctionResponse.adsConfig ?: emptyMap()))
                }
                is AdResult.AdFailed -> {
                    // The adapter's rejection is preferred. Without one, the message is wrapped as
                    // error 2009. The failure event carries error.code but always uses
                    // result.error as its reason.
                    val error = result.rejection ?: MeltaVanError(
                        2009,
                        result.error
                    )
                    EventReporter.report(AdEventFactory.createLoadCallbackFailed(
                        updatedLoadConfig,
                        System.currentTimeMillis() - loadStartTime,
                        error.code,
                        result.error
                    ))
                    onError(error)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation propagates through handleAuctionResult to load's handler, which logs it
            // and ends the load on the ad.
            throw e
        } catch (e: Exception) {
            SdkLogger.log(
                message = "Waterfall loading threw an exception: ${e.message}",
                eventId = 10,
                error = e
            )
            // Exceptions are caught here, so waterfall failures report 2009 and never reach load's
            // 2007 handler.
            val error = MeltaVanError(2009, "Waterfall loading failed: ${e.message}")
            EventReporter.report(AdEventFactory.createLoadCallbackFailed(
                updatedLoadConfig,
                System.currentTimeMillis() - loadStartTime,
                null,
                e.message
            ))
            onError(error)
        }
    }
}
