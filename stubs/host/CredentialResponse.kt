// Stand-in for androidx.credentials' response dispatcher (shrunk): passes the response to its receiver.
package host

class CredentialResponse(val receiver: (CredentialResponse) -> Unit) {
    companion object {
        @JvmStatic fun dispatch(response: CredentialResponse) = response.receiver(response)
    }
}
