/*
 * Loads a fullscreen ad in two steps: an auction through the injected requestAd function, then
 * rendering through the adapter that adapterFactory returns for the winning network name.
 * requestAuction reports auction events and turns the first ad of the response into a JSON
 * payload. It pairs that payload with its network name and a loadConfig merged with the response's
 * request id and generic params. loadAd passes that merged loadConfig to every rendering event and
 * result, so both steps report against the same config. Failures at either step come back as
 * Failure values rather than thrown exceptions, except cancellation, which is rethrown. Rendering
 * failures are reported, then remapped to the public code 2009.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.tools.GsonProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ensureActive

/**
 * Fullscreen ad loader – two chained phases that share the same loadConfig
 * for unbroken funnel tracking.
 *
 *   Phase 1 – auction (ads API request / response)
 *   Phase 2 – rendering (network adapter loads the creative)
 */
internal open class FullscreenAdLoader(
    private val requestAd: suspend (AdRequest) -> AdResult,
    private val adapterFactory: (String) -> AdBidder? =
        AdapterRegistry::getAdapter,
) {

    /**
     * Holds no state, so wrapAdapterError can be called without a loader instance; loadAd routes
     * every rendering failure through it, including the missing-adapter case.
     */
    companion object ErrorMapper {
        /**
         * Maps a rendering-time failure to the public 2009 error.
         *
         * Takes the adapter's [MeltaVanError] (not a Throwable) so the
         * inner code is known directly.
         */
        internal fun wrapAdapterError(adapterError: MeltaVanError): MeltaVanError {
            // Only the inner code picks the label; the message is appended unchanged, so 2013 with
            // message "timeout" becomes code 2009 with "Winning network failed to load its
            // creative (MEDIA_UNREACHABLE, 2013): timeout".
            val cause = when (val code = adapterError.code) {
                2005 -> "INVALID_AD_RESPONSE, $code"
                2007 -> "INTERNAL_ERROR, $code"
                2013 -> "MEDIA_UNREACHABLE, $code"
                else -> "code $code"
            }
            // The returned error always has code 2009, whatever code came in, so callers see one
            // public code for every rendering failure.
            return MeltaVanError(
                2009,
                "Winning network failed to load its creative ($cause): ${adapterError.message}",
            )
        }
    }

    /**
     * Combined load: [requestAuction], [adapterFactory] and render in a
     * single call.
     */
    open suspend fun loadAd(context: Context, adRequest: AdRequest, loadConfig: LoadConfig): AdLoadResult {
        /* ── Phase 1: auction ── */
        return when (val auction = requestAuction(adRequest, loadConfig, System.currentTimeMillis())) {
            is AuctionResult.Success -> {
                // The auction's merged loadConfig replaces the loadConfig parameter from here on,
                // so rendering events carry the request id and generic params that the auction
                // added.
                val (rawPayload, networkName, payloadLoadConfig) = auction.result
                val currentCoroutineContext = kotlin.coroutines.coroutineContext
                // Throws CancellationException if the job was cancelled during the auction, so no
                // adapter is created or loaded for a load nobody awaits.
                currentCoroutineContext.ensureActive()

                /*
                 * ── Phase 2: instantiate and render the network adapter ──
                 *
                 * The payload + network name are the hand-off between phases.
                 */
                val adapter = adapterFactory(networkName) ?: run {
                    // The numeric argument to the logger is passed through unchanged here and in
                    // the other log calls.
                    SdkLogger.warn(
                        "FullscreenAdLoader",
                        "no adapter registered for network '$networkName'",
                        77,
                    )

                    /*
                     * No adapter registered for this network name. Report a
                     * network-load failure and return an explicit error.
                     */
                    val noAdapterError = MeltaVanError(
                        2007,
                        "No adapter registered for network '$networkName'.",
                    )
                    // The load-failed event is reported with a duration of 0 because no rendering
                    // was started.
                    EventReporter.report(
                        AdEventFactory.createNetworkLoadFailed(
                            payloadLoadConfig,
                            networkName,
                            0L,
                            noAdapterError.code,
                            noAdapterError.message,
                        ),
                    )
                    // The 2007 code is wrapped, so the caller sees 2009 with the INTERNAL_ERROR
                    // label; the event above keeps the raw 2007.
                    return AdLoadResult.Failure(
                        ErrorMapper.wrapAdapterError(noAdapterError),
                        payloadLoadConfig,
                    )
                }
                // Rendering time starts here, after the adapter lookup, so every rendMs below
                // measures only the adapter's load.
                val rendStart = System.currentTimeMillis()
                EventReporter.report(AdEventFactory.createEvent(EventType.NetworkLoadRequest, payloadLoadConfig, networkName))
                try {
                    // Success falls through to the success event after the try; each catch branch
                    // either returns or rethrows, so that code runs only on a completed load.
                    adapter.loadAd(context, rawPayload, payloadLoadConfig)
                } catch (e: CancellationException) {
                    (adapter as VlcFullscreenAdAdapter).ad = null
                    // On cancellation the adapter's ad and media cache are cleared before
                    // rethrowing, and no failure event is reported.
                    adapter.mediaCache = null
                    throw e
                } catch (e: MeltaVanException) {
                    // The media cache is read before it is cleared so the failure event can still
                    // include it through buildExtras.
                    val mediaCache = (adapter as VlcFullscreenAdAdapter).mediaCache
                    adapter.ad = null
                    adapter.mediaCache = null
                    // Measured after clearing the adapter, so the reported time also includes that
                    // cleanup.
                    val rendMs = System.currentTimeMillis() - rendStart
                    EventReporter.report(
                        AdEventFactory.createEvent(
                            EventType.NetworkLoadFailed,
                            payloadLoadConfig,
                            networkName,
                            rendMs,
                            e.error.code,
                            e.error.message,
                            extraData = AdEventFactory.buildExtras(mediaCache),
                        ),
                    )
                    /* Map the adapter error (2005 / 2007 / 2013) to the public
                       2009 "Winning network failed to load its creative". */
                    return AdLoadResult.Failure(
                        ErrorMapper.wrapAdapterError(e.error),
                        payloadLoadConfig,
                    )
                } catch (e: Exception) {
                    // The same capture-then-clear order as the MeltaVanException branch, so the
                    // event still sees the media cache.
                    val mediaCache = (adapter as VlcFullscreenAdAdapter).mediaCache
                    adapter.ad = null
                    adapter.mediaCache = null
                    SdkLogger.error("FullscreenAdLoader", "adapter load failed: ${e.message}", 77)
                    // Any exception that isn't a MeltaVanException gets code 2005, so the
                    // public error names it INVALID_AD_RESPONSE. The event reports code 2005 with
                    // the raw exception message.
                    val adapterError = MeltaVanError(
                        2005,
                        "Ad load failed: ${e.message}",
                    )
                    // The event carries the raw exception message, while the returned error uses
                    // the prefixed "Ad load failed:" message.
                    val rendMs = System.currentTimeMillis() - rendStart
                    EventReporter.report(
                        AdEventFactory.createEvent(
                            EventType.NetworkLoadFailed,
                            payloadLoadConfig,
                            networkName,
                            rendMs,
                            adapterError.code,
                            e.message,
                            extraData = AdEventFactory.buildExtras(mediaCache),
                        ),
                    )
                    return AdLoadResult.Failure(
                        ErrorMapper.wrapAdapterError(adapterError),
                        payloadLoadConfig,
                    )
                }
                // Both the event and the result use the adapter's state as loadAd left it; the
                // adapter is returned to the caller, which then owns the loaded ad.
                val rendMs = System.currentTimeMillis() - rendStart
                EventReporter.report(
                    AdEventFactory.createNetworkLoadSuccess(
                        payloadLoadConfig,
                        networkName,
                        rendMs,
                        adapter.mediaCache,
                    ),
                )
                // This is the value of the Success branch of the when, which loadAd returns.
                AdLoadResult.Success(adapter, payloadLoadConfig)
            }
            is AuctionResult.Failure -> AdLoadResult.Failure(auction.error, auction.enrichedLoadConfig)
        }
    }

    /**
     * Phase 1 — auction. Returns the winning payload or failure.
     */
    internal suspend fun requestAuction(
        adRequest: AdRequest,
        loadConfig: LoadConfig,
        auctionStart: Long,
    ): AuctionResult {
        // The request event uses the caller's loadConfig, because no response exists yet to merge
        // in.
        EventReporter.report(AdEventFactory.createEvent(EventType.AuctionRequest, loadConfig))
        val adResult = try {
            requestAd(adRequest)
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so that cancellation is not reported as an auction
            // failure.
            throw e
        } catch (e: Exception) {
            // Any other exception from requestAd becomes a 2007 failure with no enriched
            // loadConfig, after one AuctionFailed event timed from auctionStart.
            SdkLogger.log("FullscreenAdLoader", 79, "ad request threw: ${e.message}", e)
            EventReporter.report(
                AdEventFactory.createEvent(
                    EventType.AuctionFailed, loadConfig,
                    duration = System.currentTimeMillis() - auctionStart,
                    errorReason = e.message,
                ),
            )
            return AuctionResult.Failure(
                MeltaVanError(2007, "Ad loading failed: ${e.message}")
            )
        }
        // Measured once before parsing; the no-fill and failed events use it, while the success
        // event below reads the clock again.
        val auctionMs = System.currentTimeMillis() - auctionStart
        when (adResult) {
            is AdResult.Success -> {
                // The response is cast to AdResponse before its fields are read.
                val adResponse = adResult.response as AdResponse
                val requestId = adResponse.requestId
                // Missing generic params are merged as an empty map rather than null.
                val gp = adResponse.genericParams ?: emptyMap()
                // Every event and result after this point in the Success branch uses the merged
                // config.
                val reconciledLoadConfig = loadConfig.mergeLoadResult(LoadConfig.LoadResult(requestId, genericParams = gp))
                // Only the first ad of the response is used
                val firstAd = adResponse.ads?.firstOrNull()
                // A null ad list and an empty list both take the no-fill branch.
                val parsed = if (firstAd != null) {
                    // The ad payload is serialized back to a JSON string with the shared Gson
                    // instance; this string is what the adapter receives.
                    val rawPayload = GsonProvider.getGson().toJson(firstAd.adPayload)
                    ParseResult.Success(rawPayload, firstAd.network)
                } else {
                    SdkLogger.warn("FullscreenAdLoader", "response carried no ads", 76)
                    ParseResult.Failure(MeltaVanError(2006, "No ads available (no fill)."))
                }
                val payload = when (parsed) {
                    is ParseResult.Success -> parsed
                    is ParseResult.Failure -> {
                        // Code 2006 is reported as AuctionNoFill without an error code; any other
                        // parse error is reported as AuctionFailed with its code and message.
                        if (parsed.error.code == 2006) {
                            EventReporter.report(
                                AdEventFactory.createEvent(EventType.AuctionNoFill, reconciledLoadConfig, duration = auctionMs),
                            )
                        } else {
                            EventReporter.report(
                                AdEventFactory.createEvent(
                                    EventType.AuctionFailed, reconciledLoadConfig,
                                    duration = auctionMs,
                                    errorCode = parsed.error.code,
                                    errorReason = parsed.error.message,
                                ),
                            )
                        }
                        // Unlike the Idle and Error branches, this failure carries the merged
                        // loadConfig, so loadAd's caller still gets the request id on no fill.
                        return AuctionResult.Failure(parsed.error, reconciledLoadConfig)
                    }
                }
                EventReporter.report(
                    AdEventFactory.createEvent(EventType.AuctionSuccess, reconciledLoadConfig, duration = System.currentTimeMillis() - auctionStart),
                )
                // The merged loadConfig travels inside PayloadResult so loadAd can use it for
                // rendering.
                return AuctionResult.Success(
                    PayloadResult(payload.rawPayload, payload.networkName, reconciledLoadConfig),
                )
            }
            is AdResult.Idle -> {
                SdkLogger.logTagged("FullscreenAdLoader", "no fill")
                EventReporter.report(
                    AdEventFactory.createEvent(EventType.AuctionNoFill, loadConfig, duration = auctionMs),
                )
                // Idle is treated as no fill with the same 2006 error as an empty ad list, but
                // without an enriched loadConfig.
                return AuctionResult.Failure(
                    MeltaVanError(2006, "No ads available (no fill)."),
                )
            }
            is AdResult.Error -> {
                SdkLogger.warn("FullscreenAdLoader", "ad server request failed: ${adResult.error}", 78)
                EventReporter.report(
                    AdEventFactory.createEvent(
                        EventType.AuctionFailed, loadConfig,
                        duration = auctionMs,
                        errorCode = adResult.error.code,
                        errorReason = adResult.error.message,
                    ),
                )
                // The server's error is passed to the caller unchanged, with no enriched
                // loadConfig.
                return AuctionResult.Failure(adResult.error)
            }
        }
    }

    /* Internal return types */

    /** Data from a successful Phase 1 (auction parsing). */
    internal data class PayloadResult(
        val rawPayload: String,
        val networkName: String,
        val loadConfig: LoadConfig,
    )

    /**
     * Private because it only carries the parsed first ad, or the no-fill error, from the Success
     * branch of requestAuction to its own event reporting.
     */
    private sealed class ParseResult {
        data class Success(val rawPayload: String, val networkName: String) : ParseResult()
        data class Failure(val error: MeltaVanError) : ParseResult()
    }

    /**
     * Phase 1 result — only [Success] carries a payload. [Failure] carries the
     * caller-facing error plus an enriched loadConfig with the request result
     * merged in ([enrichedLoadConfig] defaults to null when the request itself
     * failed).
     */
    internal sealed class AuctionResult {
        /**
         * The payload's loadConfig is the merged one, not the one passed to requestAuction.
         */
        internal data class Success(val result: PayloadResult) : AuctionResult()
        internal data class Failure(
            val error: MeltaVanError,
            val enrichedLoadConfig: LoadConfig? = null,
        ) : AuctionResult()
    }

    /**
     * Combined-load result — only [Success] carries the adapter; [Failure]
     * carries the caller-facing error plus an enriched loadConfig.
     */
    internal sealed class AdLoadResult {
        /**
         * The adapter is the one that finished loadAd, so its loaded ad and media cache are kept
         * rather than cleared.
         */
        internal data class Success(val adapter: AdBidder, val loadConfig: LoadConfig) : AdLoadResult()
        internal data class Failure(
            val error: MeltaVanError,
            val enrichedLoadConfig: LoadConfig? = null,
        ) : AdLoadResult()
    }
}
