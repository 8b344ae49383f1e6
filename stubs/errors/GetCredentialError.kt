// Stand-in for androidx.credentials' get-credential failure as named by the shrunk code.
package errors

class GetCredentialError(message: String) : Exception(message)
