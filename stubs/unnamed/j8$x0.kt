// Stand-in for a shrunk Compose local of the pinnable container (unnamed.j8$x0) that no artifact has.
package unnamed

import androidx.compose.runtime.compositionLocalOf

object `j8$x0` {
    @JvmField val a = compositionLocalOf<`j8$v0`?> { null }
}
