package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.AdResult
import io.meltavan.sdk.mediation.WaterfallAdRequest
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one ad load: an auction, then a waterfall over the returned networks. Each run ends by
 * calling onLoaded or onError, except on cancellation, which ends the load on nativeAd and
 * rethrows without either callback.
 */
internal class LoadAdCoroutine(
    private val context: Context,
    private val nativeAd: VelocityNativeAd,
    private val sdkConfig: SdkConfig,
    private val adType: AdType,
    private val loadConfig: LoadConfig,
    private val auctionClient: AuctionClient,
    private val loadStartTime: Long,
    private val onLoaded: (MediatedAd, AdResponseInfo) -> Unit,
    private val onError: (MeltaVanError) -> Unit
) {
    suspend fun CoroutineScope.load() {
        try {
            // Collect bidding tokens only if mediation is enabled
            val mediationConfig = MediationManager.config
            // Tokens are collected only when a mediation config exists and is enabled. Otherwise
            // the request carries an empty token map.
            val biddingTokens = if (mediationConfig != null && mediationConfig.enabled) {
                MediationManager.collectBiddingTokens(context)
            } else {
                emptyMap()
            }
            
            SdkLogger.logDebug("", "Collected ${biddingTokens.size} bidding tokens: ${biddingTokens.keys}")
            
            // Create load request with bidding tokens
            val deviceId = DeviceInfo.getDeviceId()
            val sessionId = SessionManager.getSessionId()
            val deviceToken = DeviceTokenProvider.getDeviceTokenJson()
            
            val auctionRequest = LoadRequestFactory.createLoadRequest(
                context = context,
                nativeAd = nativeAd,
                sdkConfig = sdkConfig,
                deviceId = deviceId,
                sessionId = sessionId,
                deviceToken = deviceToken,
                adType = adType,
                biddingTokens = biddingTokens
            )
            
            // Auction latency starts here, just before the AuctionRequest event. Load-callback
            // latency is measured from loadStartTime and so also covers token collection and
            // request building.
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
            // This catch must stay above the Exception catch: CancellationException is an
            // Exception, and would otherwise become a 2007 error. endLoad runs before the rethrow
            // so cancellation still propagates.
            SdkLogger.logCancelled(
                message = "Ad loading cancelled",
                level = 7,
                throwable = e
            )
            nativeAd.endLoad()
            throw e
        } catch (e: Exception) {
            SdkLogger.log(
                message = "Error in ad loading flow: ${e.message}",
                level = 6,
                throwable = e
            )
            // Code 2007 covers any unexpected exception in the flow. Because no HTTP status exists
            // here, the failure event passes null.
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
            is AuctionResult.Success<*> -> {
                // An unexpected data type throws ClassCastException here, which the catch in load
                // reports as 2007.
                val data = result.data as AuctionResponse
                // Update shared load config with auction request ID and auctioneer metadata
                val updatedLoadConfig = loadConfig.merge(
                    LoadConfig.Update(
                        data.requestId,
                        auctioneerMetadata = data.auctioneerMetadata ?: emptyMap()
                    )
                )

                // An auction that responds without fill gives the same 2006 error as NoFill, but
                // its failure event carries a null status instead of 204.
                if (!data.hasFill) {
                    val error = MeltaVanError(2006, "No ads available (no fill).")
                    SdkLogger.log(
                        message = error.message,
                        level = 9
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
                
                // A null ad list is treated as no fill and reports no events. An empty list is not
                // caught here and reaches the waterfall.
                val ads = data.ads ?: run {
                    val error = MeltaVanError(2006, "No ads available (no fill).")
                    SdkLogger.log(
                        message = error.message,
                        level = 9
                    )
                    onError(error)
                    return
                }

                EventReporter.report(
                    AdEventFactory.createEvent(
                        EventType.AuctionSuccess,
                        updatedLoadConfig,
                        duration = System.currentTimeMillis() - auctionStartTime
                    )
                )

                // The network order follows the auction response. With duplicate network names,
                // the order keeps every entry, while the config map keeps only the last ad line
                // for that name.
                val networkOrder = ads.map { it.networkName }
                
                // Map each network name to its ad line serialized as JSON
                val adapterConfigMap = ads.associate { networkAd ->
                    networkAd.networkName to
                        GsonProvider.getInstance().toJson(networkAd.adLine)
                }

                SdkLogger.logDebug("", "Received waterfall: ${networkOrder.joinToString(", ")}")
                SdkLogger.logDebug("", "Auction metadata: ${data.metadata}")
                val waterfallAdRequest = WaterfallAdRequest(networkOrder, adapterConfigMap)

                runWaterfall(waterfallAdRequest, updatedLoadConfig, data)
            }

            is AuctionResult.NoFill -> {
                // Events record 204 as the status, while the caller receives 2006.
                val error = MeltaVanError(2006, "No ads available (no fill).")
                SdkLogger.logMessage(error.message)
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

            is AuctionResult.Failure -> {
                // The auctioneer's own error is passed to the caller unchanged.
                val error = result.error
                SdkLogger.log(
                    message = "Failed to load ad from auctioneer: $error",
                    level = 11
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

    /**
     * Turns the waterfall outcome into exactly one callback. Waterfall exceptions are handled
     * here, so the catch in load never reports them as 2007.
     */
    private suspend fun CoroutineScope.runWaterfall(
        waterfallAdRequest: WaterfallAdRequest,
        updatedLoadConfig: LoadConfig,
        auctionResponse: AuctionResponse
    ) {
        try {
            when (val result = waterfallAdRequest.loadAd(context, updatedLoadConfig)) {
                is AdResult.AdLoaded -> {
                    // The success event uses the winner's loadConfig rather than
                    // updatedLoadConfig.
                    val winningConfig = result.loadConfig
                    // The adapter info is set on nativeAd before onLoaded, so it is present when
                    // the callback runs.
                    val adNetworkHandler = result.networkName
                    
                    // Store the winning adapter's info on the ad
                    nativeAd.setAdNetworkHandler(AdapterInfo(winningConfig, adNetworkHandler))
                    
                    EventReporter.report(AdEventFactory.createEvent(
                        EventType.LoadCallbackSuccess,
                        result.loadConfig,
                        duration = System.currentTimeMillis() - loadStartTime
                    ))
                    onLoaded(result.ad, AdResponseInfo(auctionResponse.responseInfo ?: emptyMap()))
                }
                is AdResult.AdFailed -> {
                    // When the failure has no error of its own, it falls back to 2009 with the
                    // waterfall's reason.
                    val error = result.error ?: MeltaVanError(
                        2009,
                        result.reason
                    )
                    EventReporter.report(AdEventFactory.createLoadCallbackFailed(
                        updatedLoadConfig,
                        System.currentTimeMillis() - loadStartTime,
                        error.code,
                        result.reason
                    ))
                    onError(error)
                }
            }
        } catch (e: CancellationException) {
            // The rethrow lets cancellation reach load, which ends the load on nativeAd, instead
            // of it being reported as a 2009 failure.
            throw e
        } catch (e: Exception) {
            SdkLogger.log(
                message = "Waterfall loading threw an exception: ${e.message}",
                level = 10,
                throwable = e
            )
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
