// Stand-in for a library's feature-flag switch (construction tracking off unless set).
package unnamed

object Flags {
    object Tracking { @JvmField var enabled = false }
}
