/*
 * Looks up the host app's PackageInfo once, when constructed, using the context's own package
 * name.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo

/** The host app's package info. */
class AppInfo(context: Context) {
    val packageInfo: PackageInfo? = context.packageManager.getPackageInfo(context.packageName, 0)

    companion object {
        @JvmField var packageName: String? = null
    }
}
