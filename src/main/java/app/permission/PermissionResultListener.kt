/*
 * Handles Android permission results for two kinds of target, chosen by mode. With mode 0 the
 * target is a PermissionRequest: its requested, granted and denied lists are filled from the
 * results and passed to its handler or callback. With any other mode the target is of type a, and
 * its e is invoked once with the grant flag. The listener keeps no state of its own, because all
 * lists and pending values live on the target.
 */
package app.permission

import android.content.pm.PackageManager
import authorization.PermissionRequest
import com.pelveno.pelveno_plugin.a
import handlers.ActivityPermissionHandler
import io.flutter.plugin.common.PluginRegistry
import logging.Logger

// Shared listener: mode 0 serves a PermissionRequest, any other mode the Pelveno plugin.
class PermissionResultListener(
    private val target: Any,
    private val mode: Int
) : PluginRegistry.RequestPermissionsResultListener {
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // The cast in each branch throws ClassCastException if target does not match the mode it
        // was built with.
        return when (mode) {
            0 -> {
                val requested = (target as PermissionRequest).requested
                var granted = target.granted
                var denied = target.denied

                // Only codes 3001 and 3002 fill the lists and notify anyone; any other code goes
                // straight to the clearing below.
                if (requestCode == 3001 || requestCode == 3002) {
                    for (i in permissions.indices) {
                        Logger.debug("Returned permissions: " + permissions[i])
                        // grantResults is read at the same index as permissions, so it must be at
                        // least as long; a value other than DENIED or GRANTED goes into neither
                        // list.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            denied.add(permissions[i])
                        } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            granted.add(permissions[i])
                        }
                    }
                    Logger.info("dealResult: ")
                    Logger.info("  permissions: $permissions")
                    Logger.info("  grantResults: $grantResults")
                    Logger.info("  deniedPermissionsList: $denied")
                    Logger.info("  grantedPermissionsList: $granted")
                    val permissionHandler = target.handler
                    // An ActivityPermissionHandler gets the raw arrays, all three lists and the
                    // code, and it needs application to be set; any other handler falls back to
                    // the callback, and the !! throws if callback is null.
                    if (permissionHandler is ActivityPermissionHandler) {
                        permissionHandler.onResult(
                            target,
                            target.application!!,
                            permissions,
                            grantResults,
                            requested,
                            denied,
                            granted,
                            requestCode
                        )
                    } else {
                        // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED,
                        // DENIED] give denied=[RECORD_AUDIO], so onDenied is called rather than
                        // onAllGranted.
                        if (denied.isNotEmpty()) {
                            target.callback!!.onDenied(denied, granted, requested)
                        } else {
                            target.callback!!.onAllGranted(requested)
                        }
                    }
                }
                // On every code, denied and requested are emptied so the next request on the same
                // target starts clean; granted is left as it is.
                if (denied.isNotEmpty()) {
                    denied.clear()
                }
                if (requested.isNotEmpty()) {
                    requested.clear()
                }
                // Mode 0 returns false even when it has dealt with the result.
                false
            }
            else -> {(target as a).run {
                var handled = false
                if (requestCode == 9412) {
                    // Only the first result counts, and an empty array, as Android delivers when
                    // the request is cancelled, gives false.
                    val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

                    t()

                    if (granted) {
                        a.r(this)
                    }

                    // e is set to null after it is invoked, so a repeated 9412 result finds
                    // nothing to invoke.
                    e?.invoke(Result.success(granted))
                    e = null
                    handled = true
                }

                // Reports the result as handled only for code 9412.
                handled
            }}
        }
    }
}
