// Stand-in for a shrunk Room connection lambda (wa.g_2) that no artifact has.
package wa

import app.db.g0_2

class g_2(
    @JvmField val useWriter: Boolean,
    @JvmField val inTransaction: Boolean,
    @JvmField val db: g0_2,
    unused: Any?,
    @JvmField val block: (Any?) -> Any?,
)
