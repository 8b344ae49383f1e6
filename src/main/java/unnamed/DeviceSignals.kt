package unnamed

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager

/**
 * Device state signals: whether the active network is metered according to
 * ConnectivityManager, whether the platform classes the device as low-RAM,
 * and the display height in pixels. Each one falls back to false or 0 when
 * it cannot be read.
 */
data class DeviceSignals(
    val isMetered: Boolean,
    val isLowRam: Boolean,
    val viewportHeightPx: Int
) {
    companion object {
        /**
         * Same values capture falls back to when no signal can be read.
         */
        val EMPTY: DeviceSignals = DeviceSignals(isMetered = false, isLowRam = false, viewportHeightPx = 0)

        /**
         * Any exception from the metered check, a missing-permission one included, is caught and
         * read as not metered.
         */
        @SuppressLint("MissingPermission")
        fun capture(context: Context): DeviceSignals {
            // as? gives null rather than throwing when the service is absent.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val isMetered = try {
                cm?.isActiveNetworkMetered ?: false
            } catch (_: Exception) {
                false
            }

            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val isLowRam = try {
                am?.isLowRamDevice ?: false
            } catch (_: Exception) {
                false
            }

            // Zero means the display height could not be read.
            val viewportHeight = try {
                context.resources.displayMetrics.heightPixels
            } catch (_: Exception) {
                0
            }

            return DeviceSignals(
                isMetered = isMetered,
                isLowRam = isLowRam,
                viewportHeightPx = viewportHeight
            )
        }
    }
}
