/*
 * Sets up Open Measurement. createPartner activates OMID and builds the partner identity, and
 * createVerificationResources turns AdVerification entries into script resources. Both functions
 * catch exceptions and log them through SdkLogger instead of throwing. As a result, callers get a
 * null partner or a shorter list rather than an error.
 */
package unnamed

import android.content.Context
import com.iab.omid.library.velocity.Omid
import com.iab.omid.library.velocity.adsession.Partner
import com.iab.omid.library.velocity.adsession.VerificationScriptResource
import java.net.URL

internal object OmidVerificationHelper {

    private val deferredValue: Lazy<Unit> = lazy { }

    internal fun createPartner(
        context: Context,
        sdkVersion: String,
        tag: String
    ): Partner? {
        return try {
            // Activation is given the application context rather than whatever context the caller
            // passed in.
            Omid.activate(context.applicationContext)
            Partner.createPartner("MeltaVan", sdkVersion)
        } catch (ex: Exception) {
            SdkLogger.logWithError(
                tag,
                115,
                "OMID activation / partner creation failed — measurement unavailable: ${ex.message}"
            )
            null
        }
    }

    // Entries whose URL cannot be parsed are logged and skipped.
    internal fun createVerificationResources(
        tag: String,
        verifications: List<AdVerification>
    ): ArrayList<VerificationScriptResource> {
        val results = arrayListOf<VerificationScriptResource>()

        verifications.forEach { adVerification ->
            try {
                // URL() throws on a string it cannot parse, which sends the entry to the catch
                // below and leaves it out of results.
                val url = URL(adVerification.url)
                val vendor = adVerification.vendor
                val parameters = adVerification.parameters

                // Parameters are attached only when vendor and parameters are both non-blank. For
                // example, a named vendor with blank parameters still yields a resource built from
                // the URL alone.
                val resource = if (!vendor.isNullOrBlank() && !parameters.isNullOrBlank()) {
                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        vendor,
                        url,
                        parameters
                    )
                } else {
                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url)
                }

                results.add(resource)

            } catch (ex: Exception) {
                SdkLogger.logWithError(
                    tag,
                    126,
                    "Invalid adVerifications entry dropped (vendor=${adVerification.vendor}): ${ex.message}"
                )
            }
        }

        return results
    }
}
