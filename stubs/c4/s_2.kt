// Stand-in for Compose's shrunk construction counter.
package c4

import java.util.concurrent.atomic.AtomicInteger

object s_2 {
    @JvmField val a = AtomicInteger()
}
