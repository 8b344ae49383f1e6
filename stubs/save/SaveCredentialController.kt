// Stand-in for androidx.credentials' play-services save controller (callback owner).
package save

import credentials.CredentialCallback

class SaveCredentialController(private val callback: CredentialCallback?) {
    fun requireCallback(): CredentialCallback = callback ?: throw IllegalStateException("callback not set")
}
