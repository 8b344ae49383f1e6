// Stand-in for androidx.credentials' callback as named by the shrunk code.
package credentials

fun interface CredentialCallback {
    fun onError(e: Exception)
}
