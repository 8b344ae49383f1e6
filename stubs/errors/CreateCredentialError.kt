// Stand-in for androidx.credentials' create-credential failure as named by the shrunk code.
package errors

class CreateCredentialError(message: String) : Exception(message)
