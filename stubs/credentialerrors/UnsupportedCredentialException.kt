// Stand-in for androidx.credentials' "unsupported" exception as named by the shrunk code.
package credentialerrors

class UnsupportedCredentialException(message: String) : Exception(message)
