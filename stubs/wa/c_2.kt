// Stand-in for a shrunk Room blocking-transaction lambda (wa.c_2) that no artifact has.
package wa

import app.db.g0_2
import app.device.DbUtils

class c_2(
    @JvmField val db: g0_2,
    @JvmField val inTransaction: Boolean,
    @JvmField val useWriter: Boolean,
    @JvmField val block: (Any?) -> Any?,
    unused: Any?,
) {
    suspend fun run(): Any? = DbUtils.performTransactionSuspend(db, inTransaction, useWriter, block)
}
