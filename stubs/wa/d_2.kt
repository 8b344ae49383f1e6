// Stand-in for a shrunk Room context-switch lambda (wa.d_2) that no artifact has.
package wa

import app.db.g0_2

class d_2(
    unused: Any?,
    @JvmField val db: g0_2,
    @JvmField val inTransaction: Boolean,
    @JvmField val useWriter: Boolean,
    @JvmField val block: (Any?) -> Any?,
)
