// Stand-in for the image-compress plugin's conversion error.
package errors

class ProcessException(message: String) : Exception(message)
