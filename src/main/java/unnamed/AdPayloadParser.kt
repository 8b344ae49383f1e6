/*
 * Turns a JSON ad payload string into a native ad: Gson decodes it into an AdPayload, which
 * AdResponseParser combines with device signals captured from the application context. Parse
 * failures become a Failure result that carries the message, except an AdLoadException with code
 * 2014, which is rethrown to the caller.
 */
package unnamed

import android.content.Context
import io.meltavan.sdk.mediation.AdPayloadResult
import io.meltavan.sdk.models.AdPayload
import io.meltavan.sdk.tools.GsonProvider

internal object AdPayloadParser {
    @JvmStatic
    @Throws(AdLoadException::class)
    fun parse(context: Context, adPayload: String): AdPayloadResult<NativeAdExtended> {
        return try {
            val gson = GsonProvider.getGson()
            // The !! makes a null decode result throw, so it lands in the generic Exception branch
            // and becomes a Failure.
            val payload = gson.fromJson(adPayload, AdPayload::class.java)!!
            val ctx = context.applicationContext
            val ad = AdResponseParser.parseNativeAd(payload, DeviceSignals.capture(ctx))
            AdPayloadResult.Success(ad)
        } catch (e: AdLoadException) {
            if (e.error.code == 2014) throw e
            SdkLogger.error(message = "VlcBidderNativeAdAdapter failed to parse ad payload: " + e.message, code = 27, throwable = e)
            AdPayloadResult.Failure("Failed to parse ad payload: " + e.message)
        } catch (e: Exception) {
            SdkLogger.error(message = "VlcBidderNativeAdAdapter failed to parse ad payload: " + e.message, code = 27, throwable = e)
            AdPayloadResult.Failure("Failed to parse ad payload: " + e.message)
        }
    }
}
