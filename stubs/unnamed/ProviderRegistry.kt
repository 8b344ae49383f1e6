// Stand-in for androidx.credentials' provider registry controller (callback owner).
package unnamed

import credentials.CredentialCallback

class ProviderRegistry {
    class ProviderController(private val callback: CredentialCallback?) {
        fun requireCallback(): CredentialCallback = callback ?: throw IllegalStateException("callback not set")
    }
}
