// Stand-in for a shrunk credentials-style response failure.
package failures

class ResponseFailure(message: String) : Exception(message)
