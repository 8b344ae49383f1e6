/*
 * Keeps state for InboxManager.initDeviceId across a suspension. On resumption, invokeSuspend
 * stores the result and calls initDeviceId again with this object.
 */
package codec

import gr.c_2
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

internal class DeviceIdContinuation(
    val owner: InboxManager,
    continuation: Continuation<Any?>?
) : c_2(continuation) {

    var resolver: InboxManager? = null

    var initialId: DeviceId? = null

    var lock: Any? = null

    var candidate: Any? = null

    var scratch: Any? = null

    var ref: Ref.ObjectRef<Any?>? = null

    var result: Result<Any?> = Result.success(null)

    var stateLabel: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit of stateLabel and keeps the lower bits as they were.
        this.stateLabel = this.stateLabel or Int.MIN_VALUE
        return owner.initDeviceId(null, null, null, this)
    }

}
