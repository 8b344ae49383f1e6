/*
 * Builds a Credential Manager custom request option for a Google ID token. The constructor
 * arguments go through the companion's toBundle, and the resulting Bundle is passed twice to the
 * superclass together with the fixed credential type string and two true flags. Only after that
 * does init check the server client ID. Builder holds the same ID, domain and nonce values as
 * mutable properties.
 */
package auth.googleid

import android.os.Bundle
import androidx.credentials.GetCustomCredentialOption as CredentialRequestOption
import unnamed.StringFormat

/**
 * A [CredentialRequestOption] for signing in with a Google ID token.
 *
 * @property serverClientId A required server client ID for which the credential is requested.
 *                          Must not be empty.
 *
 * @property hostedDomain Optional. Restricts the credential retrieval to user IDs hosted by the
 *                        domain specified.
 *
 * @property nonce Optional. A nonce to include in the request.
 *
 * @property claims Optional. A list of additional [Claim]s to request.
 */
class SignInWithGoogleOption @JvmOverloads constructor(
    val serverClientId: String,
    val hostedDomain: String? = null,
    val nonce: String? = null,
    val claims: List<Claim>? = null,
) : CredentialRequestOption(
    "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
    BundleFactory.toBundle(
        serverClientId,
        hostedDomain,
        nonce,
        claims,
    ),
    BundleFactory.toBundle(
        serverClientId,
        hostedDomain,
        nonce,
        claims,
    ),
    true,
    true,
) {

    /**
     * The superclass call, including both toBundle calls, runs before this block, so an empty ID
     * is packed into the bundles first and only then rejected.
     */
    init {
        // require throws IllegalArgumentException with this message when the ID is empty.
        require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }
    }

    /**
     * A builder for [SignInWithGoogleOption]
     */
    class Builder(val serverClientId: String) {
        /**
         * These default to null like the constructor's optional parameters, and Builder has no
         * claims property.
         */
        var hostedDomain: String? = null
        var nonce: String? = null
    }

    companion object BundleFactory {
        @JvmStatic
        fun toBundle(
            serverClientId: String,
            hostedDomain: String?,
            nonce: String?,
            claims: List<Claim>?,
        ): Bundle {
            // Each call creates a new Bundle, so the two bundles given to the superclass are
            // separate objects.
            return Bundle().apply {
                putString(
                    "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_SERVER_CLIENT_ID",
                    serverClientId,
                )
                // A null nonce or hostedDomain is still written, as a key holding null.
                putString(
                    "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_NONCE",
                    nonce,
                )
                putString(
                    "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_HOSTED_DOMAIN_FILTER",
                    hostedDomain,
                )
                // Auto-select is always set to true, whatever the arguments are.
                putBoolean(
                    "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_AUTO_SELECT_ENABLED",
                    true,
                )
                putString(
                    "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE",
                    "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL",
                )
                // With null claims no claims key is written. An empty list writes a size of 0 and
                // no entries.
                claims?.let {
                    putBundle(
                        "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_CLAIMS",
                        Bundle().apply {
                            // The count lets a reader walk the indices from 0 up to size minus 1.
                            putInt(
                                "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_CLAIMS_SIZE",
                                claims.size,
                            )
                            // Each claim gets its own key built from its index and the prefix, so
                            // two claims give size 2 and entries for indices 0 and 1.
                            claims.forEachIndexed { index, claim ->
                                putBundle(
                                    StringFormat.indexedKey(
                                        index,
                                        "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_CLAIM_PREFIX",
                                    ),
                                    Bundle().apply {
                                        // The name and the essential flag are stored together in
                                        // the claim's nested bundle.
                                        putString(
                                            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_CLAIM_NAME",
                                            claim.name,
                                        )
                                        putBoolean(
                                            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_CLAIM_ESSENTIAL",
                                            claim.essential,
                                        )
                                    }
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
