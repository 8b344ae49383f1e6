package errors

/** Thrown when a native ad's data is read before a load has delivered it. */
class AdDataUnavailableException(message: String) : IllegalStateException(message)
