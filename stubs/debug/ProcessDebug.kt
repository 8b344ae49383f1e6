// Stand-in for the image-compress plugin's debug switch.
package debug

object ProcessDebug {
    @JvmField var enabled = false
}
