// Stand-in for androidx.credentials' play-services create controller (callback owner).
package create

import credentials.CredentialCallback

class CreateCredentialController(private val callback: CredentialCallback?) {
    fun requireCallback(): CredentialCallback = callback ?: throw IllegalStateException("callback not set")
}
