package unnamed

/**
 * Base type for the SDK's exceptions.
 */
sealed class SdkException(message: String, cause: Throwable? = null) : Exception(message, cause) {

    /**
     * An exception with a message and an optional cause.
     */
    class CausedException(message: String, cause: Throwable?) : SdkException(message, cause)

    /**
     * An exception with a message and an optional cause.
     */
    class WrappedException(message: String, cause: Throwable?) : SdkException(message, cause)

    /**
     * An exception carrying only a message.
     */
    class MessageException(message: String) : SdkException(message)

    /**
     * An exception carrying only a message.
     */
    class SimpleMessageException(message: String) : SdkException(message)
}
