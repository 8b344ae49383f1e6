package overlay

/**
 * A success callback that d_2 kinds 12 and 13 forward the task's result to. The live-text
 * callbacks passed there (callbacks.RequestCallback, callbacks.MultiArgCallback) implement it.
 */
interface OverlayHandler {
    fun invoke(result: Any?)
}
