/*
 * Coroutine body that reads a device id from a shared ref, logs it with the mode, and passes the
 * callback a DeviceId copy built from that id. Calling create binds the same captured values to a
 * new completion, and invoke runs that new instance at once.
 */
package codec

import gr.i_2
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import logging.Logger2
import yr.c0_2

internal class DeviceIdCollector(
    val mode: IdType,
    val deviceIdRef: Ref.ObjectRef<Any?>,
    val callback: (DeviceId) -> Unit,
    val baseId: DeviceId,
    completion: Continuation<Any?>?
) : i_2(2, completion),
    Function2<c0_2, Continuation<*>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any> {
        return DeviceIdCollector(mode, this@DeviceIdCollector.deviceIdRef, callback, baseId, completion as Continuation<Any?>)
    }

    override fun invoke(p1: c0_2, p2: Continuation<*>): Any? {
        // Each call runs a fresh instance made by create, not this one.
        return (create(p1, p2) as DeviceIdCollector).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(value: Result<Any?>): Any? {
        value.getOrThrow()
        Logger2.log(
            InboxManager.TAG,
            "initDeviceId(): ",
            "deviceIdMode = [", mode, "]",
            " deviceId = [", this@DeviceIdCollector.deviceIdRef.element, "]"
        )
        // If the element is null this throws before the callback runs.
        val id = (deviceIdRef.element
            ?: throw IllegalArgumentException("Required value was null.")) as String
        // Suffix, externalId, email and phone come from baseId, so a baseId of "1234:tv" with
        // "abcd" in the ref gives the full id "abcd:tv".
        val deviceId = baseId.copy(idBody = id, mode = mode)

        callback.invoke(deviceId)
        return Unit
    }

}
