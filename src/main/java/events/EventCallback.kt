package events

/**
 * A success callback that d_2 kind 1 forwards the task's result to (messaging.TokenSuccessCallback
 * implements it).
 */
interface EventCallback {
    fun invoke(result: Any?)
}
