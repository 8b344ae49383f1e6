package unnamed

/** Holds the [CallbackDispatcher] used for listener callbacks. */
internal class CallbackRouter(
    val callbackDispatcher: CallbackDispatcher = CallbackDispatcher()
)
