/*
 * Translates a platform credential error, given as its type string and message, into the matching
 * Jetpack exception, so callers handle one exception family.
 */
package mapping

import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialInterruptedException
import androidx.credentials.exceptions.GetCredentialUnknownException
import androidx.credentials.exceptions.NoCredentialException

/**
 * Maps a framework get-credential error type to the Jetpack credential exception of that type.
 */
object CredentialMapper {
    /**
     * The message passes through unchanged, null included; a type matching none of the four
     * constants, such as a provider's own, becomes GetCredentialCustomException that keeps the
     * type string.
     */
    fun toCredentialError(type: String, message: String?): GetCredentialException = when (type) {
        android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL -> NoCredentialException(message)
        android.credentials.GetCredentialException.TYPE_USER_CANCELED -> GetCredentialCancellationException(message)
        android.credentials.GetCredentialException.TYPE_INTERRUPTED -> GetCredentialInterruptedException(message)
        android.credentials.GetCredentialException.TYPE_UNKNOWN -> GetCredentialUnknownException(message)
        else -> GetCredentialCustomException(type, message)
    }
}
