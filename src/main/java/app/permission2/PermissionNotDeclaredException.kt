/*
 * An exception whose message names the missing permission and gives the exact manifest line to
 * add.
 */
package app.permission2

class PermissionNotDeclaredException(permission: String) : Exception(
    buildString {
        append("Permission not declared: ").append(permission)
        append("\nAdd it to your AndroidManifest.xml:\n")
        append("<uses-permission android:name=\"").append(permission).append("\" />")
    }
)
