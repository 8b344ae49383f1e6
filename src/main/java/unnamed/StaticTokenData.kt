/*
 * Immutable snapshot of device, OS, app and display attributes, in which only gaid and appset may
 * be null.
 */
package unnamed

data class StaticTokenData(
    val os: String,
    val osVersion: String,
    val apiVersion: Int,
    val make: String,
    val model: String,
    val appVersion: String,
    val bootTime: Long,
    val gaid: String?,
    val appset: String?,
    val limitAdTracking: Boolean,
    val vuid: String,
    val screenWidth: Int,
    val screenHeight: Int,
    val displayDensity: Float,
)
