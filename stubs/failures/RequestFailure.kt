// Stand-in for a shrunk credentials-style request failure.
package failures

class RequestFailure(message: String) : Exception(message)
