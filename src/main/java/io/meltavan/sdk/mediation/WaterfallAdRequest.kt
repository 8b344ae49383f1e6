/*
 * Walks a fixed network order and returns the first native ad that loads, as AdResult.AdLoaded, or
 * AdResult.AdFailed once every network has been tried. Each network needs a payload in adPayloads.
 * Networks listed in AdapterRegistry.vlcBidders are parsed by AdPayloadParser. Other networks need
 * an initialized adapter with a config in MediationInitializer2, and the adapter is built by
 * reflection. Every parsed result first passes through validateCreative, and each attempt reports
 * a request event and then a success or failure event to EventReporter, with its duration measured
 * from that attempt's own start time.
 */
package io.meltavan.sdk.mediation

import android.content.Context

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewHeight
import io.meltavan.sdk.models.MeltaVanError

import unnamed.AdEventFactory
import unnamed.EventType
import unnamed.AdPayloadParser
import io.meltavan.sdk.mediation.AdResult
import unnamed.AdapterRegistry
import unnamed.ClassResolver
import unnamed.EventReporter
import unnamed.LoadConfig
import unnamed.MediationInitializer2
import unnamed.SdkLogger
import unnamed.MeltaVanException
import unnamed.NativeAdExtended

/**
 * Handles waterfall ad loading.
 *
 * Tries each ad source in order until one succeeds.
 */
internal class WaterfallAdRequest(
  private val waterfallOrder: List<String>,
  private val adPayloads: Map<String, String>
) {

  private val classChecker = ClassResolver()

  /**
   * Execute waterfall - try each ad source until success.
   */
  fun loadAd(context: Context, loadConfig: LoadConfig): AdResult {
    // Non-null only when the request targets native ad views; after a success it feeds the
    // size/template mismatch check.
    val adViewHeights = loadConfig.adViewHeights

    SdkLogger.info("Starting waterfall with ${waterfallOrder.size} networks: ${waterfallOrder.joinToString(", ")}")

    // Used only for the logged load and total times; event durations use attemptStartTime instead.
    val waterfallStartTime = System.currentTimeMillis()
    // Keeps only the first MeltaVanException error, so later rejections never overwrite it; after
    // the loop it becomes both the failure message and AdFailed.rejection.
    var rejectionError: MeltaVanError? = null

    for ((index, networkName) in waterfallOrder.withIndex()) {
      SdkLogger.info("[$index] Trying $networkName...")

      // Networks without a payload are skipped silently, with no event reported.
      val payload = adPayloads[networkName]
      if (payload == null) {
        SdkLogger.info("[$index] No ad payload for $networkName, skipping")
        continue
      }

      val attemptStartTime = System.currentTimeMillis()

      val vlcBidder = AdapterRegistry.vlcBidders[networkName]
      // Only the presence of a registry entry matters here; the bidder value itself is not used
      // further.
      val vlcParser = if (vlcBidder != null) AdPayloadParser else null

      // This branch always ends in return or continue, so such networks never reach the reflective
      // adapter path below.
      if (vlcParser != null) {
        try {
          EventReporter.report(
            AdEventFactory.createEvent(EventType.NetworkLoadRequest, loadConfig, "vlcBidder")
          )
          // validateCreative can turn a parsed success into a Failure when a native ad view
          // creative lacks adTemplateId.
          when (val result = vlcParser.parse(context, payload).validateCreative(loadConfig)) {
            is AdPayloadResult.Success -> {
              val loadTime = System.currentTimeMillis() - waterfallStartTime
              SdkLogger.info("[$index] $networkName loaded successfully in ${loadTime}ms")
              // If the parsed ad is not a NativeAdExtended, the resulting ClassCastException is
              // caught by the generic Exception handler and reported as a failed load.
              val nativeAd = result.ad as NativeAdExtended
              // The merged config carries the creative's template id and agent type into the
              // success event and the returned result.
              val mergedConfig = loadConfig.mergeLoadResult(LoadConfig.LoadResult(
                adTemplateId = nativeAd.adTemplateId,
                agentType = nativeAd.agentType
              ))
              EventReporter.report(
                AdEventFactory.createNetworkLoadSuccess(
                  mergedConfig, "vlcBidder",
                  duration = System.currentTimeMillis() - attemptStartTime, diagnostic = null
                )
              )
              // A mismatch is only reported; the ad is still returned.
              reportSizeTemplateMismatch(adViewHeights, nativeAd.adTemplateId, mergedConfig, "vlcBidder")
              return AdResult.AdLoaded(ad = nativeAd, adapterName = "vlcBidder", loadConfig = mergedConfig)
            }
            is AdPayloadResult.Failure -> {
              SdkLogger.info("[$index] $networkName failed: ${result.error}")
              EventReporter.report(
                AdEventFactory.createNetworkLoadFailed(loadConfig, "vlcBidder",
                  duration = System.currentTimeMillis() - attemptStartTime,
                  errorReason = result.error)
              )
            }
          }
        } catch (e: MeltaVanException) {
          SdkLogger.info("[$index] $networkName rejected: ${e.error.code} ${e.error.message}")
          EventReporter.report(
            AdEventFactory.createNetworkLoadFailed(loadConfig, "vlcBidder",
              duration = System.currentTimeMillis() - attemptStartTime,
              errorCode = e.error.code, errorReason = e.error.message)
          )
          // Only MeltaVanException counts as a rejection; the generic handler below logs and
          // reports but leaves rejectionError untouched.
          if (rejectionError == null) rejectionError = e.error
        } catch (e: Exception) {
          SdkLogger.error(
            message = "[$index] $networkName (internal) exception: ${e.message}",
            code = 17,
            throwable = e
          )
          EventReporter.report(
            AdEventFactory.createNetworkLoadFailed(loadConfig, "vlcBidder",
              duration = System.currentTimeMillis() - attemptStartTime,
              errorReason = e.message)
          )
        }
        // Every outcome other than success moves on to the next network.
        continue
      }

      // Using != true treats both a missing entry and false as not initialized.
      if (MediationInitializer2.initializedAdapters[networkName] != true) {
        SdkLogger.info("[$index] $networkName not initialized, skipping")
        continue
      }

      val config = MediationInitializer2.adapterConfigs[networkName]
      if (config == null) {
        SdkLogger.info("[$index] No config for $networkName, skipping")
        continue
      }

      val adapterClassName = config.className
      // Each attempt gets a fresh instance; a null means the class could not be found, cast or
      // constructed.
      val adapter = createAdapterInstance<Any>(context, adapterClassName)

      if (adapter == null) {
        SdkLogger.info("[$index] Failed to create adapter for $networkName")
        continue
      }

      // The try is an expression: a success returns from loadAd, while the failure and catch
      // branches use continue to jump to the next network.
      return try {
        val adapterName = adapter.getAdapterName()
        EventReporter.report(
          AdEventFactory.createEvent(EventType.NetworkLoadRequest, loadConfig, adapterName)
        )
        when (val result = adapter.loadNativeAdFromPayload(context, payload).validateCreative(loadConfig)) {
          is AdPayloadResult.Success -> {
            val loadTime = System.currentTimeMillis() - waterfallStartTime
            SdkLogger.info("[$index] $networkName loaded successfully in ${loadTime}ms")
            val nativeAd = result.ad as NativeAdExtended

            val mergedConfig = loadConfig.mergeLoadResult(LoadConfig.LoadResult(
              adTemplateId = nativeAd.adTemplateId,
              agentType = nativeAd.agentType
            ))
            EventReporter.report(
              AdEventFactory.createNetworkLoadSuccess(
                mergedConfig, adapter.getAdapterName(),
                duration = System.currentTimeMillis() - attemptStartTime, diagnostic = null
              )
            )
            reportSizeTemplateMismatch(adViewHeights, nativeAd.adTemplateId, mergedConfig, adapter.getAdapterName())
            AdResult.AdLoaded(
              ad = nativeAd,
              adapterName = adapter.getAdapterName(),
              loadConfig = mergedConfig
            )
          }
          is AdPayloadResult.Failure -> {
            SdkLogger.info("[$index] $networkName failed: ${result.error}")
            EventReporter.report(
              AdEventFactory.createNetworkLoadFailed(loadConfig, adapter.getAdapterName(),
                duration = System.currentTimeMillis() - attemptStartTime,
                errorReason = result.error)
            )
            // A failed attempt destroys its adapter instance before moving on; on success the
            // instance is not destroyed here.
            adapter.destroy()
            // Continue to next adapter
            continue
          }
        }
      } catch (e: Exception) {
        SdkLogger.error(
          message = "[$index] $networkName exception: ${e.message}",
          code = 17,
          throwable = e
        )
        EventReporter.report(
          AdEventFactory.createNetworkLoadFailed(loadConfig, adapter.getAdapterName(),
            duration = System.currentTimeMillis() - attemptStartTime,
            errorReason = e.message)
        )
        // An adapter that throws is destroyed as well, so no instance outlives a failed attempt.
        adapter.destroy()
        continue
      }
    }

    // All adapters failed
    val totalTime = System.currentTimeMillis() - waterfallStartTime
    SdkLogger.info("Waterfall exhausted in ${totalTime}ms - all ${waterfallOrder.size} networks failed")

    // Example: if one network is rejected with message "M" and the others return Failure, the
    // error is "M"; with no rejection at all, the fixed generic message is used.
    val errorMessage = rejectionError?.message ?: "No ad could be loaded for this request."
    return AdResult.AdFailed(
      error = errorMessage,
      rejection = rejectionError
    )
  }

  /**
   * Instantiates the adapter class if it is bundled in the app, or returns null.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <T> createAdapterInstance(context: Context, className: String): MediationAdapter<T>? {
    // Probes with the context's class loader first, so a missing adapter becomes a code-18 log and
    // a null instead of an exception.
    val foundClassName = try {
      context.classLoader.loadClass(className)
      className
    } catch (e: ClassNotFoundException) {
      null
    }
    if (foundClassName == null) {
      SdkLogger.error(message = "Adapter class not found in APK: $className", code = 18)
      return null
    }
    return try {
      // Needs a public no-arg constructor; a missing one throws NoSuchMethodException, which lands
      // in the generic branch with code 21. Because of erasure the cast only checks that the class
      // implements MediationAdapter, not T.
      Class.forName(foundClassName).getDeclaredConstructor().newInstance() as MediationAdapter<T>
    } catch (e: ClassNotFoundException) {
      SdkLogger.error(message = "Adapter class not found: $foundClassName", code = 19, throwable = e)
      null
    } catch (e: ClassCastException) {
      SdkLogger.error(message = "Class is not a MediationAdapter: $foundClassName", code = 20, throwable = e)
      null
    } catch (e: Exception) {
      SdkLogger.error(message = "Failed to instantiate adapter: $foundClassName", code = 21, throwable = e)
      null
    }
  }

  companion object {

    /**
     * Example: with adViewHeights set, a Success whose ad is a NativeAdExtended with adTemplateId
     * null, or whose ad is not a NativeAdExtended at all, becomes Failure("Native ad view creative
     * is missing adTemplateId"). Without adViewHeights, or for a Failure, the input is returned
     * unchanged.
     */
    private fun AdPayloadResult<*>.validateCreative(
      loadConfig: LoadConfig
    ): AdPayloadResult<*> {
      val isNativeAdView = loadConfig.adViewHeights != null
      return if (this is AdPayloadResult.Success && isNativeAdView) {
        (ad as? NativeAdExtended)?.let { if (it.adTemplateId != null) this else null }
          ?: AdPayloadResult.Failure("Native ad view creative is missing adTemplateId").also {
            SdkLogger.error(message = it.error, code = 162)
          }
      } else this
    }

    /**
     * Reports an event when the creative's template family does not match any requested ad view height.
     */
    private fun reportSizeTemplateMismatch(
      adViewHeights: List<VelocityNativeAdViewHeight>?,
      adTemplateId: String?,
      loadConfig: LoadConfig,
      networkName: String
    ) {
      // No check is done when the template maps to no height, when the request gave no heights, or
      // when the mapped height is one of the requested ones.
      val height = VelocityNativeAdViewHeight.forTemplateFamily(adTemplateId)
      if (height == null || adViewHeights == null || adViewHeights.contains(height)) return
      val event = AdEventFactory.createEvent(EventType.LoadSizeTemplateMismatch, loadConfig, networkName)
      // AdEventFactory.createEvent can return null here; that case is logged with the ad format
      // and nothing is reported.
      if (event == null) {
        SdkLogger.info("Size template mismatch event skipped for format ${loadConfig.adFormat}")
        return
      }
      EventReporter.report(event)
    }
  }
}
