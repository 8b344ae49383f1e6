/*
 * Converts local device models from the ln package into remote DTOs. The when expressions have no
 * else branch, so a new value in c_2, jn.a or ln.a stops compiling until it is mapped here. A null
 * f stays null.
 */
package app.device

import com.pelveno.core.data.remote.model.device.DeviceCategoryRemote
import com.pelveno.core.data.remote.model.device.DeviceOsRemote
import com.pelveno.core.data.remote.model.device.DeviceRemote
import ln.b_2
import ln.c_2

object DeviceMappers {
    @JvmStatic
    fun c_2.toRemoteOs(): DeviceOsRemote = when (this) {
        c_2.ANDROID -> DeviceOsRemote.ANDROID
        c_2.IOS -> DeviceOsRemote.IOS
    }

    @JvmStatic
    fun b_2.toRemoteDevice(): DeviceRemote {
        // Arguments are passed by position, so their order must match the DeviceRemote
        // constructor.
        return DeviceRemote(
            c,
            d,
            e,
            f?.let {
                when (it) {
                    jn.a.TRUE -> true
                    jn.a.FALSE -> false
                }
            },
            when (g) {
                ln.a.MOBILE -> DeviceCategoryRemote.MOBILE
                ln.a.TABLET -> DeviceCategoryRemote.TABLET
            },
            h.toRemoteOs(),
            i,
            j,
            k,
            l,
            m,
            n,
            q,
            p,
        )
    }
}
