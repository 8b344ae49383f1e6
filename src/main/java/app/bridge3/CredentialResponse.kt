@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bridge3

import android.os.Bundle
import androidx.credentials.Credential

/**
 * Rebuilds a Jetpack credential from a framework credential's data and type.
 */
class CredentialResponse {
    object CredentialCompanion

    object CredentialParser {
        fun fromData(data: Bundle, type: String): Credential = Credential.createFrom(type, data)
    }
}
